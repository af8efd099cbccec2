/*
 * One download task, stored as a database row and passed between the download service and the
 * manage screen. Identity is the url alone: equals and hashCode compare only it, so two records
 * with the same url count as one task. setSavePath must run after setUrl and setFileName because
 * it builds the file name from them; createFile and clearData then both work on that path.
 */
package com.telvolio.webapp.modes;

import android.content.Context;
import android.text.TextUtils;

import com.telvolio.webapp.commons.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

// 一个下载任务(数据库的一行)，url相同即同一任务。downState: 1 暂停, 2 下载中, 3 已完成, 4 等待, 5 已删除
public class DownLoadMode implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String url;
    public String fileName;
    public String mimetype;
    public String savePath;
    public long total;
    public long progress;
    public int downState;
    public long oldTimeMillis;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    // 存放在下载目录下，没有文件名时用url的hash作文件名
    public void setSavePath(Context context) {
        // With no fileName, the name is the hex of the url's hashCode, e.g. hash 255 gives "ff"
        // and a negative hash gives eight hex digits (-1 gives "ffffffff"); String.valueOf turns a
        // null url into "null" instead of throwing.
        String name = TextUtils.isEmpty(fileName) ? Integer.toHexString(String.valueOf(url).hashCode()) : fileName;
        savePath = Constants.getDowloadDir(context) + File.separator + name;
    }

    // 建立空文件(已存在则不动)
    public void createFile() {
        File file = new File(savePath);
        // mkdirs does nothing when the directory already exists.
        file.getParentFile().mkdirs();
        try {
            // createNewFile returns false and leaves the content alone when the file exists, so
            // bytes from an earlier partial download survive.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 进度归零，文件清空
    public void clearData() {
        progress = 0;
        try {
            // Opening a FileOutputStream without append truncates the file to zero length, and
            // creates it if it is missing.
            new FileOutputStream(savePath).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // TextUtils.equals counts two null urls as equal.
        return o instanceof DownLoadMode && TextUtils.equals(url, ((DownLoadMode) o).url);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null url hashes to 0, like every other null-url task.
        return url == null ? 0 : url.hashCode();
    }
}
