/*
 * Callback invoked once a new password has been set successfully.
 */
package com.lordalia.stvgamesdk.plugin.login;

/**
 * 重置密码成功后接口
 */
public interface OnSetNewPasswordSuccess {
    void onSuccess();
}
