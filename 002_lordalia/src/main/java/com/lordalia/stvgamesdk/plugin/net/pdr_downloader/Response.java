package com.lordalia.stvgamesdk.plugin.net.pdr_downloader;

/**
 * Result of {@link com.lordalia.stvgamesdk.plugin.net.pdr_downloader.request.DownloadRequest#executeSync()}.
 */
public class Response {

    private final int downloadId;
    private final Error error;

    /**
     * @param error null when the download succeeded
     */
    public Response(int downloadId, Error error) {
        this.downloadId = downloadId;
        this.error = error;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public Error getError() {
        return error;
    }
}
