// Plain stand-in for com.cloudplay.messagesdk.entity.MessageInfo: one message from the cloud side.
package com.cloudplay.messagesdk.entity;

public class MessageInfo {
    private String payload;

    public MessageInfo(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
