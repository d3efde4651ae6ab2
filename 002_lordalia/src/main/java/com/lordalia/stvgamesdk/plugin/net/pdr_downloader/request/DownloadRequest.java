package com.lordalia.stvgamesdk.plugin.net.pdr_downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lordalia.stvgamesdk.plugin.framework.manager.thread.ThreadManager;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.DownloadDatabase;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Error;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.OnDownloadListener;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.OnProgressListener;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.OnStartOrResumeListener;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.PRDownloader;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Progress;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Response;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * One download. The body is written to fileName + ".temp" in the folder and renamed to fileName
 * when complete, so fileName only ever holds a whole file. Progress is reported at most every
 * 100 ms, and once more at the end.
 */
public class DownloadRequest {

    private static final long PROGRESS_INTERVAL_MS = 100;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadId = PRDownloader.getDownloadId(url, dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /**
     * Downloads on a background thread; every listener is called on the main thread.
     *
     * @return the download id
     */
    public int start(final OnDownloadListener listener) {
        ThreadManager.getInstance().getDownloadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final Error error = download(true);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (error == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(error);
                        }
                    }
                });
            }
        });
        return downloadId;
    }

    /**
     * Downloads on the calling thread (not the main thread), calling the listeners on it.
     */
    public Response executeSync() {
        return new Response(downloadId, download(false));
    }

    /**
     * @return null on success
     */
    private Error download(boolean callbackOnMain) {
        notifyStart(callbackOnMain);
        DownloadDatabase database = PRDownloader.getDatabase();
        File dir = new File(dirPath);
        File tempFile = new File(dir, fileName + ".temp");
        File file = new File(dir, fileName);
        save(database, Status.RUNNING, -1, 0);

        Request request = new Request.Builder().url(url).build();
        okhttp3.Response response = null;
        long totalBytes = -1;
        long currentBytes = 0;
        try {
            response = PRDownloader.getClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                save(database, Status.FAILED, -1, 0);
                return new Error(false, response.code(), response.message());
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can not create " + dir);
            }
            ResponseBody body = response.body();
            totalBytes = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    currentBytes += read;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        notifyProgress(callbackOnMain, currentBytes, totalBytes);
                    }
                }
            } finally {
                out.close();
            }
            notifyProgress(callbackOnMain, currentBytes, totalBytes);
            if (file.exists() && !file.delete()) {
                throw new IOException("can not replace " + file);
            }
            if (!tempFile.renameTo(file)) {
                throw new IOException("can not rename " + tempFile + " to " + file);
            }
            save(database, Status.COMPLETED, totalBytes < 0 ? currentBytes : totalBytes, currentBytes);
            return null;
        } catch (IOException e) {
            tempFile.delete();
            save(database, Status.FAILED, totalBytes, currentBytes);
            return new Error(true, 0, e.toString());
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private void save(DownloadDatabase database, Status status, long totalBytes, long downloadedBytes) {
        if (database != null) {
            database.save(downloadId, url, dirPath, fileName, status, totalBytes, downloadedBytes);
        }
    }

    private void notifyStart(boolean callbackOnMain) {
        final OnStartOrResumeListener listener = onStartOrResumeListener;
        if (listener == null) {
            return;
        }
        run(callbackOnMain, new Runnable() {
            @Override
            public void run() {
                listener.onStartOrResume();
            }
        });
    }

    private void notifyProgress(boolean callbackOnMain, long currentBytes, long totalBytes) {
        final OnProgressListener listener = onProgressListener;
        if (listener == null) {
            return;
        }
        final Progress progress = new Progress(currentBytes, totalBytes);
        run(callbackOnMain, new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }

    private static void run(boolean onMain, Runnable runnable) {
        if (onMain) {
            MAIN_HANDLER.post(runnable);
        } else {
            runnable.run();
        }
    }
}
