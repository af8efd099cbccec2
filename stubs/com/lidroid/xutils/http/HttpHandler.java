// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): a running request; once cancelled it calls back nothing more.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
