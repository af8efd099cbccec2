package com.telvolio.webapp.download;

import com.lidroid.xutils.http.HttpHandler;
import com.telvolio.webapp.modes.DownLoadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 下载任务队列：等待的任务排队，DownLoadFileService从这里取任务，正在下载的任务连同它的请求也记在这里。
 * 只在主线程使用。
 */
public class DownloadTaskManager {

    private static DownloadTaskManager instance;

    private final LinkedList<DownLoadMode> waitingTasks = new LinkedList<DownLoadMode>();
    private final Map<DownLoadMode, HttpHandler<File>> runningTasks = new LinkedHashMap<DownLoadMode, HttpHandler<File>>();

    private DownloadTaskManager() {
    }

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * 添加任务；已在排队或正在下载的任务(同一url)不再添加
     */
    public void addDownloadTask(DownLoadMode downLoadMode) {
        if (!waitingTasks.contains(downLoadMode) && !runningTasks.containsKey(downLoadMode)) {
            waitingTasks.add(downLoadMode);
        }
    }

    // 取出下一个等待的任务，没有时为null
    public DownLoadMode pollDownloadTask() {
        return waitingTasks.poll();
    }

    public int getRunningCount() {
        return runningTasks.size();
    }

    public void putRunningTask(DownLoadMode downLoadMode, HttpHandler<File> handler) {
        runningTasks.put(downLoadMode, handler);
    }

    // 下载结束(完成或失败)
    public void removeRunningTask(DownLoadMode downLoadMode) {
        runningTasks.remove(downLoadMode);
    }

    /**
     * 停止该任务(正在下载的取消请求，排队的移出队列)
     *
     * @return 队列里或正在下载的那个任务对象，都不在时为null
     */
    public DownLoadMode stopDownloadTask(DownLoadMode downLoadMode) {
        for (Map.Entry<DownLoadMode, HttpHandler<File>> entry : runningTasks.entrySet()) {
            if (entry.getKey().equals(downLoadMode)) {
                DownLoadMode task = entry.getKey();
                entry.getValue().cancel();
                runningTasks.remove(task);
                return task;
            }
        }
        int index = waitingTasks.indexOf(downLoadMode);
        return index < 0 ? null : waitingTasks.remove(index);
    }

    /**
     * 退出下载：停止所有正在下载的任务，清空队列
     */
    public void exitDownLoad() {
        List<HttpHandler<File>> handlers = new ArrayList<HttpHandler<File>>(runningTasks.values());
        runningTasks.clear();
        waitingTasks.clear();
        for (HttpHandler<File> handler : handlers) {
            handler.cancel();
        }
    }
}
