package com.lordalia.stvgamesdk.plugin.cloud.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lordalia.stvgamesdk.plugin.cloud.listener.DownloadStateListener;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载云游戏整包到应用 files 目录（files/fileName）。先写入 fileName.tmp，完成后改名，
 * 所以 files/fileName 只会是完整的文件。回调都在主线程：startDownload → onProgress
 * （百分比变化时，含最后的 100）→ onSuccess 或 onError；取消也以 onError 结束。
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final String url;
    private final String fileName;
    private final DownloadStateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelDownload;

    public DownloadManager(Context context, String url, String fileName, DownloadStateListener listener) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
    }

    /**
     * 在后台开始下载
     */
    public void work() {
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    /**
     * 为 true 时停止正在进行的下载并删除未完成的文件
     */
    public void setCancelDownload(boolean cancelDownload) {
        this.cancelDownload = cancelDownload;
    }

    private void download() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.startDownload();
            }
        });
        File file = new File(context.getFilesDir(), fileName);
        File tmpFile = new File(context.getFilesDir(), fileName + ".tmp");
        Response response = null;
        try {
            response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                throw new IOException("download failed, response code " + response.code());
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(tmpFile);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                long lastPercent = -1;
                long lastTime = SystemClock.elapsedRealtime();
                long lastBytes = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelDownload) {
                        throw new IOException("download canceled");
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    long percent = total > 0 ? current * 100 / total : 0;
                    if (percent != lastPercent) {
                        long now = SystemClock.elapsedRealtime();
                        long elapsed = Math.max(now - lastTime, 1);
                        // KB/s since the previous report
                        final double speed = (current - lastBytes) / 1024.0 * 1000 / elapsed;
                        final long progress = percent;
                        lastPercent = percent;
                        lastTime = now;
                        lastBytes = current;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress, speed);
                            }
                        });
                    }
                }
                if (lastPercent != 100) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(100, 0);
                        }
                    });
                }
            } finally {
                out.close();
            }
            if (file.exists() && !file.delete()) {
                throw new IOException("can not replace " + file);
            }
            if (!tmpFile.renameTo(file)) {
                throw new IOException("can not rename " + tmpFile);
            }
            final File result = file;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        } catch (final Exception e) {
            LOG.e(TAG, "download error: " + e.getMessage());
            tmpFile.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            handler.post(runnable);
        }
    }
}
