package com.lordalia.stvgamesdk.plugin.cloud;

/**
 * A message arrived from the cloud-game host.
 */
public interface OnReceiveMsgListener {

    void onReceiveMsg(String msg);
}
