/*
 * Downloads one URL to local storage on whatever thread runs it, and reports the outcome to a
 * DownloadObserver on the main thread. run() asks DownloadManager for the remote length and
 * last-modified time, prepares the target file under the apk root or the general download root,
 * and records a fresh DownloadInformation row through FileDownloadDao before calling download().
 * download() sends an OkHttp request and writes the body through write2File(), which saves
 * progress to the DAO after every chunk. It then posts one final message to mMainHandler, and
 * onHandleMessage() maps that message to an observer callback. The stop and pause flags are set
 * from outside and checked between chunks, and each run ends by removing the task from
 * DownloadManager.
 */
package com.lordalia.stvgamesdk.plugin.framework.manager.download;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.lordalia.stvgamesdk.plugin.PluginApplication;
import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;
import com.lordalia.stvgamesdk.plugin.framework.db.dao.FileDownloadDao;
import com.lordalia.stvgamesdk.plugin.framework.handler.soft_handler.SoftHandler;
import com.lordalia.stvgamesdk.plugin.framework.handler.soft_handler.SoftHandlerReceiver;
import com.lordalia.stvgamesdk.plugin.framework.model.DownloadInformation;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.framework.utils.StringUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * 下载任务实体
 * 开始 ---> 另存为File ---> 写到数据库 ---> 下载 ---> 结束
 *
 */
public class DownloadTask implements Runnable, SoftHandlerReceiver {

    /**
     * The saved file name is the text after the last '/' of this value.
     */
    private String url;
    /**
     * May be null; download() then posts no final message, so onHandleMessage() never reaches a
     * null observer.
     */
    private DownloadObserver observer;
    /**
     * Set from other threads through the setter and read in the write loop, hence volatile; when
     * both flags are set, pause decides the final message.
     */
    private volatile boolean isStopDownload = false;
    /**
     * Checked before each read in write2File(); once set, the loop ends and PAUSE_DOWNLOADING is
     * posted even if stop is also set.
     */
    private volatile boolean isPauseDownload = false;

    /**
     * Bundle keys shared between the messages built in download() and the reads in
     * onHandleMessage().
     */
    private static final String TOTAL_CONTENT_LENGTH = "total_content_length";
    private static final String CURRENT_CONTENT_LENGTH = "current_content_length";
    private static final String ERROR_CODE = "error_code";
    private static final String SAVE_FILE_PATH = "save_file_path";

    /**
     * Values for Message.what; download() posts only DOWNLOAD_COMPLETE, DOWNLOAD_ERROR,
     * STOP_DOWNLOADING and PAUSE_DOWNLOADING.
     */
    private static final int START_DOWNLOAD = 1;
    private static final int DOWNLOADING = 2;
    private static final int DOWNLOAD_COMPLETE = 3;
    private static final int DOWNLOAD_ERROR = 4;
    private static final int STOP_DOWNLOADING = 5;
    private static final int PAUSE_DOWNLOADING = 6;

    /**
     * One per task, with the task as its receiver, and bound to the main looper, so observer
     * callbacks below always run on the UI thread whichever thread calls run().
     */
    private final SoftHandler<DownloadTask> mMainHandler = new SoftHandler<>(Looper.getMainLooper());

    /**
     * The receiver is attached before the url check, and an empty url ends construction with a
     * NullPointerException whatever the observer is.
     */
    public DownloadTask(String url, DownloadObserver observer) {
        this.url = url;
        this.observer = observer;
        mMainHandler.setReceiver(this);
        if (StringUtil.isEmpty(url)) {
            throw new NullPointerException("DownloadInformation and DownloadObserver can not be null!");
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isStopDownload() {
        return isStopDownload;
    }

    public void setStopDownload(boolean stopDownload) {
        isStopDownload = stopDownload;
    }

    public boolean isPauseDownload() {
        return isPauseDownload;
    }

    public void setPauseDownload(boolean pauseDownload) {
        isPauseDownload = pauseDownload;
    }

    @Override
    public void run() {
        try {
            // A null result ends the run at once; the finally block still removes the task.
            long[] value = DownloadManager.getIns().getRemoteFileLengthAndLastModifyTime(url);
            if (value == null) {
                return;
            }

            // value[0] is the remote length and value[1] the remote last-modified time; a length
            // of zero or less skips the whole download.
            long fileFullLength = value[0];
            long lastModifyTime = value[1];
            if (fileFullLength > 0) {
                String saveRootDir = "";
                // Urls ending in "apk" go under the apk root, all others under the general root.
                if (StringUtil.endWith(url, "apk", true)) {
                    saveRootDir = DownloadManager.getIns().getApkDownloadRootDir();
                } else {
                    saveRootDir = DownloadManager.getIns().getDownloadRootDir();
                }

                String saveFileName = url.substring(url.lastIndexOf("/") + 1);
                File saveFile = new File(saveRootDir, saveFileName);
                FileUtil.FileStatus fileStatus = FileUtil.isFileExists(saveFile.getAbsolutePath());
                if (fileStatus == FileUtil.FileStatus.NOT_EXISTS) {
                    //文件不存在 :创建文件
                    saveFile.getParentFile().mkdirs();
                    saveFile.createNewFile();
                    // Each branch that succeeds replaces the remote last-modified time with the
                    // local file's own timestamp.
                    lastModifyTime = saveFile.lastModified();
                } else if (fileStatus == FileUtil.FileStatus.IS_FILE) {
                    //存在文件 ：覆盖文件
                    lastModifyTime = saveFile.lastModified();
                } else if (fileStatus == FileUtil.FileStatus.IS_DIRECTORY) {
                    //文件夹 ：清空文件夹内容
                    List<File> files = FileUtil.clearDir(saveFile.getAbsolutePath(), true);
                    // Clearing counts as success only when the list is non-null and empty;
                    // otherwise a toast is shown and the code still records and downloads into the
                    // same path.
                    if (files != null && files.size() == 0) {
                        //清空成功
                        saveFile.getParentFile().mkdirs();
                        saveFile.createNewFile();
                        lastModifyTime = saveFile.lastModified();
                    } else {
                        //清空失败
                        ToastUtil.showToastWithShortDuration("下载失败，请确认文件目录是否已经");
                    }
                }

                // A new record always starts at 0 bytes and not complete, so download() sends no
                // Range header when called from here.
                DownloadInformation info = new DownloadInformation();
                info.setDownloadRootDir(saveRootDir);
                info.setDownloadFileName(saveFileName);
                info.setDownloadFullPath(saveRootDir + File.separator + saveFileName);
                info.setDownloadUrl(url);
                info.setDownloadComplete(false);
                info.setLastModifyTime(lastModifyTime);
                info.setFileFullLength(fileFullLength);
                info.setDownloadedContentLength(0);
                FileDownloadDao.getIns(PluginApplication.getApplication()).insert(info);

                download(url, saveFile, info);
            }
        } catch (IOException e) {
            ToastUtil.showToastWithShortDuration("下载失败，请检查读写权限是否开启。");
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return, so DownloadManager stops tracking
            // this task.
            DownloadManager.getIns().removeTask(this);
        }
    }

    /**
     * Nothing happens for a record already marked complete; otherwise, with an observer present,
     * exactly one final message is posted.
     */
    public void download(String url, File saveFile, DownloadInformation downloadInfo) {
        FileDownloadDao dao = FileDownloadDao.getIns(BaseApplication.getApplication());
        RandomAccessFile randomAccessFile = null;

        boolean isDownloadComplete = downloadInfo.isDownloadComplete();
        long fileFullLength = downloadInfo.getFileFullLength();
        long downloadedContentLength = downloadInfo.getDownloadedContentLength();
        // Resume applies only when some but not all bytes are stored: 500 of 1000 sends Range
        // bytes=500-, while 0 or 1000 sends none.
        boolean isContinueDownload = (downloadedContentLength > 0 && downloadedContentLength < fileFullLength) ? true : false;
        if (!isDownloadComplete) {

            Request.Builder builder = new Request.Builder();
            if (isContinueDownload) {
                builder.addHeader("Range", "bytes=" + downloadedContentLength + "-");
                builder.addHeader("Accept-Encoding", "");
            }

            Request request = builder.url(url).build();
            OkHttpClient client = DownloadManager.getIns().getHttpClient();
            Response response = null;
            DownloadStatus error = null;
            try {
                // Opened before the call so the finally block can close it on any outcome.
                randomAccessFile = new RandomAccessFile(saveFile, "rw");
                response = client.newCall(request).execute();
                if (response == null) {
                    return;
                }
                int retCode = response.code();
                // A 200 reply carries the whole body, so the file is closed, cleared through
                // FileUtil and reopened before writing.
                if (retCode == 200) {
                    randomAccessFile.close();
                    FileUtil.clearFileOrDir(saveFile.getAbsolutePath(), true);
                    randomAccessFile = new RandomAccessFile(saveFile, "rw");
                    write2File(url, saveFile, randomAccessFile, downloadInfo, dao, downloadedContentLength, isContinueDownload, response);
                } else if (retCode == 304) {
                    write2File(url, saveFile, randomAccessFile, downloadInfo, dao, downloadedContentLength, isContinueDownload, response);
                } else {
                    ToastUtil.showToastWithShortDuration("服务器错误");
                    error = DownloadStatus.SERVER_ERROR;
                }
                // Logged for every reply that reaches this point, the server-error branch
                // included.
                Logger.i("download ---> completion, url: " + url + ", save file: " + saveFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showToastWithShortDuration("下载出错");
                // Failures while opening the file, making the call or writing all end here as
                // IO_ERROR.
                error = DownloadStatus.IO_ERROR;
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response != null) {
                    response.close();
                }

                // One final message is always posted, whatever the outcome. Pause wins over stop,
                // then an error or a non-200/304 code, and none of these means complete.
                if (observer != null) {
                    if (isPauseDownload) {
                        Bundle bundle = new Bundle();
                        Message msg = Message.obtain();
                        msg.what = PAUSE_DOWNLOADING;
                        msg.obj = bundle;
                        mMainHandler.sendMessage(msg);
                    } else if (isStopDownload) {
                        Bundle bundle = new Bundle();
                        Message msg = Message.obtain();
                        msg.what = STOP_DOWNLOADING;
                        msg.obj = bundle;
                        mMainHandler.sendMessage(msg);
                    } else if (error != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(ERROR_CODE, error.getValue());
                        Message msg = Message.obtain();
                        msg.what = DOWNLOAD_ERROR;
                        msg.obj = bundle;
                        mMainHandler.sendMessage(msg);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString(SAVE_FILE_PATH, saveFile.getAbsolutePath());
                        Message msg = Message.obtain();
                        msg.what = DOWNLOAD_COMPLETE;
                        msg.obj = bundle;
                        mMainHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    private void write2File(String url, File saveFile, RandomAccessFile randomAccessFile, DownloadInformation downloadInfo, FileDownloadDao dao, long downloadedContentLength, boolean isContinueDownload, Response response) throws IOException {
        InputStream is = response.body().byteStream();
        // 8 << 10 is 8192 bytes per read.
        byte[] buf = new byte[8 << 10];
        int hasReadLength = 0;
        if (isContinueDownload) {
            // Without this seek, writing starts at offset 0.
            randomAccessFile.seek(downloadedContentLength);
        }
        while (true) {
            // Flags are read only between chunks, so a read that is blocking is not interrupted by
            // a pause or stop.
            if (isPauseDownload || isStopDownload) {
                break;
            }
            hasReadLength = is.read(buf);
            // End of stream is the only path that marks the record complete; pause or stop leaves
            // it incomplete with the count saved so far.
            if (hasReadLength == -1) {
                downloadInfo.setDownloadComplete(true);
                dao.update(url, downloadInfo);
                break;
            }
            // Example: starting from 0, full reads give 8192, 16384 and 24576; a shorter read adds
            // only the bytes it returned.
            downloadedContentLength += hasReadLength;
            randomAccessFile.write(buf, 0, hasReadLength);
            downloadInfo.setDownloadedContentLength(downloadedContentLength);
            // The record is saved after every chunk, so an interrupted run keeps the count of the
            // last write.
            dao.update(url, downloadInfo);
        }
    }

    /**
     * Runs on the main thread. START_DOWNLOAD and DOWNLOADING reach no observer call.
     */
    @Override
    public void onHandleMessage(Message msg) {
        int what = msg.what;
        // Every message download() posts carries a Bundle in obj, so this cast holds for them.
        Bundle bundle = (Bundle) msg.obj;
        switch (what) {
            case START_DOWNLOAD:
                long currentByte0 = bundle.getLong(CURRENT_CONTENT_LENGTH);
                long contentLength0 = bundle.getLong(TOTAL_CONTENT_LENGTH);
                break;
            case DOWNLOADING:
                long currentByte = bundle.getLong(CURRENT_CONTENT_LENGTH);
                long contentLength = bundle.getLong(TOTAL_CONTENT_LENGTH);
                break;
            case DOWNLOAD_COMPLETE:
                observer.onDownLoadComplete(new File(bundle.getString(SAVE_FILE_PATH)));
                break;
            case DOWNLOAD_ERROR:
                int errorCode = bundle.getInt(ERROR_CODE);
                // Turns the int stored from DownloadStatus.getValue() back into a status.
                DownloadStatus status = DownloadStatus.valueOf(errorCode);
                observer.onDownloadError(status);
                break;
            case STOP_DOWNLOADING:
                observer.onStopDownload();
                break;
            case PAUSE_DOWNLOADING:
                observer.onPauseDownload();
                break;
        }
    }
}
