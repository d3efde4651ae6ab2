/*
 * Installs a Y game hall APK from a local file path. The caller sets localApkFilePath before run,
 * which passes it to FileUtil.install and returns the same path. onRefreshUi does nothing, so the
 * view gets no callback from this presenter.
 */
package com.lordalia.stvgamesdk.plugin.p;

import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.v.Interface.ICounterpartHangUpView;

/**
 * @Description: 安装优游大厅 apk
 */

public class InstallYGameHallPresenter extends BasePresenter<ICounterpartHangUpView, String> {
    public InstallYGameHallPresenter(ICounterpartHangUpView iView) {
        super(iView);
    }
    /**
     * Stays null until setLocalApkFilePath is called.
     */
    private String localApkFilePath;

    public String getLocalApkFilePath() {
        return localApkFilePath;
    }

    public void setLocalApkFilePath(String localApkFilePath) {
        this.localApkFilePath = localApkFilePath;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String run() {
        FileUtil.install(this.localApkFilePath);
        return this.localApkFilePath;
    }

    @Override
    public void onRefreshUi(ICounterpartHangUpView view, String model) {}

    @Override
    public void onProgressChange(int loaded, int total) {

    }
}
