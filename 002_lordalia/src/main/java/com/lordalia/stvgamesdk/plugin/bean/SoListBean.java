package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 题目的一个选项
 */
public class SoListBean {

    private String id;
    private String option;

    public String getId() {
        return id;
    }

    public String getOption() {
        return option;
    }
}
