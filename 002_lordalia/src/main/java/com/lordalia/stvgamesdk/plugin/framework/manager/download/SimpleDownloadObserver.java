/*
 * Gives empty bodies to all six observer callbacks, so a caller can subclass it and override only
 * the ones it needs, for example just onDownLoadComplete().
 */
package com.lordalia.stvgamesdk.plugin.framework.manager.download;

import java.io.File;

public class SimpleDownloadObserver implements DownloadObserver {

    @Override
    public void onDownloadStart(File saveFile, long currentByte, long contentLength) {

    }

    @Override
    public void onDownloadProgressChange(File saveFile, long currentByte, long contentLength) {

    }

    @Override
    public void onDownLoadComplete(File saveFile) {

    }

    @Override
    public void onDownloadError(DownloadStatus status) {

    }

    @Override
    public void onPauseDownload() {

    }

    @Override
    public void onStopDownload() {

    }
}
