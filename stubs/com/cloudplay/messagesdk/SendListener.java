// Plain stand-in for com.cloudplay.messagesdk.SendListener: result of MessageSDK.sendMessage.
package com.cloudplay.messagesdk;

public interface SendListener {
    void sendResult(boolean isSuccess, String msg);
}
