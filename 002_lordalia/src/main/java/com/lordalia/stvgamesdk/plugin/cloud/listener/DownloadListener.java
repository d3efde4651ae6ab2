package com.lordalia.stvgamesdk.plugin.cloud.listener;

/**
 * The user agreed to download the full package.
 */
public interface DownloadListener {

    void startDownload();
}
