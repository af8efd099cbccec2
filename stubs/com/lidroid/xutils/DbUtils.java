// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): objects as SQLite rows, one table per class.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private static final String ID = "id";

    public static class DaoConfig {
        private String dbName;
        private String dbDir;

        /**
         * The context is ignored and no default name or folder is set, so both setters must be
         * called before the first query, unlike the library, which defaults to a database in the
         * app's own folder.
         */
        public DaoConfig(Context context) {
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public String getDbDir() {
            return dbDir;
        }

        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }

        // There is only version 1.
        public void setDbVersion(int dbVersion) {
        }
    }

    private final DaoConfig daoConfig;
    private SQLiteDatabase database;

    private DbUtils(DaoConfig daoConfig) {
        this.daoConfig = daoConfig;
    }

    public static DbUtils create(DaoConfig daoConfig) {
        return new DbUtils(daoConfig);
    }

    public synchronized void saveBindingId(Object entity) throws DbException {
        try {
            // The new row gets its id from SQLite.
            ContentValues values = values(entity);
            values.remove(ID);
            long rowId = table(entity.getClass()).insertOrThrow(tableName(entity.getClass()), null, values);
            entity.getClass().getField(ID).setInt(entity, (int) rowId);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // The row of the entity's id is replaced.
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            table(entity.getClass()).replaceOrThrow(tableName(entity.getClass()), null, values(entity));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            String id = String.valueOf(entity.getClass().getField(ID).get(entity));
            table(entity.getClass()).delete(tableName(entity.getClass()), ID + "=?", new String[]{id});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query((Class<T>) selector.getEntityType(),
                "\"" + selector.getColumnName() + "\"" + selector.getOp() + "?",
                new String[]{String.valueOf(selector.getValue())});
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> List<T> query(Class<T> entityType, String selection, String[] args) throws DbException {
        List<T> result = new ArrayList<T>();
        try {
            Cursor cursor = table(entityType).query(tableName(entityType), null, selection, args, null, null, ID);
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field field : columns(entityType)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (field.getType() == String.class) {
                        field.set(entity, cursor.getString(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(entity, cursor.getLong(index));
                    } else {
                        // Every other field type is read as int, so boolean, double or Date fields
                        // fail here, unlike the library, which converts many column types.
                        field.setInt(entity, cursor.getInt(index));
                    }
                }
                result.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    // The database with the class's table in it; columns are untyped, SQLite keeps each value's type.
    private SQLiteDatabase table(Class<?> entityType) {
        if (database == null || !database.isOpen()) {
            File folder = new File(daoConfig.getDbDir());
            folder.mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(new File(folder, daoConfig.getDbName()), null);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(entityType));
        sql.append("\" (\"" + ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(entityType)) {
            if (!ID.equals(field.getName())) {
                sql.append(", \"").append(field.getName()).append('"');
            }
        }
        database.execSQL(sql.append(")").toString());
        return database;
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    // Public instance fields (String, int or long), "id" among them.
    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : entityType.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if (value instanceof String) {
                values.put(field.getName(), (String) value);
            } else if (value instanceof Number) {
                // A Boolean or Date value is not a Number and is left out of the row, and a double
                // is cut to its whole part, so 2.7 is stored as 2.
                values.put(field.getName(), ((Number) value).longValue());
            }
        }
        return values;
    }
}
