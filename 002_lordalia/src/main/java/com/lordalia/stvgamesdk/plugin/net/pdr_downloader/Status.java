package com.lordalia.stvgamesdk.plugin.net.pdr_downloader;

/**
 * State of a download as recorded in the database. UNKNOWN: no record (never started here, or the
 * database is disabled).
 */
public enum Status {
    RUNNING,
    COMPLETED,
    FAILED,
    UNKNOWN
}
