/*
 * Wraps the xUtils DbUtils store of DownLoadMode rows as one shared instance keyed by database
 * path. Every method catches DbException, prints it and returns a fallback of null, an empty list
 * or nothing. Callers therefore can't tell a failure from an empty result.
 */
package com.telvolio.webapp.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.telvolio.webapp.modes.DownLoadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 下载记录数据库
public class DownloadModeDb {

    private static DownloadModeDb instance;

    private final DbUtils dbUtils;
    private final String dbFile;

    private DownloadModeDb(DbUtils.DaoConfig config, String dbFile) {
        this.dbUtils = DbUtils.create(config);
        this.dbFile = dbFile;
    }

    // One instance per database file: the download folder can change (storage remounted).
    public static synchronized DownloadModeDb getInstance(Context context, DbUtils.DaoConfig config) {
        String dbFile = config.getDbDir() + File.separator + config.getDbName();
        // Two calls with the same directory and name return the same object. A different path
        // builds a new instance, and this class stops holding the old one.
        if (instance == null || !instance.dbFile.equals(dbFile)) {
            instance = new DownloadModeDb(config, dbFile);
        }
        return instance;
    }

    // 该url的下载记录，没有时为null
    public DownLoadMode findDataByUrl(String url) {
        try {
            return dbUtils.findFirst(Selector.from(DownLoadMode.class).where("url", "=", url));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 新记录，保存后downLoadMode.id为它的行号
    public void saveBindingId(DownLoadMode downLoadMode) {
        try {
            // Inserts the object and writes the generated id back into it.
            dbUtils.saveBindingId(downLoadMode);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(DownLoadMode downLoadMode) {
        try {
            // Updates the row matching the object's id when it has one, otherwise inserts it.
            dbUtils.saveOrUpdate(downLoadMode);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<DownLoadMode> findAll() {
        try {
            return dbUtils.findAll(DownLoadMode.class);
        } catch (DbException e) {
            e.printStackTrace();
            // Returns a fresh empty list on failure, so callers can iterate without a null check.
            return new ArrayList<DownLoadMode>();
        }
    }

    public void delete(DownLoadMode downLoadMode) {
        try {
            dbUtils.delete(downLoadMode);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
