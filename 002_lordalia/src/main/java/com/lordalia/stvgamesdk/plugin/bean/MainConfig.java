/*
 * Describes one configurable entry: a status, lists of allowed and ignored channels, lists of
 * device and system platforms, title and describe strings, app name, platform and download URL,
 * recommendation fields, and an optional SyncSwitch. Entries are ordered by their number field
 * through compareTo, so sorting a list puts lower numbers first. isOpen treats a missing switch as
 * open and otherwise defers to the switch.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * The ordering uses number alone, so two entries with the same number compare as 0 even when every
 * other field differs.
 */
public class MainConfig implements Comparable<MainConfig> {
    private String status;
    private List<String> allowChannels;
    private List<String> ignoreChannels;
    private List<String> devicePlatform;
    private List<String> systemPlatform;
    /**
     * number defaults to 0, so entries that never set it sort together, ahead of any positive
     * number.
     */
    private int number;
    private String title;
    private String describe;
    private String appName;
    private String appPlatform;
    private String downloadUrl;
    private String recomm;
    private String recommPkg;
    private String recommImg;

    private SyncSwitch menuSwitch;

    /**
     * Uses explicit comparisons rather than subtraction, so extreme values such as
     * Integer.MIN_VALUE against Integer.MAX_VALUE cannot overflow. For example, 3 against 7 gives
     * -1, 7 against 3 gives 1, and equal numbers give 0, so a stable sort keeps tied entries in
     * their input order.
     */
    @Override
    public int compareTo(@NonNull MainConfig o) {
        int currentItemIndex = this.number;
        int dstItemIndex = o.getNumber();

        if (currentItemIndex < dstItemIndex) {
            return -1;
        }
        if (currentItemIndex > dstItemIndex) {
            return 1;
        }
        return 0;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getAllowChannels() {
        return allowChannels;
    }

    public void setAllowChannels(List<String> allowChannels) {
        this.allowChannels = allowChannels;
    }

    public List<String> getIgnoreChannels() {
        return ignoreChannels;
    }

    public void setIgnoreChannels(List<String> ignoreChannels) {
        this.ignoreChannels = ignoreChannels;
    }

    public List<String> getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(List<String> devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public List<String> getSystemPlatform() {
        return systemPlatform;
    }

    public void setSystemPlatform(List<String> systemPlatform) {
        this.systemPlatform = systemPlatform;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getRecomm() {
        return recomm;
    }

    public void setRecomm(String recomm) {
        this.recomm = recomm;
    }

    public String getRecommPkg() {
        return recommPkg;
    }

    public void setRecommPkg(String recommPkg) {
        this.recommPkg = recommPkg;
    }

    public String getRecommImg() {
        return recommImg;
    }

    public void setRecommImg(String recommImg) {
        this.recommImg = recommImg;
    }

    public SyncSwitch getMenuSwitch() {
        return menuSwitch;
    }


    public void setMenuSwitch(SyncSwitch menuSwitch) {
        this.menuSwitch = menuSwitch;
    }

    /**
     * An entry parsed without a menuSwitch returns true, so entries are open by default unless a
     * switch says otherwise.
     */
    public boolean isOpen() {
        return menuSwitch == null ? true : menuSwitch.isOpen();
    }

    /**
     * The output leaves out menuSwitch, so two entries that differ only in their switch print the
     * same.
     */
    @Override
    public String toString() {
        return "MainConfig{" +
                "status='" + status + '\'' +
                ", allowChannels=" + allowChannels +
                ", ignoreChannels=" + ignoreChannels +
                ", devicePlatform=" + devicePlatform +
                ", systemPlatform=" + systemPlatform +
                ", number=" + number +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", appName='" + appName + '\'' +
                ", appPlatform='" + appPlatform + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", recomm='" + recomm + '\'' +
                ", recommPkg='" + recommPkg + '\'' +
                ", recommImg='" + recommImg + '\'' +
                '}';
    }
}
