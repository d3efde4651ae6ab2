package com.lordalia.stvgamesdk.plugin.cloud;

/**
 * Outcome of sending a message to the cloud-game host.
 */
public interface OnSendMsgListener {

    void sendResult(boolean isSuccess, String msg);
}
