/*
 * Plain holder for the state of an external app package check: whether its APK has been
 * downloaded, installed and launched, plus where to download it and where the local file lies. The
 * flags start false and the strings null, and only the setters change them; nothing keeps the
 * values consistent with one another.
 */
package com.lordalia.stvgamesdk.plugin.m.model;

public class CheckYGameInstallResult {
    /**
     * 是否下载apk文件
     */
    private boolean isDownloadedApk;

    /**
     * 是否安装apk文件
     */
    private boolean isInstalledApk;

    /**
     * 是否被启动
     */
    private boolean isActivateYGameHall;

    /**
     * Stays null until setDownloadUrl is called.
     */
    private String downloadUrl;

    /**
     * Stays null until setLocalApkFilePath is called, even when the downloaded flag is true.
     */
    private String localApkFilePath;

    public boolean isDownloadedApk() {
        return isDownloadedApk;
    }

    public void setDownloadedApk(boolean downloadedApk) {
        isDownloadedApk = downloadedApk;
    }

    public boolean isInstalledApk() {
        return isInstalledApk;
    }

    public void setInstalledApk(boolean installedApk) {
        isInstalledApk = installedApk;
    }

    public boolean isActivateYGameHall() {
        return isActivateYGameHall;
    }

    public void setActivateYGameHall(boolean activateYGameHall) {
        isActivateYGameHall = activateYGameHall;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalApkFilePath() {
        return localApkFilePath;
    }

    public void setLocalApkFilePath(String localApkFilePath) {
        this.localApkFilePath = localApkFilePath;
    }
}
