/*
 * Downloads a remote file into an "sdk" folder under a caller-given root directory, resuming from
 * a leftover partial file when it can, then checks the result and moves it to plugin.dat in the
 * app's private files directory. download chains three Observables on a new thread: a request that
 * reads the remote content length, a step that picks or creates a target file whose name records
 * process name, pid and that length, and a ranged download that appends to the file and drops its
 * ".part" suffix. The subscriber compares the recorded length with the bytes on disk, replaces
 * plugin.dat, deletes config.properties and reports through DownloadCallback. The single instance
 * keeps updateState and callback in fields that each download call replaces while earlier chains
 * still write through them.
 */
package com.lordalia.ysdk.core;

import android.app.ActivityManager;
import android.content.Context;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Internal;
import com.lordalia.ysdk.utils.FileUtil;
import com.lordalia.ysdk.utils.LOG;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpdateDownloader {
    public static final String TAG = "UpdateDownloader";
    /**
     * OkHttp 2 client that serves both the length request and the file download.
     */
    private OkHttpClient mOkHttpClient;
    private static UpdateDownloader instance;
    private UpdateState updateState;
    private DownloadCallback callback;
    private okhttp3.OkHttpClient okHttpClient;
    public static UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }

    private UpdateDownloader() {
        this.mOkHttpClient = new OkHttpClient();
        this.mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        this.mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        this.mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        // Logs the URL, connection and headers before the call, then the response headers and
        // elapsed time; nanoseconds divided by 1e6 give milliseconds, so 2,500,000 ns prints as
        // 2.5ms.
        this.mOkHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                long t1 = System.nanoTime();
                Internal.logger.info(String.format("Sending request %s on %s%n%s",
                        request.url(), chain.connection(), request.headers()));

                Response response = chain.proceed(request);

                long t2 = System.nanoTime();
                Internal.logger.info(String.format("Received response for %s in %.1fms%n%s",
                        response.request().url(), (t2 - t1) / 1e6d, response.headers()));

                return response;
            }
        });
        this.okHttpClient = new okhttp3.OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new LoggerInterceptor("wj", true))
                .build();
    }

    public void download(final String url, final Context context, final File rootDir, DownloadCallback callback) {
        // A fresh state per call, so getUpdateState returns null until the first download starts.
        updateState = new UpdateState();
        final DownloadCallback tempCallback = callback;
        this.callback = tempCallback;
        // The steps must run in this order because the target file name embeds the remote length,
        // and the download needs the chosen file to know its resume offset.
        getRemoteFileLength(url).flatMap(new Func1<Long, Observable<File>>() {
            public Observable<File> call(Long length) {
                LOG.i(TAG, "plugin length:" + length);
                return UpdateDownloader.this.buildTargetFile(context, rootDir, length);
            }
        }).flatMap(new Func1<File, Observable<File>>() {
            public Observable<File> call(File file) {
                return UpdateDownloader.this.downloadFile(url, file);
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<File>() {
            public void onCompleted() {
            }

            public void onError(Throwable throwable) {
                LOG.i("下载失败", "download");
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                if (tempCallback != null) {
                    tempCallback.onError(throwable);
                }
            }

            // A valid name splits on "_" into five parts: "plugin_app-proc_1234_5000_.dat" gives
            // plugin, app-proc, 1234, 5000 and ".dat", with the expected byte count in the fourth
            // part.
            public void onNext(File file) {
                String fileName = file.getName();
                LOG.i(TAG, "校验文件名-->" + fileName);
                String[] array = fileName.split("_");
                if (array.length == 5 && array[0].equals("plugin")) {
                    String tempLength = array[3];
                    LOG.i(TAG, "记录文件长度-->" + tempLength + "--真实文件长度-->" + file.length());
                    // When the server sent no length, contentLength is -1, so the recorded "-1"
                    // never matches the file size and this branch deletes the file.
                    if (Long.valueOf(tempLength).longValue() != file.length()) {
                        FileUtil.delete(file);
                        LOG.i(TAG, "文件长度不一致,文件被复写过");
                        updateState.updateFail = true;
                        downloadCallback("文件长度不一致,文件被复写过");
                    } else if (file.exists() && file.length() == 0) {
                        downloadCallback("文件长度为零，空文件");
                    } else {
                        boolean toJvm = false;
                        boolean deleted = false;
                        File sdkFile = UpdateDownloader.sdkFile(context);
                        // The old plugin.dat is removed first so the rename below can take its
                        // path.
                        if (sdkFile.exists() || sdkFile.isFile()) {
                            FileUtil.delete(sdkFile);
                        }
                        boolean renameTo = file.renameTo(UpdateDownloader.sdkFile(context));
                        LOG.i(TAG, "renameTo-->" + renameTo);
                        if (renameTo) {
                            File cacheConfig = UpdateDownloader.cfgFile(context);
                            LOG.i(TAG, "cfgFile-->" + (cacheConfig.exists() || cacheConfig.isFile()));
                            // Success needs both a completed rename and a deleted
                            // config.properties; if no config file exists, toJvm stays false and
                            // the callback gets an error even though plugin.dat was replaced.
                            if (cacheConfig.exists() || cacheConfig.isFile()) {
                                deleted = FileUtil.delete(cacheConfig);
                                LOG.i(TAG, "delete-->" + deleted);
                                if (deleted) {
                                    toJvm = true;
                                    LOG.i(TAG, "sdk 升级完毕");
                                }
                            }
                        }
                        // apkFile is set to the plugin.dat path whatever the outcome.
                        updateState.apkFile = sdkFile;
                        LOG.i(TAG, "xiaoy下载完成文件-->" + sdkFile.getName() + "--位置-->" + sdkFile.getAbsolutePath());
                        // Both returns skip the error report below, whether or not a callback was
                        // given.
                        if (toJvm) {
                            if (tempCallback != null) {
                                tempCallback.onComplete(sdkFile);
                                return;
                            }
                            return;
                        }
                        downloadCallback("最终校验没有完成");
                    }
                } else {
                    FileUtil.delete(file);
                    updateState.updateFail = true;
                    downloadCallback("下载的temp文件名由五部分组成，现在不符合规则");
                }
            }
        });
    }

    /**
     * Wraps the message in an Exception for the callback held in the field, which a later download
     * call may have replaced.
     */
    private void downloadCallback(String errorMsg) {
        if (callback != null) {
            this.callback.onError(new Exception(errorMsg));
        }
    }

    public interface DownloadCallback {
        void onComplete(File file);

        void onError(Throwable th);
    }

    /**
     * Progress data for one download, written from the download thread and readable through
     * getUpdateState.
     */
    public static class UpdateState {
        public boolean updateFail = false;
        public int progress;
        public long fileLength;
        public File apkFile;
        public long currentLength;
        /**
         * Byte count already on disk when the request was sent, that is, the resume offset.
         */
        public long rangeLength;

        /**
         * Percentage from bytes written over expected length, e.g. 2500 of 10000 gives 25; with a
         * zero length the double division yields NaN or Infinity, which cast to 0 or
         * Integer.MAX_VALUE.
         */
        public int buildProgressInt() {
            return (int) (this.currentLength * 100.0d / this.fileLength);
        }
    }

    private Observable<Long> getRemoteFileLength(final String url) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            public void call(Subscriber<? super Long> subscriber) {
                com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
                // Asks for an uncompressed body so the Content-Length header gives the byte count
                // that ends up on disk.
                builder.addHeader("Accept-Encoding", "identity");
                Request request = builder.url(url).build();

                try {
                    Response response = UpdateDownloader.this.mOkHttpClient.newCall(request).execute();
                    // Only the length header matters here; the body is closed without being read.
                    long length = response.body().contentLength();
                    response.body().close();
                    updateState.fileLength = length;
                    subscriber.onNext(Long.valueOf(length));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * The chosen file is renamed to carry this process's name and pid, so other processes treat it
     * as busy while this one writes to it.
     */
    private Observable<File> buildTargetFile(final Context context, final File rootDir,
                                             final long fileLength) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            public void call(Subscriber<? super File> subscriber) {
                File targetFile = null;
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
                File temDir = new File(rootDir, "sdk");
                // Created on demand so the listing below and a new .part file have somewhere to
                // live.
                if (!temDir.exists() || !temDir.isDirectory()) {
                    temDir.mkdirs();
                }
                File[] children = temDir.listFiles();
                File lastFile = null;
                if (children != null && children.length > 0) {
                    for (File temp : children) {
                        boolean fileOk = pickFile2ContinueDownload(temp, processInfoList, fileLength);
                        if (fileOk) {
                            // Among resumable files, the largest wins because it saves the most
                            // bytes; on equal sizes the first one found is kept.
                            if (lastFile != null && lastFile.length() < temp.length()) {
                                lastFile = temp;
                            } else if (lastFile == null) {
                                lastFile = temp;
                            }
                        }
                    }
                }
                // If the pid is not found, String.valueOf turns the null name into "null";
                // underscores become hyphens so the name still splits into exactly five parts,
                // e.g. "com.game:a_b", pid 4321, length 10485760 gives
                // "plugin_com.game:a-b_4321_10485760_.dat".
                String fileName = "plugin_" + String.valueOf(getProcessName(android.os.Process.myPid(), context)).replace("_", "-") + "_"
                        + android.os.Process.myPid() + "_" + fileLength + "_.dat";
                if (lastFile != null) {
                    // A leftover that was still partial keeps ".part"; one already finished gets
                    // the final name and the download later resumes from its full length.
                    if (lastFile.getName().contains(".part")) {
                        fileName = fileName + ".part";
                    }
                    targetFile = new File(temDir, fileName);
                    lastFile.renameTo(targetFile);
                } else {
                    try {
                        fileName = fileName + ".part";
                        // A .part file with this exact name belongs to this running process, which
                        // the selection above never picks, so it counts as a download in progress
                        // and targetFile stays null.
                        if (!new File(temDir, fileName).exists()) {
                            targetFile = new File(temDir, fileName);
                            targetFile.createNewFile();
                        }
                    } catch (IOException e) {
                        subscriber.onError(e);
                        e.printStackTrace();
                        return;
                    }
                }
                // A null file is emitted on purpose; downloadFile turns it into an in-progress
                // error.
                subscriber.onNext(targetFile);
            }
        });
    }

    // A leftover file can be resumed when its recorded length matches the remote one
    // and the process that wrote it is no longer running.
    private boolean pickFile2ContinueDownload(File temp,
                                              List<ActivityManager.RunningAppProcessInfo> processInfoList,
                                              long fileLength) {
        boolean fileOk = false;
        if (temp.exists() && temp.isFile()) {
            String fileName = temp.getName();
            LOG.i(TAG, "校验文件名-->" + fileName);
            String[] array = fileName.split("_");
            // Names that do not split into five parts with a "plugin" prefix are never resumable;
            // a non-numeric length or pid part throws NumberFormatException instead of returning
            // false.
            if (array.length == 5 && array[0].equals("plugin")) {
                String pluginFileLength = array[3];
                LOG.i(TAG, "文件长度-->" + pluginFileLength + "--服务器文件长度-->" + fileLength);
                if (Long.valueOf(pluginFileLength).longValue() == fileLength) {
                    String process = array[1];
                    String pid = array[2];
                    // fileOk becomes true only when the whole list runs out with no match; a
                    // process with the same hyphenated name and pid means the writer is still
                    // alive.
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfoList.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            ActivityManager.RunningAppProcessInfo info = iterator.next();
                            if (info.processName.replace("_", "-").equals(process)
                                    && Integer.valueOf(pid).intValue() == info.pid) {
                                break;
                            }
                        } else {
                            fileOk = true;
                            break;
                        }
                    }

                } else {
                    LOG.i(TAG, "文件长度不一致");
                }
            }
        }
        return fileOk;
    }

    /**
     * Scans the running processes for the pid and returns the last matching name, or null when
     * none matches.
     */
    private String getProcessName(int pID, Context context) {
        String processName = null;
        List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    private Observable<File> downloadFile(final String url, final File targetFile) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            public void call(Subscriber<? super File> subscriber) {
                // A null target means another download of the same file is running in this
                // process.
                if (targetFile == null) {
                    LOG.i(TAG, "正在下载");
                    subscriber.onError(new Exception("正在下载"));
                } else {
                    // Both counters start at the bytes already on disk so progress resumes from
                    // there.
                    updateState.currentLength = targetFile.length();
                    updateState.rangeLength = targetFile.length();
                    Response response = null;
                    FileOutputStream fos = null;
                    try {
                        byte[] buffer = new byte[8192];

                        com.squareup.okhttp.Request.Builder builder = new Request.Builder();
                        if (targetFile.length() > 0) {
                            // Resume from the bytes already on disk
                            builder.addHeader("Range", "bytes=" + targetFile.length() + "-");
                            // An explicit empty Accept-Encoding stops the client adding its own
                            // gzip request, so the range offset counts raw bytes.
                            builder.addHeader("Accept-Encoding", "");
                        }
                        Request request = builder.url(url).build();
                        response = UpdateDownloader.this.mOkHttpClient.newCall(request).execute();
                        if (response != null) {
                            if (!response.isSuccessful()) {
                                subscriber.onError(new Exception("下载失败"));
                                return;
                            }
                            // 206 means the server honoured the range, so bytes are appended; any
                            // other success, such as 200, carries the whole body, so the file is
                            // overwritten and progress restarts at zero. With 3000 bytes on disk,
                            // 206 adds the rest while 200 rewrites everything.
                            boolean append = response.code() == 206;
                            if (!append) {
                                updateState.currentLength = 0;
                            }
                            InputStream in = response.body().byteStream();
                            LOG.i("downloadFile response", response.headers().toString());
                            fos = new FileOutputStream(targetFile.getAbsoluteFile(), append);
                            int readLength = 0;
                            while (true) {

                                readLength = in.read(buffer);
                                LOG.i("readLength", String.valueOf(readLength));
                                if (readLength == -1) {
                                    break;
                                }
                                // The counter grows before each write, so a reader polling
                                // progress sees the bytes just received.
                                updateState.currentLength = updateState.currentLength + readLength;
                                fos.write(buffer, 0, readLength);
                            }
                            fos.close();
                            in.close();
                            // Dropping ".part" marks the file as complete; buildTargetFile later
                            // keeps that distinction when it resumes.
                            String targetFileName = targetFile.getName().replace(".part", "");

                            File temp2 = new File(targetFile.getParentFile(), targetFileName);
                            boolean renameTo = targetFile.renameTo(temp2);
                            if (renameTo) {
                                subscriber.onNext(temp2);
                                return;
                            } else {
                                subscriber.onError(new Exception("下载失败"));
                                return;
                            }
                        }
                    } catch (IOException e) {
                        subscriber.onError(e);
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (response != null) {
                            try {
                                response.body().close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the state of the most recent download call, or null if none has started.
     */
    public UpdateState getUpdateState() {
        return updateState;
    }

    private static File dexFile(Context context) {
        return new File(baseDir(context), "/sdk/dex");
    }

    private static File resFile(Context context) {
        return new File(baseDir(context), "/sdk/res");
    }

    /**
     * Deleted after a successful update; that deletion is what download treats as the final step.
     */
    private static File cfgFile(Context context) {
        return new File(baseDir(context), "/sdk/config.properties");
    }

    /**
     * Final location of the downloaded plugin, always under the app's files directory rather than
     * the root passed to download.
     */
    private static File sdkFile(Context context) {
        return new File(baseDir(context), "/sdk/plugin.dat");
    }

    /**
     * The child paths passed here begin with "/", but File still resolves them below this
     * directory.
     */
    private static File baseDir(Context context) {
        return context.getFilesDir();
    }
}
