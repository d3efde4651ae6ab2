package com.lordalia.stvgamesdk.plugin.utils;

import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;

/**
 * 用户信息变化的观察者，由 UserInfoChangeObservable 通知。
 */
public interface InfoChange {
    void onChanged(UCUserInfo userInfo);
}
