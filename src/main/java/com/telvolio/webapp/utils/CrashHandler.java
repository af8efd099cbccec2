package com.telvolio.webapp.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志: the default uncaught-exception handler of the app. Each uncaught exception is appended
 * to the app's crash log, the file "crash.log" in the app's files dir (context.getFilesDir()),
 * as a time line followed by the stack trace; then the exception goes on to the handler that was
 * the default before (on a device, the one that ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String LOG_NAME = "crash.log";

    private static CrashHandler mInstance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the handler found the first time, so it never hands on to itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), LOG_NAME), true));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            writer.println(time + " " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // The log could not be written; the exception is still handed on.
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
