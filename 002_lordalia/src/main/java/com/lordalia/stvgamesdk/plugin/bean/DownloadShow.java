package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 是否显示下载按钮
 */
public class DownloadShow {

    private boolean show;

    public boolean isShow() {
        return show;
    }
}
