package com.lordalia.stvgamesdk.plugin.net.pdr_downloader;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.request.DownloadRequestBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The plugin's file downloader: downloads a URL to dirPath/fileName over HTTP (OkHttp 3), either
 * on a background thread with callbacks on the main thread (DownloadRequest.start) or on the
 * calling thread (DownloadRequest.executeSync). With the database enabled, each download's state
 * and file path stay queryable by its id, also in later runs.
 */
public class PRDownloader {

    private static PRDownloaderConfig sConfig = PRDownloaderConfig.newBuilder().build();
    private static OkHttpClient sClient;
    private static DownloadDatabase sDatabase;

    private PRDownloader() {
    }

    public static synchronized void initialize(Context context, PRDownloaderConfig config) {
        sConfig = config;
        sClient = null;
        sDatabase = config.isDatabaseEnabled() ? new DownloadDatabase(context.getApplicationContext()) : null;
    }

    /**
     * @param dirPath  folder of the file; created when missing
     * @param fileName name of the file in dirPath; an existing file is replaced
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /**
     * The same url, folder and file name always give the same id, e.g. when asked again in a
     * later run.
     */
    public static int getDownloadId(String url, String dirPath, String fileName) {
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public static synchronized Status queryStatusFromDb(int downloadId) {
        return sDatabase == null ? Status.UNKNOWN : sDatabase.queryStatus(downloadId);
    }

    /**
     * @return the file path recorded for the download, or null when there is none
     */
    public static synchronized String queryDownloadFilePathFromDb(int downloadId) {
        return sDatabase == null ? null : sDatabase.queryFilePath(downloadId);
    }

    /**
     * @return null when the database is disabled
     */
    public static synchronized DownloadDatabase getDatabase() {
        return sDatabase;
    }

    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(sConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(sConfig.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
        return sClient;
    }
}
