package com.lordalia.ysdk.exception;

/**
 * 插件释放、加载过程中的异常，code 为错误码(如 1003)
 */
public class SDKException extends Exception {
    private final int code;

    public SDKException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    @Override
    public String toString() {
        return "SDKException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
