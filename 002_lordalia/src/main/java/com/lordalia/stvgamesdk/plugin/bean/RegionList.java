package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 省份及其城市
 */
public class RegionList {

    private String name;
    private List<SubBean> sub;

    public String getName() {
        return name;
    }

    public List<SubBean> getSub() {
        return sub;
    }

    public static class SubBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
