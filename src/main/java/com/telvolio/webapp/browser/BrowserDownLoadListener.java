/*
 * Handles downloads started by Browser pages. When the boolean resource download_file exists and
 * is true, it opens DownLoadManageActivity with the URL, a file name, the MIME type and the
 * length. Otherwise it hands the URL to whatever app can view it.
 */
package com.telvolio.webapp.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.telvolio.webapp.activity.DownLoadManageActivity;
import com.telvolio.webapp.utils.ResourcesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BrowserDownLoadListener implements DownloadListener {
    private Context context;

    public BrowserDownLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        int downloadFile = ResourcesUtil.getBooleanId(context, "download_file");
        if (downloadFile > 0 && context.getResources().getBoolean(downloadFile)) {
            Intent intent = new Intent(context, DownLoadManageActivity.class);
            intent.putExtra("URL", url);
            // If the header contains no '=', the raw, undecoded Content-Disposition is kept as the
            // name.
            String fileName = contentDisposition;
            if (!TextUtils.isEmpty(contentDisposition)) {

                try {
                    // On a decoding failure the header stays as received.
                    contentDisposition = URLDecoder.decode(contentDisposition, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (TextUtils.indexOf(contentDisposition, "=") >= 0) {
                    // Extracts the filename value in either form: attachment;
                    // filename="report.pdf" gives report.pdf, and filename*=UTF-8''a%20b.txt,
                    // already decoded above to a b.txt, gives a b.txt. If nothing matches, the
                    // whole string is left unchanged.
                    fileName = contentDisposition.replaceFirst("(?i).*?\\bfilename(?:\\*=\\s*[\\w-]*'[^']*'|\\s*=\\s*)\"?([^\";]*).*", "$1");
                }
            } else {
                try {
                    final String decodedUrl = URLDecoder.decode(url, "UTF-8");
                    // With no header, the text after the last slash of the decoded URL is used,
                    // query string included. If decoding fails, the name stays empty or null.
                    fileName = decodedUrl.substring(decodedUrl.lastIndexOf("/") + 1);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra("fileName", lastPathSegment(fileName));
            intent.putExtra("mimetype", mimetype);
            intent.putExtra("contentLength", contentLength);
            context.startActivity(intent);
        } else {
            Uri uri = Uri.parse(url);
            Intent nativeBrowser = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(nativeBrowser);
        }
    }

    /**
     * Keeps only what follows the last / or \, so a name like ../../x.apk becomes x.apk. A bare .
     * or .. becomes empty, and null passes through.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String segment = name.substring(index + 1);
        if (".".equals(segment) || "..".equals(segment)) {
            return "";
        }
        return segment;
    }
}
