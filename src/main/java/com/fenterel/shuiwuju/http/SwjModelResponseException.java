package com.fenterel.shuiwuju.http;

import info.telnozo.android.http.ModelResponseException;

public class SwjModelResponseException extends ModelResponseException {

    public SwjModelResponseException(int statusCode, String msg) {
        super(statusCode, msg);
    }

    public SwjModelResponseException(Throwable e) {
        super(e);
    }

    @Override
    public String getMessage() {
        String msg = null;
        switch (getStatusCode()) {
            case 268369920:
                msg = "数据转换异常";
                break;
            case -65536:
                msg = "对象映射异常";
                break;
            case 16711680:
                msg = "网络异常";
                break;
            case 16711681:
                msg = "网络超时";
                break;
            case 983040:
                msg = "连接异常";
                break;
            case -15:
                msg = "未知异常";
                break;
            default:
                msg = super.getMessage();
                break;
        }
        return msg;
    }

}
