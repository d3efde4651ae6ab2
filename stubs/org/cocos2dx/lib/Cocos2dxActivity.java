// Plain stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity (the engine and its native
// library are not part of this build). The game's surface is stood in for by an empty black view, and
// runOnGLThread runs each task, in order, on one "GLThread" thread as the engine's render thread would;
// the activity registers itself with Cocos2dxHelper, as the engine's does.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private HandlerThread glThread;
    private Handler glHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.BLACK);
        setContentView(frameLayout);
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        Cocos2dxHelper.init(this);
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        glThread.quitSafely();
    }
}
