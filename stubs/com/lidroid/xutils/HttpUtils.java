// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): downloads into a file on a background thread.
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

    // Progress is reported at most this often (the first and the last chunk always).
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

    // With autoResume only the bytes after those already in target are asked for (Range).
    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>();
        callBack.onStart();
        // Each download gets its own new thread, with no limit on how many run at once, unlike the
        // library, which queues requests on a shared pool of a few threads.
        Thread thread = new Thread(() -> {
            try {
                File file = new File(target);
                save(url, file, autoResume && file.isFile() ? file.length() : 0, handler, callBack);
                post(handler, () -> callBack.onSuccess(new ResponseInfo<File>(file)));
            } catch (Exception e) {
                HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                post(handler, () -> callBack.onFailure(error, error.getMessage()));
            }
        }, "HttpUtils-download");
        thread.setDaemon(true);
        thread.start();
        return handler;
    }

    // Writes the body after the first offset bytes of file; a server answering 200 sends it all again.
    private void save(String url, File file, long offset, HttpHandler<File> handler, RequestCallBack<File> callBack)
            throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int code = connection.getResponseCode();
        if (code == 416 && offset > 0) {
            // Nothing after the bytes already in the file: it is complete.
            return;
        }
        if (code >= 300) {
            throw new HttpException(code + " " + connection.getResponseMessage());
        }
        if (code != HttpURLConnection.HTTP_PARTIAL) {
            offset = 0;
        }
        long length = connection.getContentLengthLong();
        long total = length < 0 ? -1 : offset + length;
        if (handler.isCancelled()) {
            return;
        }
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(file, offset > 0)) {
            byte[] buffer = new byte[8192];
            long current = offset;
            long reported = offset;
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1 && !handler.isCancelled()) {
                out.write(buffer, 0, n);
                current += n;
                // The interval is fixed at 300 ms here, while the library takes it from the
                // callback's rate, 1000 ms unless changed.
                if (System.currentTimeMillis() - lastReport >= LOADING_RATE_MS) {
                    lastReport = System.currentTimeMillis();
                    reported = current;
                    loading(handler, callBack, total, current);
                }
            }
            if (current != reported) {
                loading(handler, callBack, total, current);
            }
        }
    }

    private void loading(HttpHandler<File> handler, RequestCallBack<File> callBack, long total, long current) {
        post(handler, () -> callBack.onLoading(total, current, false));
    }

    // Nothing reaches the callback once the handler is cancelled.
    private void post(HttpHandler<?> handler, Runnable runnable) {
        mainHandler.post(() -> {
            if (!handler.isCancelled()) {
                runnable.run();
            }
        });
    }
}
