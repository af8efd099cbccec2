/*
 * Keeps one process-wide stack of open activities so any code can finish one of them or all of
 * them. Activities are pushed with addActivity, removed and finished one at a time with
 * finishActivity, or all finished together by AppExit. A single lazily created instance owns the
 * shared stack.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity堆栈管理
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ScreenManager() {
    }

    /**
     * synchronized so that two threads making the first call cannot each create an instance with
     * its own stack.
     */
    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从堆栈移除并结束Activity
     */
    public void finishActivity(Activity activity) {
        // Removal goes by equals and does nothing if the activity was never added; the activity is
        // still finished in that case.
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public int getActivityListSize() {
        return activityStack.size();
    }

    /**
     * 退出应用：结束所有Activity
     */
    public void AppExit() {
        // Loops over a copy, so changes made to activityStack while activities finish do not
        // disturb the iteration.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so activities already finishing before AppExit are dropped from
        // the stack too.
        activityStack.clear();
    }
}
