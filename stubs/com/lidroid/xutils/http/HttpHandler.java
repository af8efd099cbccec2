// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): a running request that can be
// cancelled; after cancel() its callback hears nothing more and no more bytes are written.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    // The worker stops at its next read; a read that is waiting for the server is not cut short.
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
