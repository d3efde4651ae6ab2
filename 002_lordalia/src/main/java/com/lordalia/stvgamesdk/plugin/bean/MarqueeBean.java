package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 跑马灯配置
 */
public class MarqueeBean {

    private MarqueeBeanData data;

    public MarqueeBeanData getData() {
        return data;
    }

    public static class MarqueeBeanData {

        private String content;
        private int speed;//每次滚动的秒数
        private int bannerCount;//滚动次数
        private int availableFlag;//1：开机启动 2：登录前启动

        public String getContent() {
            return content;
        }

        public int getSpeed() {
            return speed;
        }

        public int getBannerCount() {
            return bannerCount;
        }

        public int getAvailableFlag() {
            return availableFlag;
        }
    }
}
