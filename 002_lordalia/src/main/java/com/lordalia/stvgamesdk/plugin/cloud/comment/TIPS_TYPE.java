package com.lordalia.stvgamesdk.plugin.cloud.comment;

/**
 * The kinds of TipsDialog.
 */
public enum TIPS_TYPE {
    /** 服务异常 */
    SERVER_ERR,
    /** 长时间无操作提示 */
    NO_OPERATION_HINT,
    /** 长时间无操作退出 */
    NO_OPERATION_EXIT,
    /** 可玩时长即将用完 */
    USABLE_TIME_TIPS,
    /** 可玩时长已用完 */
    USABLE_TIME_NONE,
    /** 退出排队 */
    QUIT_QUEUQ,
    /** 有新版本可安装 */
    INSTALL_NEW_VERSION
}
