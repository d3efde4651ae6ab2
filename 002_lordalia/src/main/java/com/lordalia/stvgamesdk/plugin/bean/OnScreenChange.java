/*
 * Carries one UIName string with a plain getter and setter.
 */
package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 屏幕切换信息
 */
public class OnScreenChange {

    private String UIName;

    public String getUIName() {
        return UIName;
    }

    public void setUIName(String UIName) {
        this.UIName = UIName;
    }
}
