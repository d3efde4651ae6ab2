/*
 * Downloads an APK from a URL on a background thread, resuming a partial file left in rootDir by a
 * process that is no longer running, then checks the result and moves it into the APK root
 * directory. download chains getRemoteFileLength, buildTargetFile and downloadFile as RxJava
 * stages, and the Subscriber checks and delivers the final file. The stages share one UpdateState
 * per download: the length stage writes fileLength and the download stage writes currentLength, so
 * callers can poll progress through getUpdateState. The URL stays in downLoadingQueue while in
 * flight and goes into completedMap once the file has been verified and renamed.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadManager {


    /**
     * Work files are named PREFIX_processName_pid_length plus SUFFIX, with ".part" appended while
     * incomplete; for example "xyapk_com.foo_1234_5000_.apk" splits on "_" into five parts, with
     * the expected byte length at index 3.
     */
    private static final String PREFIX = "xyapk";
    private static final String SUFFIX = "_.apk";

    /**
     * Set in download and cleared in onCompleted or onError, which run on the worker thread;
     * volatile so the caller's thread sees the reset.
     */
    private volatile boolean isDownloading;//防止重复调用
    /**
     * Replaced at the start of each download, so a reference obtained earlier keeps describing the
     * earlier attempt.
     */
    private UpdateState updateState;//下载状态
    private Callback callback;//下载情况回调

    private OkHttpClient mOkHttpClient = new OkHttpClient();//下载客户端

    private static DownloadManager instance;//单例
    public boolean isDownLoadComplete;//是否下载完成

    /**
     * 单例
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    //单例
    private DownloadManager() {
        // The same timeouts apply to both the length request and the body download, since both use
        // this client.
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        downLoadingQueue = new ConcurrentLinkedQueue<>();
        completedMap = new ConcurrentHashMap<>();
    }

    /**
     * Holds URLs whose download stage has started; they are removed on error, on failed
     * verification and after verification.
     */
    private ConcurrentLinkedQueue<String> downLoadingQueue; //正在下载的文件名队列
    /**
     * Maps a URL to its final APK file; an entry is written only when the final rename succeeds,
     * and the first entry for a URL is kept.
     */
    private ConcurrentHashMap<String ,File> completedMap;//已下载完成的文件

    /**
     * 开始下载
     */
    public void download(final String url, final Context context, final File rootDir) {
        // The Toast is shown on the calling thread, so a repeated call must come from a thread
        // with a Looper, such as the main thread.
        if (isDownloading) {
            Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
            return;
        } else {

            isDownloading = true;
            // Created before the pipeline starts, because getRemoteFileLength and downloadFile
            // write into it.
            updateState = new UpdateState();

            //获取服务器文件长度
            //  创建新的下载文件
            //  下载到新文件
            //  校验

            getRemoteFileLength(url)
                    .flatMap(new Func1<Long, Observable<File>>() {
                        @Override
                        public Observable<File> call(Long aLong) {
                            //创建或者选择上次中断的文件
                            return buildTargetFile(context, rootDir, aLong);
                        }
                    })
                    .flatMap(new Func1<File, Observable<File>>() {
                        @Override
                        public Observable<File> call(File file) {
                            //下载到file里
                            return downloadFile(url, file);
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<File>() {
                        // With subscribeOn(newThread) and no observeOn, these methods run on the
                        // worker thread, so the Callback is not invoked on the main thread.
                        @Override
                        public void onCompleted() {
                            isDownloading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached for failures in any stage, including a non-success HTTP
                            // response or a failed rename in downloadFile.
                            isDownloading = false;
                            updateState.updateFail = true;
                            if (e != null) {
                                e.printStackTrace();
                            }
                            if (callback != null) callback.onError(new Exception("下载异常"));

                            //下载失败,清除队列中的信息
                            if(downLoadingQueue!=null&&downLoadingQueue.contains(url)){
                                downLoadingQueue.remove(url);
                            }
                        }

                        @Override
                        public void onNext(File file) {

                            //校验文件长度
                            final String name = file.getName();
                            LOG.self().hzw("校验文件名-->" + name);
                            // Checks the name again because downloadFile only strips ".part"; a
                            // name that does not give five parts starting with PREFIX means the
                            // file cannot be trusted.
                            String[] nameArray = name.split("_");
                            if (nameArray.length != 5 || !nameArray[0].equals(PREFIX)) {
                                //文件未成功下载，已删除
                                FileUtil.delete(file);
                                updateState.updateFail = true;
                                if (downLoadingQueue != null) downLoadingQueue.remove(url);
                                if (callback != null) callback.onError(new Exception("最终校验没有完成"));
                                return;
                            }
                            final String fileLength = nameArray[3];
                            LOG.self().hzw("记录文件长度-->" + fileLength + "--真实文件长度-->" + file.length());
                            // The length in the name came from the server at the start; a mismatch
                            // with the bytes on disk means another writer changed the file, so it
                            // is deleted.
                            if (Long.valueOf(fileLength) != file.length()) {
                                //文件未成功下载，已删除
                                FileUtil.delete(file);
                                LOG.self().hzw("文件长度不一致, 文件被复写过");
                                updateState.updateFail = true;
                                if (downLoadingQueue != null) downLoadingQueue.remove(url);
                                if (callback != null) callback.onError(new Exception("最终校验没有完成"));
                                return;
                            }

                            // The substring keeps the leading "/", e.g. ".../game.apk" gives
                            // "/game.apk", which File resolves as a child of the APK root
                            // directory.
                            File targetFile = new File(FileUtil.getAPKRootDir(context), url.substring(url.lastIndexOf("/")));
                            if (targetFile.exists() || targetFile.isFile()){
                                FileUtil.delete(targetFile);//删除旧文件
                            }
                            // apkFile is set whether or not the rename worked; only the rename
                            // result decides between onComplete and onError.
                            boolean rename = file.renameTo(targetFile);

                            updateState.apkFile = targetFile;//保存引用

                            //校验完成，清除队列中的信息
                            if(downLoadingQueue!=null&&downLoadingQueue.contains(url)){
                                downLoadingQueue.remove(url);
                            }

                            if (rename) {
                                //更新完成的map
                                if(completedMap!=null&&!completedMap.containsKey(url)){
                                    completedMap.put(url,targetFile);
                                }

                                if (callback != null) callback.onComplete(targetFile);
                            } else {
                                if (callback != null) callback.onError(new Exception("最终校验没有完成"));
                            }
                        }
                    });
        }

    }

    /**
     * 拿到服务器端的文件总长度
     */
    private Observable<Long> getRemoteFileLength(final String url) {
        // Accept-Encoding identity asks the server not to compress the body, so contentLength
        // matches the byte count written to disk; OkHttp reports -1 when the length is unknown.
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Request.Builder builder = new Request.Builder();
                builder.addHeader("Accept-Encoding", "identity");
                Request request = builder.url(url).build();
                try {
                    Response response = mOkHttpClient.newCall(request).execute();
                    long length = response.body().contentLength();
                    response.body().close();
                    // Stored before emitting so progress polling has a total as soon as the
                    // download stage starts.
                    updateState.fileLength = length;
                    subscriber.onNext(length);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 创建新的文件或者选择或继续未完成的文件
     */
    private Observable<File> buildTargetFile(final Context context, final File rootDir, final long fileLength) {

        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {

                // The running-process list lets pickFile2ContinueDownload skip files whose owning
                // process is still alive and may still be writing them.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

                File downsDir = new File(rootDir.getAbsolutePath());

                if (!downsDir.exists() || !downsDir.isDirectory()) {
                    downsDir.mkdirs();
                }

                File thisFile = null;

                //遍历找上次中断下载的文件
                File[] files = downsDir.listFiles();
                if (files != null && files.length > 0) {

                    // The first file that qualifies is taken; the remaining files are left
                    // untouched.
                    for (int i = 0; i < files.length; i++) {
                        File temp = files[i];
                        boolean shouldContinue = pickFile2ContinueDownload(temp, processInfos, fileLength);
                        if (shouldContinue) {
                            thisFile = temp;
                            LOG.self().hzw("找到了中断文件 -->" + thisFile.getAbsolutePath());
                            break;
                        }
                    }

                }


                //生成下载文件名
                File target = null;
                // Encodes this process's name, pid and the server length, e.g.
                // "xyapk_com.foo_1234_5000_.apk", so other processes can later tell who owns the
                // file.
                String finalName = PREFIX + "_" + getProcessName(android.os.Process.myPid(), context) + "_" + android.os.Process.myPid() + "_" + fileLength + SUFFIX;

                if (thisFile != null) {
                    // Renaming claims the orphaned file for this process while keeping its ".part"
                    // state, so later calls see it as owned by a live process.
                    String path = thisFile.getName().contains(".part") ? finalName + ".part" : finalName;
                    target = new File(downsDir, path);
                    thisFile.renameTo(target);
                } else {
                    try {
                        LOG.self().hzw("没有找到中断文件 ！！！");
                        finalName += ".part";
                        File temp = new File(downsDir, finalName);
                        target = temp;
                        // A ".part" file with this exact name can already exist from an earlier
                        // call in this same process; it is reused, and its length becomes the
                        // resume offset.
                        if (!temp.exists()) {
                            target = new File(downsDir, finalName);
                            target.createNewFile();
                        }
                    } catch (IOException e) {
                        subscriber.onError(e);
                        e.printStackTrace();
                        return;
                    }
                }

                subscriber.onNext(target);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * 挑选出中断的文件,重新下载
     */
    private boolean pickFile2ContinueDownload(File file, List<ActivityManager.RunningAppProcessInfo> processInfos, long remoteFileLength) {
        // A file qualifies only if its name parses, its recorded length equals the current server
        // length, and no running process matches both its recorded name and pid.
        if (file.exists() && file.isFile()) {
            final String name = file.getName();
            LOG.self().hzw("校验文件名-->" + name);
            String[] nameArray = name.split("_");
            if (nameArray.length != 5 || !nameArray[0].equals(PREFIX)) {
                return false;
            }
            LOG.self().hzw("文件长度-->" + nameArray[3] + "--服务器文件长度-->" + remoteFileLength);
            // A different server length means the remote file changed, so resuming would mix bytes
            // from two versions.
            if (Long.valueOf(nameArray[3]) != remoteFileLength) {
                LOG.self().hzw("文件长度不一致");
                return false;
            }
            String processName = nameArray[1];
            String pid = nameArray[2];
            //文件所属进程仍在运行时不接管
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.processName.equals(processName) && Integer.valueOf(pid) == info.pid) {
                    return false;
                }
            }
            // Reaching here means the owner is gone, so its partial data can be resumed.
            return true;
        }
        return false;
    }

    /**
     * Scans every running process and returns the name of the last one with this pid, or null if
     * none matches, which then appears as "null" in the file name.
     */
    private String getProcessName(int pid, Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pid) {
                    processName = info.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * 下载到指定的文件
     *
     * @param url        下载连接
     * @param targetFile 存储下载的文件
     * @return File 下载后的文件
     */
    private Observable<File> downloadFile(final String url, final File targetFile) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // Guards against a null file reaching this stage, which ends the pipeline with an
                // error.
                if (targetFile == null) {
                    LOG.self().hzw("正在下载");
                    subscriber.onError(new Exception("正在下载"));
                    return;
                }

                //添加到正在下载的队列
                if(downLoadingQueue!=null&&!downLoadingQueue.contains(url)){
                    downLoadingQueue.add(url);
                }

                // The existing file length is the resume offset; rangeLength keeps it while
                // currentLength grows.
                updateState.currentLength = targetFile.length();
                updateState.rangeLength = targetFile.length();

                LOG.self().hzw("currentLength：" + targetFile.length()+",currentThread:"+Thread.currentThread().getName());

                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    final byte[] data = new byte[8192];

                    //断点续传
                    int length = -1;
                    final Request.Builder builder = new Request.Builder();
                    // A non-empty file asks only for the remaining bytes, e.g. 3000 bytes on disk
                    // sends "bytes=3000-".
                    if (targetFile.length() > 0) {
                        builder.addHeader("Range", "bytes=" + targetFile.length() + "-");
                    }
                    Request request = builder.url(url).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    if (response != null) {
                        if (!response.isSuccessful()) {
                            response.body().close();
                            subscriber.onError(new Exception("下载失败"));
                            return;
                        }
                        // A 206 (Partial Content) response means the server honoured the range, so
                        // bytes are appended; any other success code carries the full body, so the
                        // file is overwritten and progress restarts at 0.
                        boolean append = response.code() == 206;
                        if (!append) {
                            updateState.currentLength = 0;
                        }
                        is = response.body().byteStream();
                        fos = new FileOutputStream(targetFile.getAbsoluteFile(), append);
                        // currentLength grows per chunk of up to 8192 bytes, which is what
                        // buildProgressInt reads.
                        while ((length = is.read(data)) != -1) {
                            updateState.currentLength += length;
                            fos.write(data, 0, length);
                        }
                        fos.close();
                        is.close();

                        // Removing ".part" marks the file as complete on disk; the Subscriber then
                        // checks its length against the name.
                        String name = targetFile.getName().replace(".part", "");
                        File dest = new File(targetFile.getParentFile(), name);
                        boolean result = targetFile.renameTo(dest);
                        if (result) {
                            subscriber.onNext(dest);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception("下载失败"));
                        }
                    }
                } catch (IOException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public UpdateState getUpdateState() {
        return updateState;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Mutable progress snapshot shared between the worker thread and pollers; its fields are plain
     * and unsynchronized.
     */
    public static class UpdateState {
        public long currentLength;
        /**
         * Byte offset the current attempt resumed from; stays 0 for a fresh file.
         */
        public long rangeLength;
        public long fileLength;
        /**
         * Never written in this class; buildProgressInt computes progress on demand instead.
         */
        public int progress;
        public File apkFile;
        public boolean updateFail = false;

        /**
         * Returns whole percent, e.g. 2500 of 5000 bytes gives 50; an unknown (-1) or zero total
         * gives 0.
         */
        public int buildProgressInt() {
            if (fileLength <= 0) return 0;
            return (int) (currentLength * 100.0 / fileLength);
        }
    }

    /**
     * Called from the worker thread; onError receives a new Exception with a fixed message instead
     * of the original cause.
     */
    public interface Callback {
        void onError(Throwable throwable);

        void onComplete(File file);
    }



    /**
     * 获取正在下载的队列
     */
    public ConcurrentLinkedQueue<String> getDownLoadingQueue() {
        return downLoadingQueue;
    }
    /**
     * 设置正在下载的队列
     */
    public void setDownLoadingQueue(ConcurrentLinkedQueue<String> downLoadingQueue) {
        // Every use checks this queue for null first, so setting null turns queue tracking off.
        this.downLoadingQueue = downLoadingQueue;
    }

    public ConcurrentHashMap<String, File> getCompletedMap() {
        return completedMap;
    }

    public void setCompletedMap(ConcurrentHashMap<String, File> completedMap) {
        // Setting null stops completed downloads from being recorded, since the write checks for
        // null first.
        this.completedMap = completedMap;
    }

}
