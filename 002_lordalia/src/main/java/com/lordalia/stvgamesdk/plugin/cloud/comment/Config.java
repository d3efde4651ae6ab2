package com.lordalia.stvgamesdk.plugin.cloud.comment;

/**
 * 云游戏接口地址
 */
public class Config {

    private static final String CLOUD_GAME_API = "https://central.gameportal.example/syhd-cloud-game-api/gameSdk/";

    /**
     * 上报云游戏状态（uploadType 1 开始、2 排队、3 由宿主通知），返回 status、code 和可玩时长 usableTime
     */
    public static final String TRANSMIT_INFO = CLOUD_GAME_API + "transmitInfo";

    /**
     * 上报无法安装整包的设备信息
     */
    public static final String UPLOAD_DEVICE_INFO = CLOUD_GAME_API + "uploadDeviceInfo";
}
