/*
 * Holds two configuration values: whether the SDK is considered legal, set at construction, and
 * the code of the plugin to download, set afterwards.
 */
package com.lordalia.ysdk.core;

/**
 * 配置信息
 */
public class PropertiesInfo {

    /**
     * 是否合法SDK
     */
    private boolean isSDKLegal;

    public boolean isSDKLegal() {
        return isSDKLegal;
    }

    public void setSDKLegal(boolean SDKLegal) {
        isSDKLegal = SDKLegal;
    }

    /**
     * 当前要下载的插件code
     */
    private String pluginCode;

    public String getPluginCode() {
        return pluginCode;
    }

    public void setPluginCode(String pluginCode) {
        this.pluginCode = pluginCode;
    }

    public PropertiesInfo(boolean isSDKLegal) {
        this.isSDKLegal = isSDKLegal;
    }

}
