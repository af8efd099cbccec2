/*
 * Holds page-start listeners and runs each, in the order added, with the given context, browser,
 * URL and favicon bitmap; add keeps duplicates, so a listener added twice runs twice.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;
import android.graphics.Bitmap;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面开始加载的监听
 */
public class PageStartedListeners {
    private final List<PageStartedListener> listeners = new ArrayList<PageStartedListener>();

    public void add(PageStartedListener listener) {
        listeners.add(listener);
    }

    public void run(Context context, Browser browser, String url, Bitmap favicon) {
        for (PageStartedListener listener : listeners) {
            listener.run(context, browser, url, favicon);
        }
    }

    public interface PageStartedListener {
        void run(Context context, Browser browser, String url, Bitmap favicon);
    }
}
