package com.lordalia.stvgamesdk.plugin.cloud.listener;

/**
 * The user asked to download a damaged package again.
 */
public interface ReDownloadListener {

    void reDownload();
}
