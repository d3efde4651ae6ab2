/*
 * Downloads an APK from a URL on a background thread with resume support, then verifies and
 * renames it. The remote length is fetched first, a partial file in rootDir/apk whose name records
 * that length is picked or created, and the bytes are streamed into it with an HTTP Range header.
 * In download's onNext the length encoded in the name is checked against the real file size before
 * it is renamed to a .apk and handed to the Callback. One shared UpdateState records lengths and
 * the final file for callers to read while or after it runs.
 */
package com.lordalia.ysdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lordalia.ysdk.exception.UpdateException;
import com.lordalia.ysdk.utils.FileUtil;
import com.lordalia.ysdk.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 下载工具类：根据URL下载文件
 */

public class CheckUpdateDownloader {
    /**
     * Subdirectory of the caller's rootDir that holds both the partial .dat files and the finished
     * .apk.
     */
    public static final String ROOT_DIR = "apk";
    public static final String REAL_FILE_SUFFIX = ".apk";
    /**
     * When empty, the finished APK is named after the current time in milliseconds; otherwise this
     * fixed name is used.
     */
    public static final String REAL_FILE_NAME = "";
    /**
     * First underscore field of partial file names; pickFile2ContinueDownload compares against the
     * literal "tvGame", so changing only this constant stops older files from being resumed.
     */
    public static final String TEMP_PREFIX = "tvGame";

    /**
     * Marks a download that has not reached end of stream; downloadFile strips it from the name
     * once the body has been fully written.
     */
    public static final String TEMP_SUFFIX = ".part";
    public static final String TAG = "CheckUpdateDownloader";
    private OkHttpClient mOkHttpClient;
    private File mRootDir;
    private static CheckUpdateDownloader instance;

    /**
     * Created lazily on the first call; every caller then shares the same client, isDownloading
     * flag, callback and updateState.
     */
    public static CheckUpdateDownloader getInstance() {
        if (instance == null) {
            instance = new CheckUpdateDownloader();
        }
        return instance;
    }


    public interface Callback {
        void onComplete(File apkFile);

        void onError(Throwable exception);
    }

    private Callback callback;
    /**
     * Set when a download starts and cleared on completion, on error and on every onNext outcome,
     * so a new download can begin.
     */
    private boolean isDownloading;

    private CheckUpdateDownloader() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        // Initial state; resetState replaces it, and each download writes into whichever instance
        // is current.
        updateState = new UpdateState();
    }

    /**
     * Runs length lookup, file selection and download as one chained Observable; the Callback
     * receives either onComplete with the renamed .apk or onError.
     */
    public void download(final String url, final Context context, final File rootDir, final Callback callback) {
        // A second call during a download only shows a toast; its callback is never invoked.
        if (isDownloading) {
            Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
        } else {
            isDownloading = true;
            this.callback = callback;
            mRootDir = rootDir;
            //1.根据URL获取远程文件长度
            getRemoteFileLength(url).flatMap(new Func1<Long, Observable<File>>() {
                @Override
                public Observable<File> call(Long aLong) {
                    //2.创建或者挑选（继续下载）1个或者多个本地文件
                    return buildTargetFile(context, rootDir, aLong);
                }
            }).flatMap(new Func1<File, Observable<File>>() {
                @Override
                public Observable<File> call(File file) {
                    //3.下载文件
                    return downloadFile(url, file);
                }
            }).subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<File>() {
                        @Override
                        public void onCompleted() {
                            isDownloading = false;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            isDownloading = false;
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        }

                        @Override
                        public void onNext(File file) {
                            String fileName = file.getName();
                            LOG.i(TAG, "校验文件名-->" + fileName);
                            // Name format tvGame_process_pid_length_.dat splits into five parts,
                            // with index 3 the length the server reported, e.g. 5000 for
                            // tvGame_app_1234_5000_.dat.
                            String[] param = fileName.split("_");
                            String length = param[3];
                            LOG.i(TAG, "记录文件长度-->" + length + "--真实文件长度-->" + file.length());
                            // A size that differs from the recorded server length means the file
                            // holds other bytes than the expected ones, so it is deleted and
                            // reported as a failure.
                            if (Long.valueOf(length) != file.length()) {
                                FileUtil.delete(file);
                                LOG.i(TAG, "文件长度不一致,文件被复写过");
                                updateState.updateFail = true;
                                isDownloading = false;
                                if (callback != null) {
                                    callback.onError(new Exception("文件长度不一致"));
                                }
                                return;
                            }
                            File newFile;
                            if (REAL_FILE_NAME.equals("")) {
                                newFile = new File(mRootDir, "/" + ROOT_DIR + "/"
                                        + String.valueOf(System.currentTimeMillis())
                                        + REAL_FILE_SUFFIX);
                            } else {
                                newFile = new File(mRootDir, "/" + ROOT_DIR + "/"
                                        + REAL_FILE_NAME
                                        + REAL_FILE_SUFFIX);
                            }
                            // Moves the verified .dat to rootDir/apk/<name>.apk; only a successful
                            // rename reaches onComplete.
                            boolean b = file.renameTo(newFile);
                            LOG.i(TAG, "renameTo-->" + b);
                            // Recorded even when the rename fails, so apkFile can point at a file
                            // that does not exist.
                            updateState.apkFile = newFile;
                            LOG.i(TAG, "xiaoy下载完成文件-->" + newFile.getName()
                                    + "--位置-->" + newFile.getAbsolutePath());
                            isDownloading = false;
                            if (b) {
                                if (callback != null) {
                                    callback.onComplete(newFile);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(new Exception("最终校验没有完成"));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 下载文件
     *
     * @param url
     * @return Observable<File>
     */
    private Observable<File> downloadFile(final String url, final File targetFile) {
        // Emits the finished file with .part removed, or an error for a null target, an
        // unsuccessful response, an I/O failure or a failed rename.
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {

                if (targetFile == null) {
                    LOG.i(TAG, "正在下载");
                    subscriber.onError(new Exception("正在下载"));
                } else {
                    // Both counters start at the bytes already on disk; rangeLength keeps that
                    // starting offset while currentLength grows with each read.
                    updateState.currentLength = targetFile.length();
                    updateState.rangeLength = targetFile.length();
                    try {
                        InputStream inputStream = null;
                        FileOutputStream fos = null;
                        byte[] readBytes = new byte[8192];
                        Request.Builder builder = new Request.Builder();
                        //如果文件存在，并且有内容，表示继续下载
                        if (targetFile.length() > 0) {
                            // Asks the server for the bytes from the current file size to the end,
                            // e.g. bytes=2048- when 2048 bytes are already stored.
                            builder.addHeader("Range", "bytes=" + targetFile.length() + "-");
                            //禁止gzip压缩
                            builder.addHeader("Accept-Encoding", "");
                        }
                        Request request = builder.url(url).build();
                        Response response = mOkHttpClient.newCall(request).execute();
                        if (response != null) {
                            // Any non-2xx status closes the body and fails with UpdateException(1)
                            // without touching the file.
                            if (!response.isSuccessful()) {
                                response.body().close();
                                subscriber.onError(new UpdateException(1));
                                return;
                            }
                            // Only a 206 Partial Content reply means the Range was honoured; any
                            // other success status carries the whole body, so the file is
                            // overwritten from the start.
                            boolean append = response.code() == 206;
                            if (!append) {
                                updateState.currentLength = 0;
                            }
                            try {
                                inputStream = response.body().byteStream();
                                fos = new FileOutputStream(targetFile.getAbsoluteFile(), append);
                                int readLength;
                                // currentLength is updated before each write, which is what
                                // buildProgressInt reads.
                                while ((readLength = inputStream.read(readBytes)) != -1) {
                                    updateState.currentLength += readLength;
                                    fos.write(readBytes, 0, readLength);
                                }
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } finally {
                                    response.body().close();
                                }
                            }
                            //去除临时标识
                            String replace = targetFile.getName().replace(TEMP_SUFFIX, "");
                            File newFile = new File(targetFile.getParentFile(), replace);
                            boolean b = targetFile.renameTo(newFile);
                            if (b) {
                                subscriber.onNext(newFile);
                            } else {
                                subscriber.onError(new Exception("下载失败"));
                            }
                        }
                    } catch (IOException e) {
                        subscriber.onError(new UpdateException(1));
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * 创建或挑选用于断点续传的本地文件
     * <p>
     * 文件名格式：tvGame_进程名_进程号_长度_.dat(.part)
     */
    private Observable<File> buildTargetFile(final Context context, final File rootDir, final long fileLength) {
        // Picks the longest local file whose name records the same length as the server file,
        // renames it to this process's name and emits it; with no candidate it creates an empty
        // .part file.
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                ActivityManager activityManager = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                //得到系统中正在运行进程
                List<ActivityManager.RunningAppProcessInfo> processInfos =
                        activityManager.getRunningAppProcesses();
                //挑选长度与服务器一致的文件，进行断点下载
                File downsDir = new File(rootDir, ROOT_DIR);
                // Creates rootDir/apk on first use so listFiles can return entries.
                if (!downsDir.exists() || !downsDir.isDirectory()) {
                    downsDir.mkdirs();
                }
                File[] files = downsDir.listFiles();
                File targetFile = null;
                if (files != null && files.length > 0)
                    for (File itemFile : files) {
                        boolean b = pickFile2ContinueDownload(itemFile, processInfos, fileLength);
                        if (b) {
                            // Among matching files the largest one wins, because it needs the
                            // fewest bytes fetched again.
                            if (targetFile != null && targetFile.length() < itemFile.length()) {
                                targetFile = itemFile;
                            } else if (targetFile == null) {
                                targetFile = itemFile;
                            }
                        }
                    }


                // Underscores in the process name become dashes so the name still splits into five
                // fields, e.g. com.a_b, pid 1234, length 5000 gives tvGame_com.a-b_1234_5000_.dat.
                String targetName = TEMP_PREFIX + "_" + String.valueOf(getProcessName(android.os.Process.myPid(), context)).replace("_", "-") +
                        "_" + android.os.Process.myPid() + "_" + fileLength + "_.dat";
                File downloadFile = null;
                if (targetFile != null) {
                    // A picked file keeps its .part suffix only if it had one, so a file that
                    // already finished stays marked finished.
                    if (targetFile.getName().contains(TEMP_SUFFIX)) {
                        targetName = targetName + TEMP_SUFFIX;
                    }
                    downloadFile = new File(downsDir, targetName);
                    targetFile.renameTo(downloadFile);
                } else {
                    try {
                        targetName = targetName + TEMP_SUFFIX;
                        File file = new File(downsDir, targetName);
                        // If the .part file already exists, downloadFile stays null and
                        // downloadFile later reports it as an error.
                        if (!file.exists()) {
                            downloadFile = new File(downsDir, targetName);
                            downloadFile.createNewFile();
                        }

                    } catch (IOException e) {
                        subscriber.onError(e);
                        e.printStackTrace();
                        return;
                    }

                }
                subscriber.onNext(downloadFile);
            }
        });
    }

    /**
     * True only for an existing regular file whose name has exactly five underscore fields, starts
     * with tvGame and records a length equal to fileLength.
     */
    private boolean pickFile2ContinueDownload(File f, List<ActivityManager.RunningAppProcessInfo> progressInfos,
                                              long fileLength) {
        boolean b = false;
        if (f.exists() && f.isFile()) {
            String fileName = f.getName();
            LOG.i(TAG, "校验文件名-->" + fileName);
            String[] param = fileName.split("_");
            if (param.length == 5 && param[0].equals("tvGame")) {
                String length = param[3];
                LOG.i(TAG, "文件长度-->" + length + "--服务器文件长度-->" + fileLength);
                // Long.valueOf throws NumberFormatException when the fourth field is not a number,
                // which fails the whole subscription.
                if (Long.valueOf(length) == fileLength) {
                    b = true;
                } else {
                    LOG.i(TAG, "文件长度不一致");
                }
            }
        }
        return b;
    }


    //进程号,和上下文,来获取当前的进程名
    private String getProcessName(int pID, Context context) {
        // Returns null when no running process has this pid, which buildTargetFile turns into the
        // text "null" via String.valueOf.
        String processName = null;
        // ActivityManager 管理各个运行的进程,可以获取正在运行的进程信息
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 得到一个运行的进程的列表
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        // 每一个运行的进程信息保存在RunningAppProcessInfo
        for (ActivityManager.RunningAppProcessInfo info : l) {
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


    /**
     * 根据URL获取远程文件长度
     *
     * @param url
     * @return
     */
    private Observable<Long> getRemoteFileLength(final String url) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Request.Builder builder = new Request.Builder();
                //禁止gzip压缩
                builder.addHeader("Accept-Encoding", "identity");
                Request request = builder.url(url).build();
                try {
                    // The body is closed without being read; only its declared length is used, and
                    // OkHttp reports -1 when the response gives no length.
                    Response response = mOkHttpClient.newCall(request).execute();
                    long resLength;
                    try {
                        resLength = response.body().contentLength();
                    } finally {
                        response.body().close();
                    }
                    // Stored before emission so buildProgressInt has a denominator once bytes
                    // start arriving.
                    updateState.fileLength = resLength;
                    subscriber.onNext(resLength);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }


    public UpdateState getUpdateState() {
        return updateState;
    }

    private UpdateState updateState;

    /**
     * Replaces rather than clears the state, so a holder of the earlier object from getUpdateState
     * keeps seeing old values.
     */
    public void resetState() {
        this.updateState = new UpdateState();
    }

    /**
     * Public mutable fields written by the download thread and read by callers through
     * getUpdateState.
     */
    public static class UpdateState {
        public long currentLength;
        public long fileLength;
        public long rangeLength;
        public int progress;
        public File apkFile;
        public boolean updateFail = false;

        /*
        * 构造进度int 0->100
        * */
        public int buildProgressInt() {
            // For example 2500 of 10000 bytes gives 25; with fileLength 0 the double division
            // yields NaN or Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
            return (int) (currentLength * 100.0 / fileLength);
        }
    }
}
