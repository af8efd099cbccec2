// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): HTTP downloads into a file on a
// background thread, with the callbacks posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    // Progress is reported at most this often (the first and the last chunk always); a body with
    // no bytes reports none.
    private static final long LOADING_RATE_MS = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, callBack);
    }

    /**
     * With autoResume the bytes already in target are kept and only the rest is asked for with a
     * Range header; a server that answers 200 instead of 206 sends the whole file again.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = new File(target);
                    long offset = autoResume && file.isFile() ? file.length() : 0;
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    if (offset > 0) {
                        connection.setRequestProperty("Range", "bytes=" + offset + "-");
                    }
                    int code = connection.getResponseCode();
                    if (handler.isCancelled()) {
                        connection.disconnect();
                        return;
                    }
                    // 416: nothing left after the bytes already in the file, it is complete.
                    if (code == 416 && offset > 0) {
                        connection.disconnect();
                        success(handler, callBack, file);
                        return;
                    }
                    if (code >= 300) {
                        throw new HttpException(code, code + " " + connection.getResponseMessage());
                    }
                    if (code != HttpURLConnection.HTTP_PARTIAL) {
                        offset = 0;
                    }
                    long length = connection.getContentLengthLong();
                    long total = length < 0 ? -1 : offset + length;
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file, offset > 0);
                    try {
                        byte[] buffer = new byte[8192];
                        long current = offset;
                        long reported = offset;
                        long lastReport = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (handler.isCancelled()) {
                                connection.disconnect();
                                return;
                            }
                            out.write(buffer, 0, n);
                            current += n;
                            long now = System.nanoTime() / 1000000;
                            if (lastReport < 0 || now - lastReport >= LOADING_RATE_MS) {
                                lastReport = now;
                                reported = current;
                                loading(handler, callBack, total, current);
                            }
                        }
                        if (current != reported) {
                            loading(handler, callBack, total, current);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    success(handler, callBack, file);
                } catch (Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils-download");
        thread.setDaemon(true);
        thread.start();
        return handler;
    }

    private void success(HttpHandler<File> handler, final RequestCallBack<File> callBack, final File file) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<File>(file));
            }
        });
    }

    private void loading(HttpHandler<File> handler, final RequestCallBack<File> callBack,
                         final long total, final long current) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    // Nothing reaches the callback once the handler is cancelled.
    private void post(final HttpHandler<?> handler, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    runnable.run();
                }
            }
        });
    }
}
