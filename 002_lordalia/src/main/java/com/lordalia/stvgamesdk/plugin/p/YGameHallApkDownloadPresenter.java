/*
 * Downloads the Y game hall APK synchronously, reporting each stage through local broadcasts and
 * the final result through the view. After the URL is set, run names the file after the URL's last
 * path segment and builds a PRDownloader request into FileUtil's APK directory. It attaches start
 * and progress listeners, then blocks on executeSync. The outcome is broadcast as end or fail and
 * packed into a DownloadResult. On success the id is stored under the key CheckYGameHallPresenter
 * reads to find the finished file.
 */
package com.lordalia.stvgamesdk.plugin.p;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.PluginApplication;
import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.m.model.DownloadResult;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.OnProgressListener;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.OnStartOrResumeListener;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.PRDownloader;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Progress;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Response;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.request.DownloadRequest;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.request.DownloadRequestBuilder;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.v.Interface.ICounterpartHangUpView;

import java.io.File;

/**
 * @Description: 下载优游游戏大厅 apk
 */

public class YGameHallApkDownloadPresenter extends BasePresenter<ICounterpartHangUpView, DownloadResult> {
    public YGameHallApkDownloadPresenter(ICounterpartHangUpView iView) {
        super(iView);
    }

    /**
     * Must be set before run; a null value makes the lastIndexOf call throw.
     */
    private String mDownloadUrl;

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public DownloadResult run() {

        DownloadResult downloadResult = new DownloadResult();
        // 下载的目录
        final String apkDownloadDir = FileUtil.getApkDownloadDir();
        // 文件名称
        int indexOfLash = mDownloadUrl.lastIndexOf("/") + 1;
        // For "a/b/hall.apk", lastIndexOf gives 3, plus one is 4, so the name is "hall.apk"; with
        // no "/" the index is 0 and the whole URL becomes the name.
        String apkName = mDownloadUrl.substring(indexOfLash);
        DownloadRequestBuilder downloadRequestBuilder = PRDownloader.download(mDownloadUrl, apkDownloadDir, apkName);
        DownloadRequest downloadRequest = downloadRequestBuilder.build();

        // Listeners are attached before executeSync, so the start and progress broadcasts fire
        // while the download runs.
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                Intent intent = new Intent("ACTION_stv_game_download_start");
                LocalBroadcastManager.getInstance(Launcher.getInstance().getContext()).sendBroadcast(intent);
            }
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {

                long downloadDone = progress.currentBytes;
                long totalBytes = progress.totalBytes;
                // Skips updates when the total size is unknown or zero, which also keeps the
                // division below from dividing by zero.
                if (totalBytes <= 0) {
                    return;
                }
                // Computed in double and truncated: 512 of 2048 bytes gives 25, and 2047 of 2048
                // gives 99.
                int progress_int = (int) ((downloadDone * 100D) / totalBytes);
                Intent intent = new Intent();
                intent.setAction("ACTION_stv_game_download_progress_change");
                Bundle bundle = new Bundle();
                bundle.putInt("key_progress", progress_int);
                intent.putExtras(bundle);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(BaseApplication.getApplication()).sendBroadcast(intent);

            }
        });
        // download file sync
        com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Response response = downloadRequest.executeSync();
        // run does not continue until executeSync returns; the id goes into the result in both
        // outcomes.
        int downloadId = response.getDownloadId();
        boolean successful = response.isSuccessful();
        downloadResult.setDownloadId(downloadId);
        if (successful) {
            // 下载成功
            Intent intent = new Intent("ACTION_stv_game_download_end");
            LocalBroadcastManager.getInstance(Launcher.getInstance().getContext()).sendBroadcast(intent);
            downloadResult.setDownloadFilePath(apkDownloadDir + File.separator + apkName);
            downloadResult.setDownloadSuccess(true);

            // The id is saved only on success, so the check presenter can later find it COMPLETED
            // and read its file path; a failure leaves any previously stored id unchanged.
            PreferenceUitl.getInstance(PluginApplication.getApplication()).saveInt("key_y_game_hall_download_id", downloadId);
            Logger.i("download complete, saved download id, the id was: " + downloadId);
        } else {
            // 下载失败
            Intent intent = new Intent("ACTION_stv_game_download_fail");
            LocalBroadcastManager.getInstance(Launcher.getInstance().getContext()).sendBroadcast(intent);
            downloadResult.setDownloadSuccess(false);
            downloadResult.setDownloadFilePath(null);
            com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Error error = response.getError();
            // On failure the downloader's Error becomes the result's exception and the file path
            // is null.
            downloadResult.setException(error);
            Logger.i("download fail, saved download id, the id was: " + downloadId);
        }
        return downloadResult;
    }

    @Override
    public void onRefreshUi(ICounterpartHangUpView view, DownloadResult model) {
        // run returns a filled-in DownloadResult on both branches, so the view receives one
        // whenever run does not throw.
        Logger.i(model.toString());
        view.onDownloadResult(model);
    }

    @Override
    public void onProgressChange(int loaded, int total) {

    }
}
