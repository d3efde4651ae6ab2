// Plain stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxHelper (the engine is not part of
// this build). The engine's activity registers itself with init; runOnGLThread hands the task to that
// activity's GL thread, as the engine does.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void runOnGLThread(Runnable runnable) {
        ((Cocos2dxActivity) sActivity).runOnGLThread(runnable);
    }
}
