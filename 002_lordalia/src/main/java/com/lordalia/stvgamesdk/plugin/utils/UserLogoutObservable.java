package com.lordalia.stvgamesdk.plugin.utils;

import java.util.ArrayList;

/**
 * 用户注销后通知已注册的界面（用户中心、绑定提示等）关闭。
 * 重复注册只保留一份；注销未注册的观察者不做任何事。
 */
public class UserLogoutObservable {
    private static UserLogoutObservable instance;
    private final ArrayList<UserLogout> mObservers = new ArrayList<>();

    private UserLogoutObservable() {
    }

    public static UserLogoutObservable getInstance() {
        if (instance == null) {
            instance = new UserLogoutObservable();
        }
        return instance;
    }

    public void registerObserver(UserLogout observer) {
        synchronized (mObservers) {
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(UserLogout observer) {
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
     * 从后往前通知，观察者在回调里注销自己（如 dismiss 时）不影响其余观察者。
     */
    public void notifyChanged() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                if (i < mObservers.size()) {
                    mObservers.get(i).userLogout();
                }
            }
        }
    }
}
