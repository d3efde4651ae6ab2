/*
 * Callbacks a download reports to: start with the file and its lengths, progress, completion, an
 * error status, and pause or stop.
 */
package com.lordalia.stvgamesdk.plugin.framework.manager.download;

import java.io.File;

public interface DownloadObserver {

    void onDownLoadComplete(File file);

    void onDownloadError(DownloadStatus status);

    void onPauseDownload();

    void onStopDownload();

    void onDownloadStart(File file, long contentLengthLong, long fileLengthLong);

    void onDownloadProgressChange(File file, long length, long contentLengthLong);


}
