/*
 * Observes touch events without ever consuming them: dispatchTouchEvent always returns false, so
 * the game always receives the touch. On non-phones a finger release reports a touch device to
 * PluginMessage. On phones, while the enter-button config and account-sync time both hold, every
 * touch event asks EnterIntoGame to show its button.
 */
package com.lordalia.stvgamesdk.plugin.interceptor;

import android.view.MotionEvent;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.windows.EnterIntoGame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TouchEventInvocationHandler implements InvocationHandler {


    private static final String TAG = "TouchEventInvocationHandler";

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        MotionEvent motionEvent = null;
        if (objects != null && objects.length > 0) {
            motionEvent = (MotionEvent) objects[0];
        }
        // The first argument is cast to MotionEvent and the boolean result is boxed.
        return dispatchTouchEvent(motionEvent);
    }


    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // getAction() is compared whole, so only the final pointer's release matches;
        // ACTION_POINTER_UP of an extra finger does not.
        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int actionIndex = motionEvent.getActionIndex();
            int toolType = motionEvent.getToolType(actionIndex);
            if (!DensityUtil.isPhone(null)) {
                // Stylus, mouse and eraser tools are ignored; only a finger marks the device as
                // touch.
                if (toolType == 1) { //TOOL_TYPE_FINGER = 1;
                    PluginMessage.onDeviceTypeMessage(false);
                    LOG.i(TAG, "通知touch");
                }
            }
        }
        // 手机上需要同步账号时显示进入游戏按钮

        if (showEnterIntoGameTime() && DensityUtil.isPhone(Launcher.getInstance().getContext())) {
            LOG.i(TAG, "USE_XY_ENTERBTN 1" + EnterIntoGame.enterIntoGame + "  " + Launcher.activity);
            // Runs on every touch event while the conditions hold, not just on release, and only
            // when both the button and the activity exist.
            if (EnterIntoGame.enterIntoGame != null && Launcher.activity != null) {
                LOG.i(TAG, "USE_XY_ENTERBTN 2");
                EnterIntoGame.enterIntoGame.show(Launcher.activity);
            }
        }

        LOG.i(TAG, "1代理到游戏activity的touch事件-->"+motionEvent);

        // Always false, so the wrapper always forwards the touch to the original callback.
        return false;
    }

    /**
     * Checking Launcher.getInstance() for null before isSyncAccountTime lets dispatchTouchEvent
     * call getInstance().getContext() safely once this returns true.
     */
    public static boolean showEnterIntoGameTime() {
        return DatConfigManager.getInstance().isUseXYEnterbtn() && Launcher.getInstance() != null && Launcher.getInstance().isSyncAccountTime();
    }

}
