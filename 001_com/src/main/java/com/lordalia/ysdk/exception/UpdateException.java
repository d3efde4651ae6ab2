package com.lordalia.ysdk.exception;

/**
 * 整包更新下载异常，errorCode 1 表示网络错误
 */
public class UpdateException extends Exception {
    private int errorCode;

    public UpdateException(int errorCode) {
        super("update error:" + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
