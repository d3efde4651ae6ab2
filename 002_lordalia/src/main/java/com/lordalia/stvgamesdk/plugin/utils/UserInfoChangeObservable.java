package com.lordalia.stvgamesdk.plugin.utils;

import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;

import java.util.ArrayList;

/**
 * 用户信息（余额、昵称、实名等）更新后通知已注册的界面。
 * 重复注册只保留一份；注销未注册的观察者不做任何事。
 */
public class UserInfoChangeObservable {
    private static UserInfoChangeObservable instance;
    private final ArrayList<InfoChange> mObservers = new ArrayList<>();

    private UserInfoChangeObservable() {
    }

    public static UserInfoChangeObservable getInstance() {
        if (instance == null) {
            instance = new UserInfoChangeObservable();
        }
        return instance;
    }

    public void registerObserver(InfoChange observer) {
        synchronized (mObservers) {
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(InfoChange observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    /**
     * 从后往前通知，观察者在回调里注销自己不影响其余观察者。
     */
    public void notifyChanged(UCUserInfo userInfo) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                if (i < mObservers.size()) {
                    mObservers.get(i).onChanged(userInfo);
                }
            }
        }
    }
}
