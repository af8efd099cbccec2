package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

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
import com.telvolio.webapp.utils.L;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * 下载服务：ACTION_START 下载队列里的任务(接着已下载的部分续传)，ACTION_STOP 暂停，ACTION_DEL 删除任务和文件，
 * ACTION_Reload 从头重新下载；后三个的任务在extra "DownLoadMode"里。
 * 任务的每次变化都存入数据库，并用EventBus发给下载管理界面。
 */
public class DownLoadFileService extends Service {

    // 同时下载的任务数，其余的排队等待(状态4)
    private static final int MAX_RUNNING = 1;

    private HttpUtils httpUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            DownLoadMode downLoadMode = (DownLoadMode) intent.getSerializableExtra("DownLoadMode");
            if (downLoadMode != null) {
                if ("ACTION_STOP".equals(action)) {
                    stop(downLoadMode);
                } else if ("ACTION_DEL".equals(action)) {
                    delete(downLoadMode);
                } else if ("ACTION_Reload".equals(action)) {
                    reload(downLoadMode);
                }
            }
            startNext();
        }
        return START_NOT_STICKY;
    }

    private void stop(DownLoadMode downLoadMode) {
        DownLoadMode task = stopTask(downLoadMode);
        task.downState = 1;
        update(task);
    }

    private void delete(DownLoadMode downLoadMode) {
        DownLoadMode task = stopTask(downLoadMode);
        if (!TextUtils.isEmpty(task.savePath)) {
            new File(task.savePath).delete();
        }
        getDb().delete(task);
        task.downState = 5;
        EventBus.getDefault().post(task);
    }

    private void reload(DownLoadMode downLoadMode) {
        DownLoadMode task = stopTask(downLoadMode);
        task.clearData();
        task.downState = 4;
        update(task);
        DownloadTaskManager.getInstance().addDownloadTask(task);
    }

    // 停止任务，返回队列里的那个任务对象(不在队列里时就是传进来的)
    private DownLoadMode stopTask(DownLoadMode downLoadMode) {
        DownLoadMode task = DownloadTaskManager.getInstance().stopDownloadTask(downLoadMode);
        return task != null ? task : downLoadMode;
    }

    private void startNext() {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        while (manager.getRunningCount() < MAX_RUNNING) {
            DownLoadMode task = manager.pollDownloadTask();
            if (task == null) {
                break;
            }
            download(task);
        }
        if (manager.getRunningCount() == 0) {
            stopSelf();
        }
    }

    // 文件里已有的部分不再下载(Range续传)
    private void download(final DownLoadMode task) {
        task.downState = 2;
        update(task);
        HttpHandler<File> handler = httpUtils.download(task.url, task.savePath, true, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (total > 0) {
                    task.total = total;
                }
                task.progress = current;
                update(task);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                DownloadTaskManager.getInstance().removeRunningTask(task);
                task.progress = responseInfo.result.length();
                task.total = task.progress;
                task.downState = 3;
                update(task);
                startNext();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                L.d("下载失败 " + task.url + " " + msg);
                DownloadTaskManager.getInstance().removeRunningTask(task);
                task.downState = 1;
                update(task);
                startNext();
            }
        });
        DownloadTaskManager.getInstance().putRunningTask(task, handler);
    }

    private void update(DownLoadMode task) {
        getDb().saveOrUpdate(task);
        EventBus.getDefault().post(task);
    }

    // 与下载管理界面同一个数据库(下载目录下的loadfile.db)
    private DownloadModeDb getDb() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(getApplicationContext());
        config.setDbName("loadfile.db");
        config.setDbDir(Constants.getDowloadDir(getApplicationContext()));
        config.setDbVersion(1);
        return DownloadModeDb.getInstance(this, config);
    }
}
