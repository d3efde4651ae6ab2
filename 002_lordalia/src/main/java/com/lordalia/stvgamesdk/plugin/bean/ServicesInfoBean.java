package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 在线参数 serviceInfo：客服信息开关
 */
public class ServicesInfoBean {

    private String status;//"close" 表示关闭
    private List<String> ignoreChannels;//不显示的渠道

    public String getStatus() {
        return status;
    }

    public List<String> getIgnoreChannels() {
        return ignoreChannels;
    }
}
