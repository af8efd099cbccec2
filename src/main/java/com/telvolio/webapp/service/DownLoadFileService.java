/*
 * Runs the download queue one task at a time. Each start command may stop, delete or reload a
 * task, then startNext pulls the next queued task when nothing is running. Downloads resume into
 * the task's savePath, and each state change goes through update, which saves the task to the
 * database and posts it on EventBus. finish chains to the next task, and once the queue is empty
 * the service stops itself.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.DownloadModeDb;
import com.telvolio.webapp.download.DownloadTaskManager;
import com.telvolio.webapp.modes.DownLoadMode;

import java.io.File;

import de.greenrobot.event.EventBus;

// 下载队列里的任务；任务的每次变化都存入数据库并用EventBus发给下载管理界面
public class DownLoadFileService extends Service {

    /**
     * One HttpUtils serves every download this service starts.
     */
    private final HttpUtils httpUtils = new HttpUtils();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with none of the three actions only runs startNext, which is how queued tasks
        // get started.
        String action = intent.getAction();
        // May be a different object from the queued one; stopTask returns the manager's own task
        // for it when there is one.
        DownLoadMode downLoadMode = (DownLoadMode) intent.getSerializableExtra("DownLoadMode");
        if ("ACTION_STOP".equals(action)) {
            stop(downLoadMode);
        } else if ("ACTION_DEL".equals(action)) {
            delete(downLoadMode);
        } else if ("ACTION_Reload".equals(action)) {
            reload(downLoadMode);
        }
        startNext();
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    private void stop(DownLoadMode downLoadMode) {
        DownLoadMode task = stopTask(downLoadMode);
        // 1 means paused.
        task.downState = 1;
        update(task);
    }

    private void delete(DownLoadMode downLoadMode) {
        DownLoadMode task = stopTask(downLoadMode);
        // Deletes the partial or finished file; its return value is ignored.
        new File(task.savePath).delete();
        getDb().delete(task);
        // Posted as state 5 but not saved, since its row was just removed.
        task.downState = 5;
        EventBus.getDefault().post(task);
    }

    private void reload(DownLoadMode downLoadMode) {
        DownLoadMode task = stopTask(downLoadMode);
        // Truncating the file makes the reload start from zero instead of resuming.
        task.clearData();
        // 4 means waiting; the task is queued again and startNext, run right after in
        // onStartCommand, can pick it up.
        task.downState = 4;
        update(task);
        DownloadTaskManager.getInstance().addDownloadTask(task);
    }

    // 队列里的那个任务对象，不在队列里时是传进来的
    private DownLoadMode stopTask(DownLoadMode downLoadMode) {
        DownLoadMode task = DownloadTaskManager.getInstance().stopDownloadTask(downLoadMode);
        // When the manager returns no task, the passed object stands in, so its state is still
        // saved and posted.
        return task != null ? task : downLoadMode;
    }

    // 一次只下载一个任务，其余的排队等待(状态4)
    private void startNext() {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        // A running task blocks this; the next task is then started from finish when that one
        // ends.
        if (manager.getRunningCount() == 0) {
            DownLoadMode task = manager.pollDownloadTask();
            if (task == null) {
                // Reached both when a command finds an empty queue and after the last task
                // finishes.
                stopSelf();
            } else {
                download(task);
            }
        }
    }

    // 续传(文件里已有的部分不再下载)
    private void download(DownLoadMode task) {
        // Marked running and saved before the request starts, so the screen shows it at once.
        task.downState = 2;
        update(task);
        // The third argument turns on resuming: bytes already in savePath are kept and only the
        // rest is fetched.
        HttpHandler<File> handler = httpUtils.download(task.url, task.savePath, true, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // A total of 0 or less means the length is unknown, so the earlier total is kept.
                if (total > 0) {
                    task.total = total;
                }
                task.progress = current;
                // Every progress tick writes the row and posts an event.
                update(task);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // On success, total is set to the file's length, so progress equals total, e.g.
                // 1048576 of 1048576.
                task.progress = responseInfo.result.length();
                task.total = task.progress;
                finish(task, 3);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed task goes to paused (1), so it can be resumed later, and the queue
                // moves on.
                finish(task, 1);
            }
        });
        DownloadTaskManager.getInstance().putRunningTask(task, handler);
    }

    private void finish(DownLoadMode task, int downState) {
        // Removed before startNext, so the running count can drop to zero and the next task can
        // start.
        DownloadTaskManager.getInstance().removeRunningTask(task);
        task.downState = downState;
        update(task);
        startNext();
    }

    private void update(DownLoadMode task) {
        // The row is written first, then the same object is posted to subscribers.
        getDb().saveOrUpdate(task);
        EventBus.getDefault().post(task);
    }

    // 与下载管理界面同一个数据库
    private DownloadModeDb getDb() {
        // The database file is loadfile.db inside the download directory; the config is rebuilt on
        // each call and handed to DownloadModeDb.getInstance.
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(getApplicationContext());
        config.setDbName("loadfile.db");
        config.setDbDir(Constants.getDowloadDir(getApplicationContext()));
        return DownloadModeDb.getInstance(this, config);
    }
}
