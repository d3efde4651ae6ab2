package com.lordalia.stvgamesdk.plugin.home;

/**
 * 用户中心菜单项中需要特别处理的类型
 */
public enum CenterItemType {
    WALLET, MALL, COUNTERPART_HANGUP
}
