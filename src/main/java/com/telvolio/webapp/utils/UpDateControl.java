/*
 * Checks a server for a newer build of the app and, when one exists, downloads the package and
 * hands it to the system installer. checkUpDate sends the package name and local version code
 * through Retrofit; an error code in the reply shows a single-button dialog whose button exits the
 * app, otherwise a higher server version number shows a confirm dialog that calls upDate with the
 * server's download path. upDate downloads with xUtils HttpUtils into the app's files directory
 * and reports progress in one notification, whose manager and builder setUpNotification must
 * create before the download starts. The owner should call destory on teardown to dismiss any
 * dialog still held.
 */
package com.telvolio.webapp.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.dialog.SingleButtonDialog;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.modes.UpdateMode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpDateControl {

    private Context context;

    /**
     * Every notify and cancel call uses this one id, so each progress update replaces the same
     * notification instead of stacking new ones.
     */
    private static final int NOTIFY_ID = 0;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private Notification mNotification;

    private CustomDialog customDialog = null;
    private SingleButtonDialog singleButtonDialog = null;

    public UpDateControl(Context context){
        this.context = context;
    }


    /**
     * The request is sent only when some network is available; with no network the method returns
     * and nothing is shown.
     */
    public void checkUpDate(){
       if (Utils.isNetworkAvailable(context)!=Utils.NETWORK_NONE){
           ServerAPI serverAPI = MainApplication.getServerAPI();
           Call<UpdateMode> updateModeCall = serverAPI.getUpdateInfo(context.getResources().getString(R.string.api_updata), Utils.getAppPackageName(context), String.valueOf(Utils.longVersionCode(context)));

           updateModeCall.enqueue(new Callback<UpdateMode>() {
               @Override
               public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                   // A null body, as Retrofit gives for a non-2xx reply, is ignored without any
                   // message.
                   if (response.body()!=null){
                       final UpdateMode updateMode = response.body();
                       // TextUtils.equals is null-safe, so a reply with no code takes the update
                       // branch.
                       if (TextUtils.equals(updateMode.getCode(),UpdateMode.ERROR_CODE)){
                           singleButtonDialog = new SingleButtonDialog(context, updateMode.getMsg(), new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // The listener reads the field, which is assigned
                                           // before show, so it refers to this dialog by the time
                                           // the button can be clicked.
                                           singleButtonDialog.hide();
                                           ScreenManager.getScreenManager().AppExit();
                                       }
                                   }
                           );

                           singleButtonDialog.show();
                       }else {
                           // Example: local version code 12 and server v_no 13 shows the prompt;
                           // 13 against 13, or a lower server number, shows nothing.
                           if (Utils.longVersionCode(context)<updateMode.getDatas().getV_no()){
                               customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       customDialog.hide();
                                       // The dialog is hidden first, then the download starts from
                                       // the path given in the same reply.
                                       upDate(updateMode.getDatas().getPath());
                                   }
                               });
                               customDialog.show("发现最新版本\n", "稍后再说", "马上更新");
                           }
                       }
                   }
               }

               @Override
               public void onFailure(Call<UpdateMode> call, Throwable t) {
                   // A failed check is only logged; the user sees nothing.
                   L.d(t.toString());
               }
           });
       }
    }

    public void upDate(String updatePath){
        String status = Environment.getExternalStorageState();
        // The download is tried only when external storage reports mounted; in any other state the
        // method returns with no feedback.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            final String saveFileName = context.getFilesDir().getAbsolutePath() + "/update.app";
            HttpUtils http = new HttpUtils();
            http.configTimeout(10000);
            final File file = new File(saveFileName);
            // A file left by an earlier attempt is removed so the download writes a fresh copy to
            // the same name.
            if(file.exists()) {
                file.delete();
            }

            // Must run before download, because every callback below uses mBuilder and
            // mNotificationManager.
            setUpNotification();

            http.download(updatePath, saveFileName,new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    mBuilder.setTicker("开始下载...");
                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    super.onStart();
                }

                private void installAPK(File file) {

                    Browser.clearCacheFolder(context,context.getCacheDir(),System.currentTimeMillis());

                    // 安装包放在私有目录，别的应用改不了；设为可读，安装程序才能读取
                    file.setReadable(true, false);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such
                    // as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Example: total 2,000,000 and current 500,000 gives 25; the multiplication is
                    // done in long, and a total of 0 (unknown length) shows 0 instead of dividing
                    // by zero.
                    int result = total > 0 ? (int) ((current * 100 / total)) : 0;
                    mBuilder.setProgress(100, result, false);
                    mBuilder.setTicker("正在下载...");
                    mBuilder.setContentTitle("正在下载...");
                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());

                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onSuccess(final ResponseInfo<File> responseInfo) {
                    // The progress notification is removed before the installer is launched with
                    // the downloaded file.
                    mNotificationManager.cancel(NOTIFY_ID);
                    installAPK(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mNotificationManager.cancel(NOTIFY_ID);
                    Utils.showToast(context, "更新下载失败");
                }
            });

        }
    }

    private void setUpNotification() {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        // Tapping the notification opens MainActivityFixup; FLAG_ONE_SHOT lets this pending intent
        // be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,200,new Intent(context, MainActivityFixup.class),PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(pendingIntent)
                .setTicker("准备下载...")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 0, false);
        mNotificationManager.notify(NOTIFY_ID,mBuilder.build());
    }

    public void destory(){
        if (customDialog!=null){
            customDialog.dismiss();
            customDialog = null;
        }
        if (singleButtonDialog!=null){
            singleButtonDialog.dismiss();
            singleButtonDialog = null;
        }
    }
}
