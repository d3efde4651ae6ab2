/*
 * Downloads an update file over HTTP on a new RxJava thread, resuming from a leftover partial file
 * when one fits, then checks the result and installs it. download() chains three steps: a first
 * request learns the remote length, buildTargetFile picks or creates a file under rootDir/sdk
 * whose name encodes process name, pid and that length, and downloadFile writes the bytes and
 * drops the .part suffix. The subscriber then compares the length on disk with the length in the
 * name, and either keeps the file as an APK or moves it to plugin.dat in the app files dir.
 * Progress and failure go into a shared UpdateState that callers read through getUpdateState().
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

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

/**
 * 更新下载
 */
public class UpdateDownloader {

    private OkHttpClient mOkHttpClient;
    /**
     * Replaced by each download() call and written from the worker thread; it is null until
     * download() has been called once.
     */
    private UpdateState updateState;

    /**
     * Static switch read both when naming the target file (.apk or .dat) and when the finished
     * file is handled, so it must be set before download() is called.
     */
    private static boolean isApk = false;

    public static void setIsApk(boolean isApk) {
        UpdateDownloader.isApk = isApk;
    }

    private static UpdateDownloader instance;

    /**
     * Lazily creates the single instance on first call, so one OkHttp client with the timeouts
     * below serves every download.
     */
    public static UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }

    private UpdateDownloader() {
        mOkHttpClient = new OkHttpClient();
        // Read, write and connect timeouts are each 30 seconds, so a stalled connection fails with
        // an IOException after that long instead of hanging.
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
    }

    public void download(final String url, final Context context, final File rootDir) {
        // A fresh state per call, so flags and counters from an earlier download never carry over.
        updateState = new UpdateState();
        // Each step runs only after the previous one emits, all on a new thread; an error in any
        // step skips the rest and lands in onError below.
        getRemoteFileLength(url)
                .flatMap(new Func1<Long, Observable<File>>() {
                    @Override
                    public Observable<File> call(Long aLong) {
                        return buildTargetFile(context, rootDir, aLong);
                    }
                })
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file) {
                        return downloadFile(url, file);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Every failure from the chain, including network errors and a target that
                        // already exists, is reported only through this flag.
                        updateState.updateFail = true;
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        String name = file.getName();
                        LOG.self().hzw("校验文件名-->" + name);

                        // A finished name such as plugin_app_1234_5000_.dat splits into plugin,
                        // app, 1234, 5000 and .dat, so split[3] is the length the server reported
                        // before the download began.
                        String[] split = name.split("_");
                        // Names with another shape, for example a process name that contains an
                        // underscore, give a different part count and are deleted as failures.
                        if (split.length == 5 && split[0].equals("plugin")) {
                            String realLength = split[3];

                            LOG.self().hzw("记录文件长度-->" + realLength + "--真实文件长度-->" + file.length());
                            // A length that differs from the recorded one means the file was
                            // written over or cut short, so it is removed rather than installed.
                            if (Long.valueOf(realLength) != file.length()) {
                                FileUtil.delete(file);
                                LOG.self().hzw("文件长度不一致,文件被复写过");
                                updateState.updateFail = true;
                                return;
                            } else {
                                // In APK mode the file stays in rootDir/sdk under its downloaded
                                // name and is handed over only through apkFile.
                                if (isApk) {
                                    updateState.apkFile = file;
                                    return;
                                }

                                File sdkFile = sdkFile(context);
                                if (sdkFile.exists() || sdkFile.isFile()) {
                                    FileUtil.delete(sdkFile);
                                }

                                // File.renameTo reports failure by returning false rather than
                                // throwing, for instance when rootDir lies on another file system
                                // than the files dir, and that case marks the update failed.
                                boolean b = file.renameTo(sdkFile(context));
                                LOG.self().hzw("renameTo-->" + b);
                                if (b) {
                                    File cfgFile = cfgFile(context);
                                    LOG.self().hzw("cfgFile-->" + (cfgFile.exists() || cfgFile.isFile()));
                                    // Once the new plugin is in place the config.properties beside
                                    // it is deleted; the outcome of that delete does not affect
                                    // success.
                                    if (cfgFile.exists() || cfgFile.isFile()) {
                                        boolean delete = FileUtil.delete(cfgFile);
                                        LOG.self().hzw("delete-->" + delete);
                                        if (delete) {
                                            LOG.self().hzw("sdk 升级完毕");
                                        }
                                    }
                                } else {
                                    updateState.updateFail = true;
                                    return;
                                }
                                // apkFile is set in this branch too and then points at plugin.dat,
                                // so callers reading it get the installed file in either mode.
                                updateState.apkFile = sdkFile;
                                LOG.self().hzw("xiaoy下载完成文件-->" + sdkFile.getName() + "--位置-->" + sdkFile.getAbsolutePath());
                                return;
                            }
                        } else {
                            FileUtil.delete(file);
                            updateState.updateFail = true;
                            return;
                        }
                    }
                });
    }

    /**
     * Learns the total size with a plain GET whose body is closed unread, and stores it in
     * updateState.fileLength for progress. Accept-Encoding identity stops OkHttp from asking for
     * gzip, so Content-Length gives the raw byte count that later file names and length checks
     * rely on; OkHttp reports -1 when no length is sent.
     */
    private Observable<Long> getRemoteFileLength(final String url) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Request.Builder builder1 = new Request.Builder();
                builder1.addHeader("Accept-Encoding", "identity");
                Request request = builder1.url(url).build();
                try {
                    Response response = mOkHttpClient.newCall(request).execute();
                    long fileLength = response.body().contentLength();
                    response.body().close();
                    updateState.fileLength = fileLength;
                    subscriber.onNext(fileLength);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Chooses where to write: among files in rootDir/sdk that pickFile2ContinueDownload accepts,
     * the largest wins and is renamed to this process's name so the download resumes from its
     * bytes. Without a candidate a new empty .part file is created; if one with that name already
     * exists, null is emitted and downloadFile turns it into an error.
     */
    private Observable<File> buildTargetFile(final Context context, final File rootDir, final long fileLength) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context
                        .ACTIVITY_SERVICE);

                // The running-process list lets files owned by live processes be skipped.
                List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
                File file2 = new File(rootDir, "sdk");
                if (!file2.exists() || !file2.isDirectory()) {
                    file2.mkdirs();
                }
                File pickedFile = null;
                File[] files = file2.listFiles();
                if (null != files && files.length > 0) {
                    for (File file : files) {
                        boolean fileContinue = pickFile2ContinueDownload(file, processInfos, fileLength);
                        if (fileContinue) {
                            if (null == pickedFile) {
                                pickedFile = file;
                            } else {
                                // The larger candidate wins because it already holds more
                                // downloaded bytes.
                                if (pickedFile.length() < file.length()) {
                                    pickedFile = file;
                                }
                            }
                        }
                    }
                }

                //组建成一个文件名
                String subname;
                if (isApk){
                    subname = "_.apk";
                }else {
                    subname = "_.dat";
                }

                // Example: process app, pid 1234 and a 5000-byte remote file give
                // plugin_app_1234_5000_.dat, with .part appended while still downloading.
                String name = "plugin_" + getProcessName(Process.myPid(), context) + "_" + Process.myPid() + "_" + fileLength + subname;
                if (null != pickedFile) {
                    // A candidate keeps its .part marker only if it had one, so a complete
                    // leftover is renamed to a finished name.
                    if (pickedFile.getName().contains(".part")) {
                        name = name + ".part";
                    }
                    File file = new File(file2, name);
                    pickedFile.renameTo(file);
                    pickedFile = file;
                } else {
                    try {
                        name = name + ".part";
                        File file = new File(file2, name);
                        if (!file.exists()) {
                            pickedFile = new File(file2, name);
                            pickedFile.createNewFile();
                        }
                    } catch (IOException e) {
                        subscriber.onError(e);
                        e.printStackTrace();
                    }
                }
                subscriber.onNext(pickedFile);
            }
        });
    }

    /**
     * 判断文件能不能用来继续下载
     */
    private boolean pickFile2ContinueDownload(File file, List<ActivityManager
            .RunningAppProcessInfo>
                                                      processInfos, long
                                                      remoteFileLength) {
        // A file qualifies only if its name has the five-part plugin shape, its recorded length
        // equals the current remote length, and no running process has both its process name and
        // its pid; a non-numeric length or pid segment throws NumberFormatException.
        boolean fileContinue = false;
        if (file.exists() && file.isFile()) {
            //校验名称
            String name = file.getName();
            LOG.self().hzw("校验文件名-->" + name);
            String[] split = name.split("_");
            if (split.length == 5 && split[0].equals("plugin")) {
                String realLength = split[3];
                LOG.self().hzw("文件长度-->" + realLength + "--服务器文件长度-->" + remoteFileLength);
                if (Long.valueOf(realLength) == remoteFileLength) {
                    String processName = split[1];
                    String pid = split[2];
                    for (ActivityManager.RunningAppProcessInfo item : processInfos) {
                        // A live owner may still be writing the file, so it is left alone; this
                        // also covers files named after the calling process itself.
                        if (item.processName.equals(processName) && Integer.valueOf(pid) == item.pid) {
                            return fileContinue;
                        }
                    }
                    fileContinue = true;
                } else {
                    LOG.self().hzw("文件长度不一致");
                }
            }
        }
        return fileContinue;
    }

    /**
     * Returns the name of the running process with the given pid, or null when none matches; a
     * null becomes the text null inside the generated file name.
     */
    private String getProcessName(int pID, Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        for (Iterator i = l.iterator(); i.hasNext(); ) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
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
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // Null comes from buildTargetFile when a .part file with the same name already
                // exists, and is reported as an error.
                if (targetFile == null) {
                    LOG.self().hzw("正在下载");
                    subscriber.onError(new Exception("正在下载"));
                    return;
                }

                // rangeLength keeps the starting offset and currentLength grows from it, so
                // progress counts bytes already on disk.
                updateState.currentLength = targetFile.length();
                updateState.rangeLength = targetFile.length();
                try {

                    InputStream inputStream;
                    //开始下载

                    byte[] buf = new byte[8 * 1024];
                    int len;

                    Request.Builder builder = new Request.Builder();
                    //已有部分内容时从断点继续下载
                    if (targetFile.length() > 0) {
                        // Example: 3000 bytes on disk sends Range: bytes=3000-, asking the server
                        // only for the rest.
                        builder.addHeader("Range", "bytes=" + targetFile.length() + "-");
                    }
                    Request request = builder.url(url).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    if (response != null) {
                        if (!response.isSuccessful()) {
                            response.body().close();
                            subscriber.onError(new IOException("下载失败"));
                            return;
                        }
                        // Appending is valid only when the server answers 206 Partial Content; a
                        // 200 carries the whole file, so the file is overwritten from the start
                        // and both counters restart at zero.
                        boolean append = targetFile.length() > 0 && response.code() == 206;
                        if (!append) {
                            updateState.currentLength = 0;
                            updateState.rangeLength = 0;
                        }
                        inputStream = response.body().byteStream();
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(targetFile.getAbsoluteFile(), append);
                            while ((len = inputStream.read(buf)) != -1) {
                                updateState.currentLength += len;
                                fos.write(buf, 0, len);
                            }
                        } finally {
                            // Nested finally blocks close the input stream even if closing the
                            // file stream throws.
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } finally {
                                inputStream.close();
                            }
                        }

                        // Dropping .part marks the file complete; an IOException during the copy
                        // leaves the .part name so a later call can resume from it.
                        String name = targetFile.getName().replace(".part", "");
                        File file = new File(targetFile.getParentFile(), name);
                        boolean b = targetFile.renameTo(file);
                        if (b) {
                            subscriber.onNext(file);
                        } else {
                            subscriber.onError(new Exception("下载失败"));
                        }

                    }

                } catch (IOException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    private static File dexFile(Context context) {
        return new File(baseDir(context), "/sdk/dex");
    }

    private static File resFile(Context context) {
        return new File(baseDir(context), "/sdk/res");
    }

    private static File cfgFile(Context context) {
        return new File(baseDir(context), "/sdk/config.properties");
    }

    private static File sdkFile(Context context) {
        return new File(baseDir(context), "/sdk/plugin.dat");
    }

    /**
     * Every fixed path below resolves under the app's internal files dir, independent of the
     * rootDir used for downloads.
     */
    private static File baseDir(Context context) {
        return context.getFilesDir();
    }

    public UpdateState getUpdateState() {
        return updateState;
    }

    /**
     * Mutable holder shared between the download thread and whoever reads it; progress is never
     * written by this class.
     */
    public static class UpdateState {
        public boolean updateFail;
        public int progress;
        public long currentLength;
        public long rangeLength;
        public long fileLength;
        public File apkFile;

        public UpdateState() {
            updateFail = false;
        }

        /**
         * Percent done as an int, e.g. currentLength 2500 of fileLength 10000 gives 25. With
         * fileLength 0 the double division yields NaN or infinity, which the cast turns into 0 or
         * Integer.MAX_VALUE; a -1 length gives a negative result.
         */
        public int buildProgressInt() {
            return (int) (currentLength * 100.0 / (fileLength));
        }
    }
}
