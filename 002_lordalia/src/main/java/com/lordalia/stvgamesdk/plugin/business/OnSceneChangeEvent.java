/*
 * Routes a scene-change string from the game to a handler chosen by its content. The handlers are
 * touch replay, a fixed click, the exit screen, game engine setup, floating tips, or a plain
 * scene-change callback.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.text.TextUtils;
import android.util.Log;

import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.engine.GameEngine;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.InstrumentationHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.windows.FloatTipsWiew;

public class OnSceneChangeEvent extends ObservableEvent{

    public static final String NAME = "OnSceneChangeEvent";

    public void run() {
        String data = GsonUtil.parseJsonToBean(getData(), String.class);
        Logger.i("data: " + data);
        LOG.i(NAME, "run() data = " + data);
        // The checks run in order and the first match wins, so a string holding both touchEvent
        // and showTips is treated as a touch. Empty or null data fails every guarded test and
        // reaches the final branch.
        if (!TextUtils.isEmpty(data) && data.contains("touchEvent")) {
            InstrumentationHelper.getInstance().sendTouchByMessage(data);
        } else if (Launcher.mAppId == 1009 && "custom_msgBox".equalsIgnoreCase(data)) {
            // For app 1009 a click is sent at the horizontal centre of the screen, with y set to
            // 620 scaled by DisplayHelper.int4scalY.
            float x = DisplayHelper.displayWidth / 2;
            float y = DisplayHelper.int4scalY(620);
            LOG.i("OnSceneChangeEvent", "x=" + x + ",y=" + y);
            InstrumentationHelper.getInstance().sendTouchClick(x, y);
        } else if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("rqexitui")) {
            Log.i(OnSceneChangeEvent.NAME, "onShowExit:" + data);
            Launcher.getInstance().onShowExit(0);
        } else if(!TextUtils.isEmpty(data) && data.contains("gameObjectName")) {
            GameEngine.getInstance().init(data);
        } else if(!TextUtils.isEmpty(data) && data.contains("showTips")) {
            FloatTipsWiew.tipsAnalysis(data);
        }
        else {
            Log.i("OnSceneChangeEvent", "onSceneChange:" + data);
            Launcher.getInstance().onSceneChange(data);
        }
    }
}
