// Stand-in for xUtils 2 (com.lidroid.xutils, not served here): what a finished request hands to
// RequestCallBack.onSuccess; for a download, result is the saved file.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
