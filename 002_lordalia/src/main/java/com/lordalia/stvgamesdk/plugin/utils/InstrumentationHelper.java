package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstrumentationHelper {

    private static final String TAG = "InstrumentationHelper";

    private static InstrumentationHelper instrumentationHelper = new InstrumentationHelper();
    private Instrumentation instrumentation = new Instrumentation();
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static InstrumentationHelper getInstance() {
        return instrumentationHelper;
    }

    private InstrumentationHelper() {
    }

    public void sendTouchByMessage(String touchMessage) {
        LOG.i(TAG,touchMessage);
        if (!TextUtils.isEmpty(touchMessage)
                && touchMessage.contains("{")
                && touchMessage.contains("}")) {
            TouchEvent touchEvent = GsonUtil.parseJsonToBean(touchMessage, TouchEvent.class);
            if (touchEvent != null
                    && !TextUtils.isEmpty(touchEvent.getJsonType())
                    && touchEvent.getJsonType().equals("touchEvent")) {
                switch (touchEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sendTouchDown(touchEvent.getX(), touchEvent.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        sendTouchUp(touchEvent.getX(), touchEvent.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        sendTouchMove(touchEvent.getX(), touchEvent.getY());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void sendTouchDown(float x, float y) {
        execute(new OnTouchDown(x, y));
    }

    public void sendTouchUp(float x, float y) {
        execute(new OnTouchUp(x, y));
    }

    public void sendTouchMove(float x, float y) {
        execute(new OnTouchMove(x, y));
    }

    public void sendTouchClick(float x, float y) {
        execute(new OnTouchClick(x, y));
    }

    public void sendTouchClickSync(float x, float y) {
        new OnTouchClick(x, y).run();
    }

    public void sendTouchClickEvent(float x, float y) {
        OnTouchClick2 onTouchClick2 = new OnTouchClick2(x, y);
        onTouchClick2.run();
    }

    private void execute(Runnable runnable) {
        if (runnable != null) {
            executorService.execute(runnable);
        }
    }

    private class TouchEvent {
        private int action;
        private float x;
        private float y;
        private String jsonType;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public String getJsonType() {
            return jsonType;
        }

        public void setJsonType(String jsonType) {
            this.jsonType = jsonType;
        }
    }

    private class OnTouchDown implements Runnable {
        private float touchX;
        private float touchY;

        public OnTouchDown(float touchX, float touchY) {
            this.touchX = touchX;
            this.touchY = touchY;
        }

        @Override
        public void run() {
            try {
                instrumentation.sendPointerSync(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN,
                                touchX,
                                touchY,
                                0));
            } catch (Throwable e) {
                Log.i(TAG, "OnTouchDown throw:" + e.getMessage());
            }
        }
    }

    private class OnTouchUp implements Runnable {
        private float touchX;
        private float touchY;

        public OnTouchUp(float touchX, float touchY) {
            this.touchX = touchX;
            this.touchY = touchY;
        }

        @Override
        public void run() {
            try {
                instrumentation.sendPointerSync(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP,
                                touchX,
                                touchY,
                                0));
            } catch (Exception e) {
                Log.i(TAG, "OnTouchUp throw:" + e.getMessage());
            }
        }
    }

    private class OnTouchMove implements Runnable {
        private float touchX;
        private float touchY;

        public OnTouchMove(float touchX, float touchY) {
            this.touchX = touchX;
            this.touchY = touchY;
        }

        @Override
        public void run() {
            try {
                instrumentation.sendPointerSync(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_MOVE,
                                touchX,
                                touchY,
                                0));
            } catch (Throwable e) {
                Log.i(TAG, "OnTouchMove throw:" + e.getMessage());
            }
        }
    }

    private class OnTouchClick implements Runnable {
        private float touchX;
        private float touchY;

        public OnTouchClick(float touchX, float touchY) {
            this.touchX = touchX;
            this.touchY = touchY;
        }

        @Override
        public void run() {
            try {
                Logger.i("开始点击，x坐标（" + touchX + "）-y坐标（" + touchY + "）");
                instrumentation.sendPointerSync(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN,
                                touchX,
                                touchY,
                                0));
                instrumentation.sendPointerSync(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP,
                                touchX,
                                touchY,
                                0));
                Logger.i("结束点击，x坐标（" + touchX + "）-y坐标（" + touchY + "）");
            } catch (Throwable e) {
                Log.i(TAG, "OnTouchClick throw:" + e.getMessage());
            }
        }
    }
    public interface CallBack {
        public void success();
    }
    private class OnTouchClick2 implements Runnable {
        private float touchX;
        private float touchY;
        private ClickCallback callback;

        public OnTouchClick2(float touchX, float touchY) {
            this.touchX = touchX;
            this.touchY = touchY;
        }

        public void setCallback(ClickCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(100);
                Logger.i("开始点击，x坐标（" + touchX + "）-y坐标（" + touchY + "）");
                instrumentation.sendPointerSync(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN,
                                touchX,
                                touchY,
                                0));
                Thread.sleep(200);
                instrumentation.sendPointerSync(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP,
                                touchX,
                                touchY,
                                0));
                Thread.sleep(100);
                Logger.i("结束点击，x坐标（" + touchX + "）-y坐标（" + touchY + "）");
            } catch (Throwable e) {
                Log.i(TAG, "OnTouchClick throw:" + e.getMessage());
            }
            Logger.i("========开始睡眠=======");
            Logger.i("========结束失眠=======");
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
    public interface ClickCallback {
        void onComplete();
    }
}
