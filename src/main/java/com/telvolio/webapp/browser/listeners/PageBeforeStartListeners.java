/*
 * Keeps the listeners to run before a page starts loading and calls each with the same context,
 * browser and URL, in the order they were added; add never removes duplicates, so a listener added
 * twice runs twice.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面开始加载之前的监听
 */
public class PageBeforeStartListeners {
    private final List<PageBeforeStartListener> listeners = new ArrayList<PageBeforeStartListener>();

    public void add(PageBeforeStartListener listener) {
        listeners.add(listener);
    }

    public void run(Context context, Browser browser, String url) {
        for (PageBeforeStartListener listener : listeners) {
            listener.run(context, browser, url);
        }
    }

    public interface PageBeforeStartListener {
        void run(Context context, Browser browser, String url);
    }
}
