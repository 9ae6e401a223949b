/*
 * Turns the library's error status codes into Chinese user-facing messages, and falls back to the
 * parent's message for every other code.
 */
package com.fenterel.shuiwuju.http;

import info.telnozo.android.http.ModelResponseException;

public class SwjModelResponseException extends ModelResponseException {

    public SwjModelResponseException(int statusCode, String msg) {
        super(statusCode, msg);
    }

    public SwjModelResponseException(Throwable e) {
        super(e);
    }

    /**
     * Chooses the text from getStatusCode() on each call, so nothing is stored; any code outside
     * the six listed constants returns super.getMessage().
     */
    @Override
    public String getMessage() {
        String msg = null;
        switch (getStatusCode()) {
            case ERROR_DATA_CONVERSION:
                msg = "数据转换异常";
                break;
            case ERROR_OBJECT_MAPPING:
                msg = "对象映射异常";
                break;
            case ERROR_NETWORK:
                msg = "网络异常";
                break;
            case ERROR_TIME_OUT:
                msg = "网络超时";
                break;
            case ERROR_CONNECTION:
                msg = "连接异常";
                break;
            case ERROR_UNKNOWN:
                msg = "未知异常";
                break;
            default:
                msg = super.getMessage();
                break;
        }
        return msg;
    }

}
