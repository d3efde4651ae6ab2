package com.lordalia.stvgamesdk.plugin.net.pdr_downloader;

public interface OnDownloadListener {

    /**
     * The file is complete at dirPath/fileName.
     */
    void onDownloadComplete();

    void onError(Error error);
}
