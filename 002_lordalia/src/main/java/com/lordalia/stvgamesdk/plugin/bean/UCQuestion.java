package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 常见问题
 */
public class UCQuestion {

    private String infoTitle;
    private List<SubsBean> subs;
    private boolean focuse;

    public String getInfoTitle() {
        return infoTitle;
    }

    public List<SubsBean> getSubs() {
        return subs;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }

    public static class SubsBean {

        private String contentStr;

        public String getContentStr() {
            return contentStr;
        }
    }
}
