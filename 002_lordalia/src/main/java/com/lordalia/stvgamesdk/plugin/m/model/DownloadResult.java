/*
 * Holds the outcome of one download: whether it succeeded, the path of the saved file, the
 * downloader's error and the task id. Before any setter runs, the values are false, null, null and
 * 0, so a fresh object reads as a failed download with id 0. Callers set each part on its own, so
 * success and error are not kept consistent here.
 */
package com.lordalia.stvgamesdk.plugin.m.model;

import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Error;

public class DownloadResult {
    /**
     * 是否下载成功
     */
    private boolean isDownloadSuccess = false;

    /**
     * 下载到的文件路径
     */
    private String downloadFilePath;

    /**
     * 下载过程中产生的异常
     */
    private Error exception;

    /**
     * 下载任务的ID
     */
    private int downloadId;

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public boolean isDownloadSuccess() {
        return isDownloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        isDownloadSuccess = downloadSuccess;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    /**
     * Error is the downloader's own class from the import, which shadows java.lang.Error in this
     * file.
     */
    public Error getException() {
        return exception;
    }

    public void setException(Error exception) {
        this.exception = exception;
    }

    /**
     * The path is printed inside single quotes, so a missing path shows as 'null'.
     */
    @Override
    public String toString() {
        return "DownloadResult{" +
                "isDownloadSuccess=" + isDownloadSuccess +
                ", downloadFilePath='" + downloadFilePath + '\'' +
                ", exception=" + exception +
                ", downloadId=" + downloadId +
                '}';
    }
}
