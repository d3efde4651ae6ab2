package com.lordalia.stvgamesdk.plugin.net.pdr_downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
