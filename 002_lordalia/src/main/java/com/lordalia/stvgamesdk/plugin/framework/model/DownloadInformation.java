/*
 * Mutable record of one file download: the target root directory, file name and full path, the
 * source URL, a completion flag, total and already-downloaded byte counts, and a last-modified
 * timestamp. Every field has a plain getter and setter with no validation. Nothing here keeps the
 * full path consistent with the root and name, or keeps the downloaded count within the total.
 */
package com.lordalia.stvgamesdk.plugin.framework.model;

/**
 * <b>我们自定义的整个文件下载的基本信息记录实体</b>
 */
public class DownloadInformation {

    /**
     * 文件下载根目录
     */
    private String downloadRootDir;

    /**
     * 下载文件的文件名
     */
    private String downloadFileName;

    /**
     * 文件完整的下载路径
     */
    private String downloadFullPath;

    /**
     * 文件下载地址
     */
    private String downloadUrl;

    /**
     * 是否完成了下载
     */
    private boolean isDownloadComplete;

    /**
     * 文件总的字节长度
     */
    private long fileFullLength;

    /**
     * 已下载的字节长度
     */
    private long downloadedContentLength;

    /**
     * 文件最后被修改的时间戳
     */
    private long lastModifyTime;

    public String getDownloadRootDir() {
        return downloadRootDir;
    }

    public void setDownloadRootDir(String downloadRootDir) {
        this.downloadRootDir = downloadRootDir;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public String getDownloadFullPath() {
        return downloadFullPath;
    }

    public void setDownloadFullPath(String downloadFullPath) {
        this.downloadFullPath = downloadFullPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isDownloadComplete() {
        return isDownloadComplete;
    }

    /**
     * The setter drops the field's "is" prefix, bean-style, while the getter keeps it.
     */
    public void setDownloadComplete(boolean downloadComplete) {
        isDownloadComplete = downloadComplete;
    }

    public long getFileFullLength() {
        return fileFullLength;
    }

    public void setFileFullLength(long fileFullLength) {
        this.fileFullLength = fileFullLength;
    }

    public long getDownloadedContentLength() {
        return downloadedContentLength;
    }

    /**
     * No check keeps this between 0 and fileFullLength; any progress ratio such as 512 of 2048
     * bytes, or 25 percent, is computed by the caller.
     */
    public void setDownloadedContentLength(long downloadedContentLength) {
        this.downloadedContentLength = downloadedContentLength;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
