package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 可选头像
 */
public class UCIcon {

    private String codeX;
    private String url;
    private boolean selected;

    public String getCodeX() {
        return codeX;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
