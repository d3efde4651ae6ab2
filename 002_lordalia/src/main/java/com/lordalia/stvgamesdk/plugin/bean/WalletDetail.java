package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 钱包收支明细
 */
public class WalletDetail {

    private String title;
    private String createTimeStr;
    private String consumeFundNumStr;
    private boolean focuse;

    public String getTitle() {
        return title;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getConsumeFundNumStr() {
        return consumeFundNumStr;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }
}
