package com.lordalia.stvgamesdk.plugin.cloud.listener;

/**
 * The user cancelled the full-package download.
 */
public interface CancelDownloadListener {

    void cancelDownload();
}
