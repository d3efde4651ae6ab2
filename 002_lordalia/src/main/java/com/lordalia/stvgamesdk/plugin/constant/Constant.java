package com.lordalia.stvgamesdk.plugin.constant;

/**
 * 接口状态值
 */
public class Constant {

    /**
     * 是/成功，例如领取状态 receiveStatus
     */
    public static final int YES = 1;
}
