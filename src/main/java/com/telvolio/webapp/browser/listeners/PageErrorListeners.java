/*
 * Holds page-load-failure listeners and runs each, in the order added, with the given context,
 * browser and URL; add keeps duplicates, so a listener added twice runs twice.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面加载失败的监听
 */
public class PageErrorListeners {
    private final List<PageErrorListener> listeners = new ArrayList<PageErrorListener>();

    public void add(PageErrorListener listener) {
        listeners.add(listener);
    }

    public void run(Context context, Browser browser, String url) {
        for (PageErrorListener listener : listeners) {
            listener.run(context, browser, url);
        }
    }

    public interface PageErrorListener {
        void run(Context context, Browser browser, String url);
    }
}
