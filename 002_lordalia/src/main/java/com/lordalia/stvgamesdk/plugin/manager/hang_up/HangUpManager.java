/*
 * Holds one lazily created, process-wide instance obtained only through getIns, with an entry
 * point that takes a HangUpTaskModel.
 */
package com.lordalia.stvgamesdk.plugin.manager.hang_up;

import com.lordalia.stvgamesdk.plugin.m.model.HangUpTaskModel;

/**
 * 挂机管理类，管理哪些任务需要挂机，挂机任务的配置等
 */
public class HangUpManager {
    private static HangUpManager mIns;

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both saw null from each creating one.
     */
    public static HangUpManager getIns() {
        if (mIns == null) {
            synchronized (HangUpManager.class) {
                if (mIns == null) {
                    mIns = new HangUpManager();
                }
            }
        }
        return mIns;
    }

    private HangUpManager() {
    }

    public void startHangUp(HangUpTaskModel hangUpTaskModel) {

    }
}
