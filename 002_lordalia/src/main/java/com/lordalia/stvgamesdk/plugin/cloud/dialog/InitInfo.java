package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import com.lordalia.stvgamesdk.plugin.bean.ConfigBean;

/**
 * 配置接口返回的参数
 */
public class InitInfo {

    private ConfigBean config_param;
    private String app_id;
    private String pkg_name;

    public ConfigBean getConfig_param() {
        return config_param;
    }

    public void setConfig_param(ConfigBean config_param) {
        this.config_param = config_param;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }
}
