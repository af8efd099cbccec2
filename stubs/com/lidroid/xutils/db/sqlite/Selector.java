// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): one column compared with a value, for DbUtils.findFirst.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private String columnName;
    private String op;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * One condition only; the library's and, or, orderBy and limit are absent here.
     */
    public Selector where(String columnName, String op, Object value) {
        this.columnName = columnName;
        this.op = op;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getOp() {
        return op;
    }

    public Object getValue() {
        return value;
    }
}
