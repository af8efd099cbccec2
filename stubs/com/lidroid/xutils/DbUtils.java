// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): keeps objects as rows of SQLite,
// one table per class, one column per field (String and number fields); the int or long field
// "id" is the row id. Values always go to SQLite as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private static final String ID = "id";

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private String dbDir;
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public Context getContext() {
            return context;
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

        // Empty or null: the app's own database folder.
        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private final DaoConfig daoConfig;
    private final Set<String> createdTables = new HashSet<String>();
    private SQLiteDatabase database;

    private DbUtils(DaoConfig daoConfig) {
        this.daoConfig = daoConfig;
    }

    public static DbUtils create(DaoConfig daoConfig) {
        return new DbUtils(daoConfig);
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public synchronized void saveBindingId(Object entity) throws DbException {
        try {
            ContentValues values = values(entity, false);
            long rowId = table(entity.getClass()).insertOrThrow(tableName(entity.getClass()), null, values);
            setId(entity, rowId);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // A row without an id yet is inserted (and gets its id); else the row of that id is replaced.
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            if (getId(entity) == 0) {
                saveBindingId(entity);
            } else {
                table(entity.getClass()).replaceOrThrow(tableName(entity.getClass()), null, values(entity, true));
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            table(entity.getClass()).delete(tableName(entity.getClass()), ID + "=?",
                    new String[]{String.valueOf(getId(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        Field field = null;
        for (Field f : columns(entityType)) {
            if (f.getName().equals(selector.getColumnName())) {
                field = f;
            }
        }
        if (field == null) {
            throw new DbException(new IllegalArgumentException("no column " + selector.getColumnName()));
        }
        Object value = selector.getValue();
        if (value instanceof Boolean) {
            value = (Boolean) value ? 1 : 0;
        }
        List<T> rows = query(entityType, "\"" + field.getName() + "\"" + selector.getOp() + "?",
                new String[]{String.valueOf(value)}, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> List<T> query(Class<T> entityType, String selection, String[] args, String limit)
            throws DbException {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = table(entityType).query(tableName(entityType), null, selection, args, null, null, ID, limit);
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field field : columns(entityType)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(entity, cursor.getString(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == short.class || type == Short.class) {
                        field.set(entity, cursor.getShort(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    } else if (type == float.class || type == Float.class) {
                        field.set(entity, cursor.getFloat(index));
                    } else {
                        field.set(entity, cursor.getDouble(index));
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private SQLiteDatabase database() {
        if (database == null || !database.isOpen()) {
            createdTables.clear();
            String dir = daoConfig.getDbDir();
            if (TextUtils.isEmpty(dir)) {
                database = daoConfig.getContext().openOrCreateDatabase(daoConfig.getDbName(), Context.MODE_PRIVATE, null);
            } else {
                File folder = new File(dir);
                folder.mkdirs();
                database = SQLiteDatabase.openOrCreateDatabase(new File(folder, daoConfig.getDbName()), null);
            }
            if (database.getVersion() == 0) {
                database.setVersion(daoConfig.getDbVersion());
            }
        }
        return database;
    }

    // The database with the class's table in it.
    private SQLiteDatabase table(Class<?> entityType) {
        SQLiteDatabase db = database();
        String name = tableName(entityType);
        if (!createdTables.contains(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            List<Field> fields = columns(entityType);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Class<?> type = field.getType();
                sql.append(i > 0 ? ", \"" : "\"").append(field.getName()).append("\" ");
                if (ID.equals(field.getName())) {
                    sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                } else if (type == String.class) {
                    sql.append("TEXT");
                } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                    sql.append("REAL");
                } else {
                    sql.append("INTEGER");
                }
            }
            db.execSQL(sql.append(")").toString());
            createdTables.add(name);
        }
        return db;
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    // Instance fields of String, number and boolean types, "id" among them.
    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                boolean supported = type == String.class || type.isPrimitive() && type != char.class && type != void.class
                        || Number.class.isAssignableFrom(type) || type == Boolean.class;
                if (supported && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (ID.equals(field.getName()) && !withId) {
                continue;
            }
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(field.getName(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private static Field idField(Class<?> entityType) {
        for (Field field : columns(entityType)) {
            if (ID.equals(field.getName())) {
                return field;
            }
        }
        throw new IllegalArgumentException(entityType.getName() + " has no id field");
    }

    private static long getId(Object entity) throws ReflectiveOperationException {
        return ((Number) idField(entity.getClass()).get(entity)).longValue();
    }

    private static void setId(Object entity, long id) throws ReflectiveOperationException {
        Field field = idField(entity.getClass());
        if (field.getType() == int.class || field.getType() == Integer.class) {
            field.set(entity, (int) id);
        } else {
            field.set(entity, id);
        }
    }
}
