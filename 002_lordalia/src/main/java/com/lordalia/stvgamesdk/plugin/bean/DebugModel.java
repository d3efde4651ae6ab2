package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 调试列表项
 */
public class DebugModel {

    private int drawable;
    private String title;
    private DebugType debugType;

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DebugType getDebugType() {
        return debugType;
    }

    public void setDebugType(DebugType debugType) {
        this.debugType = debugType;
    }

    public enum DebugType {
        USER_INFORMATION,
        PLUGIN_INFORMATION,
        DEVICE_INFORMATION
    }
}
