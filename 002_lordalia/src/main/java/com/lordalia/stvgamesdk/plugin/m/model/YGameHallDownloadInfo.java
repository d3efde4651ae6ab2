package com.lordalia.stvgamesdk.plugin.m.model;

/**
 * Y游戏大厅的更新信息
 */
public class YGameHallDownloadInfo {

    private String isUpdate;//"Y" 表示需要更新
    private String updateUrl;

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
