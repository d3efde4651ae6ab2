package com.lordalia.stvgamesdk.plugin.net.pdr_downloader;

public interface OnStartOrResumeListener {

    /**
     * The request is about to be sent.
     */
    void onStartOrResume();
}
