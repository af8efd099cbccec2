/*
 * Routes activity results by request code. Callers register one listener per code with add, and
 * whoever receives the result calls run, which passes the stored context along.
 */
package com.telvolio.webapp.browser;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

/**
 * 浏览器发起的startActivityForResult的结果，按requestCode交给登记的监听
 */
public class ActivityResult {
    private final Context context;
    private final SparseArray<ActivityResultListener> listeners = new SparseArray<ActivityResultListener>();

    public ActivityResult(Context context) {
        this.context = context;
    }

    public void add(int requestCode, ActivityResultListener listener) {
        // A second listener for the same code replaces the first.
        listeners.put(requestCode, listener);
    }

    public void run(int requestCode, int resultCode, Intent data) {
        ActivityResultListener listener = listeners.get(requestCode);
        // Codes with no registered listener are ignored.
        if (listener != null) {
            listener.run(context, resultCode, data);
        }
    }

    public interface ActivityResultListener {
        void run(Context context, int resultCode, Intent data);
    }
}
