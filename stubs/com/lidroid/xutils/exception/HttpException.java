// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): the error handed to
// RequestCallBack.onFailure, with the HTTP status code (0 when the request did not get one).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
