package com.lordalia.stvgamesdk.plugin.cloud.listener;

import java.io.File;

/**
 * Progress of a {@link com.lordalia.stvgamesdk.plugin.cloud.comment.DownloadManager} download.
 */
public interface DownloadStateListener {

    /**
     * @param progress percent done, 0 to 100
     * @param speed    KB/s since the previous report
     */
    void onProgress(long progress, double speed);

    void onSuccess(File file);

    void onError(Throwable e);

    /**
     * The download has begun.
     */
    void startDownload();
}
