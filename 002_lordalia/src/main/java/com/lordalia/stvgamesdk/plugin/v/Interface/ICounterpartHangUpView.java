/*
 * Callbacks a view implements to learn the outcome of the checks before a counterpart hang-up:
 * whether the game hall is installed, whether the game was launched from it and downloaded there,
 * and the game's download progress and result.
 */
package com.lordalia.stvgamesdk.plugin.v.Interface;

import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.IMvpView;
import com.lordalia.stvgamesdk.plugin.m.model.DownloadResult;

public interface ICounterpartHangUpView extends IMvpView {
    /**
     * 未安装游戏大厅
     */
    void onYGameHallNotInstalled(String message);

    /**
     * 未从游戏大厅启动游戏
     */
    void onLaunchNotFromYGameHall();

    /**
     * 已从游戏大厅启动游戏
     */
    void onLaunchedYGameHall();

    /**
     * 游戏大厅未下载此游戏
     */
    void onYGameHallNotDownload(String message);

    void onDownloadResult(DownloadResult result);

    void onCheckSuccess();

    /**
     * 游戏下载进度变化
     */
    void onProgressChange(int cur, int total);
}
