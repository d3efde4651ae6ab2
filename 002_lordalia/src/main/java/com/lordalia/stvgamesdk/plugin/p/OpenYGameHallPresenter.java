/*
 * Launches the Y game hall app and closes the SDK screen. run starts the intent from
 * IntentUtil.getYGameHallIntent using the Launcher activity context, then finishes
 * Launcher.activity when it is set. onRefreshUi then reports onLaunchedYGameHall to the view.
 */
package com.lordalia.stvgamesdk.plugin.p;

import android.app.Activity;
import android.content.Intent;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.utils.IntentUtil;
import com.lordalia.stvgamesdk.plugin.v.Interface.ICounterpartHangUpView;

/**
 * @Description: 直接打开优游游戏大厅
 */

public class OpenYGameHallPresenter extends BasePresenter<ICounterpartHangUpView, Void> {

    public OpenYGameHallPresenter(ICounterpartHangUpView iView) {
        super(iView);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public Void run() {
        Intent ygameIntent = IntentUtil.getYGameHallIntent();
        Activity context = Launcher.getInstance().getContext();
        // The launch is requested before the SDK activity is finished, and the finish is skipped
        // when Launcher.activity is null.
        context.startActivity(ygameIntent);
        // 打开优游游戏大厅后,结束 SDK 的 Activity
        if (Launcher.activity != null) {
            Launcher.activity.finish();
        }
        return null;
    }

    @Override
    public void onRefreshUi(ICounterpartHangUpView view, Void model) {
        // 回调给 view
        view.onLaunchedYGameHall();
    }


    @Override
    public void onProgressChange(int loaded, int total) {

    }
}
