package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 在线参数 floatBox：悬浮宝箱开关
 */
public class FloatBox {

    private String status;//"close" 表示全局关闭
    private List<String> channels;//可用渠道，"all" 表示全部
    private List<String> ignoreChannels;//不显示的渠道

    public String getStatus() {
        return status;
    }

    public List<String> getChannels() {
        return channels;
    }

    public List<String> getIgnoreChannels() {
        return ignoreChannels;
    }
}
