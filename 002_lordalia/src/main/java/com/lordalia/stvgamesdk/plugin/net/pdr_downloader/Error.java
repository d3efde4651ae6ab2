package com.lordalia.stvgamesdk.plugin.net.pdr_downloader;

/**
 * Why a download failed: a connection/IO problem, or a server answer other than 2xx.
 */
public class Error {

    private final boolean isConnectionError;
    private final int responseCode;
    private final String message;

    /**
     * @param responseCode the HTTP status for a server error, 0 for a connection error
     */
    public Error(boolean isConnectionError, int responseCode, String message) {
        this.isConnectionError = isConnectionError;
        this.responseCode = responseCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" + (isConnectionError ? "connection" : "server " + responseCode) + ": " + message + '}';
    }
}
