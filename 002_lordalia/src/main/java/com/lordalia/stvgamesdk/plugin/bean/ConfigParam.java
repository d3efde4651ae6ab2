/*
 * Serializable wrapper grouping online parameters, a ConfigBean of fixed settings and an
 * environment string. The fields use underscore names while the accessors are camel case, so
 * anything that maps fields directly sees the underscore names.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.io.Serializable;

public class ConfigParam implements Serializable {

    /**
     * 在线参数
     */
    private OnlineConfigParam online_param;
    /**
     * 配置参数
     */
    private ConfigBean config_param;

    /**
     * 配置环境
     */
    private String config_env;

    public ConfigBean getConfigParam() {
        return config_param;
    }

    public void setConfigParam(ConfigBean configParam) {
        this.config_param = configParam;
    }

    public OnlineConfigParam getOnlineParam() {
        return online_param;
    }

    public void setOnlineParam(OnlineConfigParam onlineParam) {
        this.online_param = onlineParam;
    }

    public String getConfigEnv() {
        return config_env;
    }

    public void setConfigEnv(String configEnv) {
        this.config_env = configEnv;
    }
}
