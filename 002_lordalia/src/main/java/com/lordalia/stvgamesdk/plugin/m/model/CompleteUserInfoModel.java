package com.lordalia.stvgamesdk.plugin.m.model;

import java.util.List;

/**
 * 完善资料页的下拉数据
 */
public class CompleteUserInfoModel {

    private List<String> bloodType;
    private List<String> eduLevel;

    public List<String> getBloodType() {
        return bloodType;
    }

    public void setBloodType(List<String> bloodType) {
        this.bloodType = bloodType;
    }

    public List<String> getEduLevel() {
        return eduLevel;
    }

    public void setEduLevel(List<String> eduLevel) {
        this.eduLevel = eduLevel;
    }
}
