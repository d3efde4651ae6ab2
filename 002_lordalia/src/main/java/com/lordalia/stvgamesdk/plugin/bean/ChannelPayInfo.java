package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 在线参数 force_use_xiaoy：各渠道强制使用小y支付的时段和地区
 */
public class ChannelPayInfo {

    private String channel;
    private List<TimeareaBean> timearea;
    private List<String> out;//不强制的地区

    public String getChannel() {
        return channel;
    }

    public List<TimeareaBean> getTimearea() {
        return timearea;
    }

    public List<String> getOut() {
        return out;
    }

    public static class TimeareaBean {

        private String start;//开始时间 HH:mm
        private String end;//结束时间 HH:mm

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}
