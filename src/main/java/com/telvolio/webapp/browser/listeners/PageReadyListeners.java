/*
 * Holds page-loaded listeners and runs each, in the order added, with the given context, browser
 * and URL; add keeps duplicates, so one added twice runs twice.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面加载完成的监听
 */
public class PageReadyListeners {
    private final List<PageReadyListener> listeners = new ArrayList<PageReadyListener>();

    public void add(PageReadyListener listener) {
        listeners.add(listener);
    }

    public void run(Context context, Browser browser, String url) {
        for (PageReadyListener listener : listeners) {
            listener.run(context, browser, url);
        }
    }

    public interface PageReadyListener {
        void run(Context context, Browser browser, String url);
    }
}
