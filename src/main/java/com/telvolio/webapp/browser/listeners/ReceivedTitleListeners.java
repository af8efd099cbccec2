/*
 * Holds title listeners that BrowserChromeClient.onReceivedTitle runs in the order added, each
 * with the context, browser and new title; duplicates are kept and run twice.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到页面标题的监听
 */
public class ReceivedTitleListeners {
    private final List<ReceivedTitleListener> listeners = new ArrayList<ReceivedTitleListener>();

    public void add(ReceivedTitleListener listener) {
        listeners.add(listener);
    }

    public void run(Context context, Browser browser, String title) {
        for (ReceivedTitleListener listener : listeners) {
            listener.run(context, browser, title);
        }
    }

    public interface ReceivedTitleListener {
        void run(Context context, Browser browser, String title);
    }
}
