/*
 * Fetches the current launch ad from the platform on the IntentService's worker thread, downloads
 * its image into the external cache, then stores the image's file name and the whole serialized ad
 * in preferences for the next launch. The image is written before the preferences, so a stored
 * name only ever follows a completed download. An IOException before those writes leaves the
 * earlier stored values as they were.
 */
package com.telvolio.webapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载启动页广告图片到外部缓存目录，文件名和广告对象存入SharedPreferences，下次启动时展示
 */
public class DownloadAdveService extends IntentService {

    public DownloadAdveService() {
        // The name is used for the worker thread.
        super("DownloadAdveService");
    }

    /**
     * Each call queues one intent; the IntentService handles queued intents one after another.
     */
    public static void startDownloadAdve(Context context) {
        context.startService(new Intent(context, DownloadAdveService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            AdveMode adveMode = MainApplication.getServerAPI()
                    .getAdvInfo(getString(R.string.api_adve), Utils.getAppPackageName(this)).execute().body();
            if (adveMode == null || adveMode.getDatas() == null) {
                return;
            }
            String imageUrl = adveMode.getDatas().getAd_img();
            // The url's last path segment becomes the file name, e.g. a path ending
            // /img/ad/spring.jpg gives spring.jpg.
            String adveName = Uri.parse(imageUrl).getLastPathSegment();
            download(imageUrl, new File(getExternalCacheDir(), adveName));
            // Written only after download returned without throwing.
            SPUtils.put(this, Constants.ADV_NAME_KEY, adveName);
            // The object is stored as a Base64 string because preferences hold only simple values.
            SPUtils.put(this, Constants.ADV_OBJECT, ObjectSerializer.serialize(adveMode));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 先写临时文件，完整后再改名，启动页不会读到半张图片
    private void download(String url, File file) throws IOException {
        // The temporary file sits beside the target, e.g. spring.jpg.tmp.
        File temp = new File(file.getPath() + ".tmp");
        // try-with-resources closes both streams even when reading or writing fails; the loop
        // copies chunks of up to 8192 bytes until read returns -1.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // A failed rename throws, so the caller skips the preference writes.
        if (!temp.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }
}
