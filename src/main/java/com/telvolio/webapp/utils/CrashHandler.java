/*
 * Installed as the default handler for uncaught exceptions. Each crash is appended, with the time,
 * the thread's name and the stack trace, to crash.log in the app's files directory, then passed on
 * to the handler that was installed before, so normal crash handling still runs. init must run
 * before a crash can be logged, since uncaughtException needs its context.
 */
package com.telvolio.webapp.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 崩溃日志: appends uncaught exceptions to files/crash.log, then hands them on
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler mInstance;
    private Context mContext;
    /**
     * The handler in place before init; null when there was none.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        // current is this object when init runs a second time.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // a second init must not hand on to itself
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Append mode keeps the logs of earlier crashes.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true));
            // Format is year-month-day then 24-hour time; Locale.US keeps the digits ASCII
            // whatever the device's locale.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            writer.println(time + " " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // no log; still handed on
        }
        // With no earlier handler, nothing further happens here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
