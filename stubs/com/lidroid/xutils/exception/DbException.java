// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): the checked error of DbUtils calls.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
