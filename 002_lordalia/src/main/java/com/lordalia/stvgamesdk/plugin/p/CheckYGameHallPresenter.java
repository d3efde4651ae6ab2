/*
 * Works out which step the user must take next with the Y game hall app and tells the view. run
 * gathers four facts: whether the hall package for the current mode is installed, whether a
 * server-reported update APK has finished downloading under the id saved by
 * YGameHallApkDownloadPresenter, whether a startGame record matches this app's package, and the
 * local file path for that id. It packs these into a CheckYGameInstallResult, the model type
 * onRefreshUi takes, and onRefreshUi turns them into one of four view callbacks. If run throws, it
 * returns null, which onRefreshUi ignores, and posts a toast and a dialog dismissal instead.
 */
package com.lordalia.stvgamesdk.plugin.p;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.PluginApplication;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.manager.package_manager.PackageManager;
import com.lordalia.stvgamesdk.plugin.framework.utils.EnDecoder;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.framework.utils.PackageUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.StringUtil;
import com.lordalia.stvgamesdk.plugin.m.model.CheckYGameInstallResult;
import com.lordalia.stvgamesdk.plugin.m.model.YGameHallDownloadInfo;
import com.lordalia.stvgamesdk.plugin.net.RetrofitManager;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.PRDownloader;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Status;
import com.lordalia.stvgamesdk.plugin.utils.AutoFightUtils;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.StartGameProviderHelper;
import com.lordalia.stvgamesdk.plugin.v.Interface.ICounterpartHangUpView;

import java.util.List;

import retrofit.Response;

/**
 * @Description: 检查和优游游戏大厅相关的状态
 */

public class CheckYGameHallPresenter extends BasePresenter<ICounterpartHangUpView, CheckYGameInstallResult> {
    public CheckYGameHallPresenter(ICounterpartHangUpView iView) {
        super(iView);
    }

    @Override
    public void onPrepare() {
        getView().showProgressDialog(null, null, -1, -1, -1, false);
    }

    @Override
    public CheckYGameInstallResult run() {
        try {
            Logger.i("CheckYGameInstallResult run");
            // 检查用户手机是否安装了优游游戏大厅
            boolean isPackageInstalled = false;
            // 不同的模式,检测不同优游游戏大厅包
            if (DensityUtil.isTvOption(Launcher.getInstance().getContext())) {
                isPackageInstalled = PackageManager.getIns(PluginApplication.getApplication()).isPackageInstalled("com.lordalia.xiaoy");
            } else {
                isPackageInstalled = PackageManager.getIns(PluginApplication.getApplication()).isPackageInstalled("com.xy51.xiaoy");
            }
            Logger.i("isPackageInstalled: " + isPackageInstalled);
            // Starts as true, so when the server reports no update (null response, null body or
            // isUpdate other than "Y") the APK counts as downloaded and the outcome then rests on
            // the installed flag alone.
            boolean isDownloadedApk = true;

            Response<YGameHallDownloadInfo> response = RetrofitManager.getIns().checkYGameHallUpdate();
            Logger.i("返回数据=" + (response != null && response.body() != null ? response.body().getUpdateUrl() : null));
            String downloadUrl = "";
            // -10086 is also the default when reading the saved id below, so it marks that no id
            // is stored; it keeps this value unless an update is reported.
            int downloadId = -10086;
            // Only an isUpdate value of exactly "Y" takes this path; the update URL is URL-decoded
            // as UTF-8 before it is stored in the result.
            if (response != null && response.body() != null && response.body().getIsUpdate().equals("Y")) {
                Logger.i("response: " + response);
                String updateUrl = response.body().getUpdateUrl();
                downloadUrl = EnDecoder.urlDecode(updateUrl, "UTF-8");
                Logger.i("updateUrl: " + downloadUrl);
                // 读取下载 id
                downloadId = PreferenceUitl.getInstance(PluginApplication.getApplication()).getInt("key_y_game_hall_download_id", -10086);
                // The key is the one YGameHallApkDownloadPresenter writes after a successful
                // download; with no stored id the APK counts as not downloaded.
                if (downloadId != -10086) {
                    Logger.i("Check download id, id is: " + downloadId);
                    // Any status other than COMPLETED counts as not downloaded.
                    Status status = PRDownloader.queryStatusFromDb(downloadId);
                    Logger.i("download status: " + status);
                    // 检查下载是否完成
                    isDownloadedApk = status == Status.COMPLETED;
                    Logger.i("isDownload: " + isDownloadedApk);
                } else {
                    isDownloadedApk = false;
                }
                Logger.i("isDownloaded: " + isDownloadedApk);
            }
            // 检查是否有通过优游游戏大厅以 startGame 的方式启动游戏
            boolean isFromYGameHall = false;
            StartGameProviderHelper helper = new StartGameProviderHelper(PluginApplication.getApplication());
            List<StartGameProviderHelper.StartGame> games = helper.findGames();
            Logger.i("started by Y game hall process: " + games);
            // Stops at the first record whose package name matches this app's package under
            // StringUtil.equals, and saves that name under AdControl.PRE_KEY_PACKAGE_NAME.
            if (games != null && games.size() > 0) {
                for (int i = 0; i < games.size(); i++) {
                    StartGameProviderHelper.StartGame startGame = games.get(i);
                    String packageName = startGame.getPackageName();
                    // 对比 packageName
                    boolean equals = StringUtil.equals(packageName, PackageUtil.getPackageName(), false);
                    if (equals) {
                        isFromYGameHall = true;
                        // 保存 packageName
                        PreferenceUitl.getInstance(PluginApplication.getApplication()).saveString(AdControl.PRE_KEY_PACKAGE_NAME, packageName);
                        break;
                    }
                }
            }
            // The flag is only set here, and the result reads it back from AutoFightUtils, so an
            // earlier set there can still make activateYGameHall true when no record matches now.
            if (isFromYGameHall) {
                AutoFightUtils.getInstance().setFromYGameHall();
            }
            Logger.i("isFromYGameHall: " + isFromYGameHall + " AutoFightUtils from:" + AutoFightUtils.getInstance().isFromYGameHall());

            // 下面的数据保存到 model 中
            CheckYGameInstallResult result = new CheckYGameInstallResult();
            result.setInstalledApk(isPackageInstalled);
            result.setDownloadedApk(isDownloadedApk);
            result.setActivateYGameHall(AutoFightUtils.getInstance().isFromYGameHall());
            result.setDownloadUrl(downloadUrl);
            result.setLocalApkFilePath(PRDownloader.queryDownloadFilePathFromDb(downloadId));

            // Runs on both the success and the exception path, after the flag has been copied into
            // the result.
            AutoFightUtils.getInstance().deleteByYStart();
            return result;
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.i("CheckYGameHallPresenter: " + e.getMessage());
            // The toast and dialog dismissal go through mMainHandler rather than being called
            // directly from run.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getView().showToast("检查插件异常");
                    getView().dismissAllDialogs();
                }
            });
            AutoFightUtils.getInstance().deleteByYStart();

        }
        // Reached only after an exception; onRefreshUi does nothing with a null model.
        return null;
    }

    @Override
    public void onRefreshUi(ICounterpartHangUpView view, CheckYGameInstallResult model) {
        if (model != null) {
            boolean downloadedApk = model.isDownloadedApk();
            boolean installedApk = model.isInstalledApk();
            boolean activateYGameHall = model.isActivateYGameHall();
            Logger.i("downloadedApk = " + downloadedApk);
            Logger.i("installedApk = " + installedApk);
            Logger.i("activateYGameHall = " + activateYGameHall);

            // Example: not installed but downloaded true leads to the install branch with the
            // local path; installed with either downloaded value leads to the activation check,
            // which depends only on activateYGameHall.
            if (!installedApk && !downloadedApk) {
                // 尚未下载,也没有安装,直接下载
                view.onYGameHallNotDownload(model.getDownloadUrl());
            } else if (downloadedApk && !installedApk) {
                // 已经下载,但是没有安装,安装
                Logger.i("LocalApkFilePath === " + model.getLocalApkFilePath());
                view.onYGameHallNotInstalled(model.getLocalApkFilePath());
            } else {

                if (!activateYGameHall) {
                    // 已经安装,但还没有激活
                    view.onLaunchNotFromYGameHall();
                } else {
                    view.onCheckSuccess();
                }
            }
        }
    }

    @Override
    public void onProgressChange(int loaded, int total) {

    }

}
