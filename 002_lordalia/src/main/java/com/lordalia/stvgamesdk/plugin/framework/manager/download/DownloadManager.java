/*
 * Keeps one shared manager that starts url downloads, either queued on a thread pool or run on the
 * calling thread, and uses stored download records to decide whether a url's file is already
 * complete on disk. download and downloadSync both call isDownloaded first. That check compares
 * the record with the file's size and removes records and files that do not match. When it fails,
 * they build a DownloadTask. Tasks queued by download are kept in a map keyed by url, and
 * pauseDownload and stopDownload can only reach tasks in that map. The record store and the OkHttp
 * client are created once, in the private constructor.
 */
package com.lordalia.stvgamesdk.plugin.framework.manager.download;

import android.support.annotation.Nullable;

import com.lordalia.stvgamesdk.plugin.PluginApplication;
import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;
import com.lordalia.stvgamesdk.plugin.framework.db.dao.FileDownloadDao;
import com.lordalia.stvgamesdk.plugin.framework.manager.thread.ThreadManager;
import com.lordalia.stvgamesdk.plugin.framework.model.DownloadInformation;
import com.lordalia.stvgamesdk.plugin.framework.utils.DateUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.StringUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.ToastUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private static DownloadManager mIns;

    /**
     * Creates the single instance on first use. The second null check, made under the class lock,
     * stops two threads that both saw null from each building one.
     */
    public static DownloadManager getIns() {
        if (mIns == null) {
            synchronized (DownloadManager.class) {
                if (mIns == null) {
                    mIns = new DownloadManager();
                }
            }
        }
        return mIns;
    }

    /**
     * Both directories are read from FileUtil once, when the instance is built.
     */
    private final String mDownloadRootDir = FileUtil.getDownloadDir();
    private final String mApkDownloadRootDir = FileUtil.getApkDownloadDir();
    private final FileDownloadDao mDownloadDao;
    private OkHttpClient mHttpClient;
    private ConcurrentHashMap<String, DownloadTask> mDownloadingTask = new ConcurrentHashMap<>();

    private DownloadManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // One minute to connect and ten minutes for each read or write, so long transfers are not
        // cut off early.
        builder.connectTimeout(1, TimeUnit.MINUTES);
        builder.readTimeout(10, TimeUnit.MINUTES);
        builder.writeTimeout(10, TimeUnit.MINUTES);
        mHttpClient = builder.build();
        mDownloadDao = FileDownloadDao.getIns(PluginApplication.getApplication());
    }

    protected OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public String getDownloadRootDir() {
        return mDownloadRootDir;
    }

    public String getApkDownloadRootDir() {
        return mApkDownloadRootDir;
    }

    /**
     * Returns the stored path at once when the file is complete. Otherwise it queues a task and
     * returns null. A second call for the same url replaces the map entry, so pause and stop then
     * reach only the newer task.
     */
    public String download(String url, @Nullable DownloadObserver observer) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        if (isDownloaded(url)) {
            // getDiskFilePath runs the whole isDownloaded check a second time before it reads the
            // path.
            return getIns().getDiskFilePath(url);
        } else {
            DownloadTask task = new DownloadTask(url, observer);
            mDownloadingTask.put(url, task);
            ThreadManager.getInstance().getDownloadThreadPool().submit(task);
        }
        return null;
    }

    /**
     * Makes a blocking request and returns {body length, Last-Modified time}, or null if anything
     * throws. The identity encoding asks the server not to compress the body, so the length
     * matches the bytes written to disk.
     */
    public long[] getRemoteFileLengthAndLastModifyTime(String url) {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Accept-Encoding", "identity");
        Request request = builder.url(url).build();

        long[] lens = null;
        try {
            Response response = mHttpClient.newCall(request).execute();
            // When the header is missing, the string "-1" is passed to the parser instead.
            String lastModify = response.header("Last-Modified", "-1");
            long lastModifyTime = DateUtil.parseHttpLastModifyHeader(lastModify);
            long fileLength = response.body().contentLength();
            response.close();
            lens = new long[]{fileLength, lastModifyTime};
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lens;
    }

    /**
     * Runs the task on the calling thread, so the call blocks until the run ends. It returns a
     * path only when the file was already complete, and null in every other case.
     */
    public String downloadSync(String url, @Nullable DownloadObserver observer) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        if (isDownloaded(url)) {
            return getIns().getDiskFilePathNotCheck(url);
        } else {
            // Only tasks started through download() are in this map, until they end; tasks run
            // here are never added.
            if (mDownloadingTask.containsKey(url)) {
                // The toast means "downloading..." and no second task is started.
                ToastUtil.showToastWithShortDuration("正在下载中...");
            } else {
                DownloadTask task = new DownloadTask(url, observer);
                task.run();
            }
        }
        return null;
    }


    /**
     * Called by a task when its run ends; a newer task for the same url stays.
     */
    void removeTask(DownloadTask task) {
        mDownloadingTask.remove(task.getUrl(), task);
    }

    public void pauseDownload(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        // Only sets a flag on the queued task; a url with no map entry is ignored.
        if (mDownloadingTask.get(url) != null) {
            mDownloadingTask.get(url).setPauseDownload(true);
        }
    }

    public void stopDownload(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }


        if (mDownloadingTask.get(url) != null) {
            mDownloadingTask.get(url).setStopDownload(true);
        }
    }

    /**
     * Deletes only when isDownloaded passes. A stale or mismatched file has already been removed
     * by that check.
     */
    public void deleteDownloadedFile(String url) {
        if (isDownloaded(url)) {
            // the path must be read before the record is removed
            String path = getDiskFilePathNotCheck(url);
            FileDownloadDao.getIns(BaseApplication.getApplication()).remove(url);
            FileUtil.clearFileOrDir(path, true);
        }
    }

    /**
     * Removes the record whatever its state. With no record the path is null, so only the store
     * removal runs.
     */
    public void deleteDownloadedFileNotCheck(String url) {
        String path = getDiskFilePathNotCheck(url);
        FileDownloadDao.getIns(BaseApplication.getApplication()).remove(url);
        if (!StringUtil.isEmpty(path)) {
            FileUtil.clearFileOrDir(path, true);
        }
    }

    /**
     * True only when a complete record's file exists as a regular file and its length equals both
     * stored lengths. For example, a record of 1000/1000 with a 990-byte file deletes both the
     * file and the record and returns false.
     */
    public boolean isDownloaded(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }

        DownloadInformation info = FileDownloadDao.getIns(PluginApplication.getApplication()).query(url);
        // With no record, the not-check delete finds no path, so it only calls remove on the
        // store.
        if (info == null) {
            getIns().deleteDownloadedFileNotCheck(url);
        } else if (info.isDownloadComplete()) {
            String path = info.getDownloadFullPath();
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                long diskLength = file.length();
                long downloadLength = info.getDownloadedContentLength();
                long fullLength = info.getFileFullLength();
                if (diskLength == downloadLength && diskLength == fullLength) {
                    return true;
                } else {
                    file.delete();
                    mDownloadDao.remove(url);
                    return false;
                }
            } else {
                // The path is missing or is a directory: clear whatever is there and drop the
                // record.
                FileUtil.clearFileOrDir(path, true);
                mDownloadDao.remove(url);
            }
        }
        return false;
    }

    public String getDiskFilePath(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        if (isDownloaded(url)) {
            // The record exists here because isDownloaded has just returned true for it.
            return FileDownloadDao.getIns(BaseApplication.getApplication()).query(url).getDownloadFullPath();
        }
        return null;
    }

    /**
     * Reads the stored path without looking at the file at all.
     */
    public String getDiskFilePathNotCheck(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        DownloadInformation info = FileDownloadDao.getIns(BaseApplication.getApplication()).query(url);
        return null != info ? info.getDownloadFullPath() : null;
    }
}
