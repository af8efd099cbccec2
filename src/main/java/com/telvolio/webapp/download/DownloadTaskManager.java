/*
 * Keeps a FIFO queue of waiting DownLoadMode tasks and a map from each running task to its
 * HttpHandler, shared through one lazily created instance. A caller polls the queue, starts the
 * request, records it with putRunningTask and removes it when done; getRunningCount gives the
 * number in flight. Matching relies on DownLoadMode's equals and hashCode.
 */
package com.telvolio.webapp.download;

import com.lidroid.xutils.http.HttpHandler;
import com.telvolio.webapp.modes.DownLoadMode;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

// 等待和正在下载(连同请求)的任务，只在主线程使用
public class DownloadTaskManager {

    private static DownloadTaskManager instance;

    private final LinkedList<DownLoadMode> waitingTasks = new LinkedList<>();
    /**
     * LinkedHashMap keeps running tasks in the order they were started.
     */
    private final Map<DownLoadMode, HttpHandler<File>> runningTasks = new LinkedHashMap<>();

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    // 已在排队或正在下载的任务(同一url)不再添加
    public void addDownloadTask(DownLoadMode downLoadMode) {
        // A task equal to one already waiting or running is dropped without notice.
        if (!waitingTasks.contains(downLoadMode) && !runningTasks.containsKey(downLoadMode)) {
            waitingTasks.add(downLoadMode);
        }
    }

    // 下一个等待的任务，没有时为null
    public DownLoadMode pollDownloadTask() {
        return waitingTasks.poll();
    }

    public int getRunningCount() {
        return runningTasks.size();
    }

    public void putRunningTask(DownLoadMode downLoadMode, HttpHandler<File> handler) {
        runningTasks.put(downLoadMode, handler);
    }

    public void removeRunningTask(DownLoadMode downLoadMode) {
        runningTasks.remove(downLoadMode);
    }

    // 返回被停止的那个任务对象，不在队列里时为null
    public DownLoadMode stopDownloadTask(DownLoadMode downLoadMode) {
        for (DownLoadMode task : runningTasks.keySet()) {
            if (task.equals(downLoadMode)) {
                // Removing during the keySet loop works here only because the method returns at
                // once, before the iterator advances. The removed handler is cancelled.
                runningTasks.remove(task).cancel();
                return task;
            }
        }
        int index = waitingTasks.indexOf(downLoadMode);
        // A waiting task is only taken off the queue, since it has no request to cancel.
        return index < 0 ? null : waitingTasks.remove(index);
    }

    // 停止所有正在下载的任务，清空队列
    public void exitDownLoad() {
        for (HttpHandler<File> handler : runningTasks.values()) {
            handler.cancel();
        }
        // Handlers are cancelled before the map is cleared, so no request keeps running after
        // losing its entry.
        runningTasks.clear();
        waitingTasks.clear();
    }
}
