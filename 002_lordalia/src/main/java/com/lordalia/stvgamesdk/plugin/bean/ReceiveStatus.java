package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 领取代金券的结果
 */
public class ReceiveStatus {

    private int receiveStatus;
    private String resultMessage;

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
