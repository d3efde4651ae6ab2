package com.lordalia.ysdk.api;

/**
 * 插件发给游戏的消息
 */
public interface OnPluginMessageCallback {

    void onPluginMessage(String message);
}
