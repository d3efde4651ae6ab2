package com.lordalia.stvgamesdk.plugin.net.pdr_downloader.request;

/**
 * Holds what to download and where; build() makes the request.
 */
public class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
