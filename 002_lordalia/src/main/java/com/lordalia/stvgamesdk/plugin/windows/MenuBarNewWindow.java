/*
 * Shows a full-width scrolling marquee as an overlay window at the top of the screen and takes it
 * down after a computed timeout or when the marquee finishes. show() adds the inflated layout
 * through the WindowManager, starts the text with start(), and posts closeRunnable on
 * Launcher.handler. Both close() and the marquee's completion callback lead to dismiss(). While
 * the animation runs, changeStatus() adds or removes the view to follow a stored background flag,
 * and isVisible records whether the view is currently added.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.PluginApplication;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.MarqueeBean;
import com.lordalia.stvgamesdk.plugin.manager.float_manager.task.ITask;
import com.lordalia.stvgamesdk.plugin.manager.float_manager.task.MarqueeLoginTask;
import com.lordalia.stvgamesdk.plugin.manager.float_manager.task.MarqueeSplashTask;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.widgets.MarqueeView;

import java.lang.reflect.Field;

public class MenuBarNewWindow {
    public static final String TAG = "MenuBarWindow";
    /**
     * Fallback text that start() uses when MenubarManager returns empty content.
     */
    private static String textStr = "按遥控器【菜单】键，同步账号到手机";
    private MarqueeView marqueeView;
    private View view;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private Context context;
    /**
     * dismiss() reads this to skip removeView when changeStatus() has already removed the view. It
     * then resets the field to true, matching show(), which always adds the view.
     */
    private volatile boolean isVisible = true;
    /**
     * show() posts this as the timeout and dismiss() removes it, so a manual close does not
     * trigger a second dismiss later.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            close();
            LOG.i(TAG, "self 结束。。");
        }
    };
    private MarqueeSplashTask marqueeTask;
    private MarqueeLoginTask marqueeLoginTask;
    private int flags;

    public MenuBarNewWindow(Context context) {
        this.context = context;
        marqueeTask = MarqueeSplashTask.getInstance();
        marqueeLoginTask = MarqueeLoginTask.getInstance();
        initView();
        initWindowManager();
    }

    private void initView() {
        // Inflated with a null parent because the view is attached directly through the
        // WindowManager with the params built in initWindowManager().
        view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_menu_bar, null);
        marqueeView = view.findViewById(R.id.marqueeView);
        // Lets the window close as soon as the marquee reports completion, before the posted
        // timeout fires.
        marqueeView.setOnMarqueeCompleteListener(new MarqueeView.OnMarqueeCompleteListener() {
            @Override
            public void onMarqueeComplete() {
                close();
                LOG.i(TAG, "跑马灯结束。。");
            }
        });
    }

    private void initWindowManager() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // On the TV path FLAG_NOT_TOUCHABLE is added so touches pass through the banner. On the
        // other path the window can still receive touches inside its bounds.
        if (DensityUtil.isTvOption(context)) {
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        params.flags = flags;
        params.gravity = Gravity.TOP;
        //横向偏移像素，负数左移
        params.x = generateXoffSet();
        // Scales the offset of 26 from a 1080-pixel reference height to the real screen. For
        // example, a 720-pixel screen gives 26 / 1080 * 720 = 17.33, which the cast truncates to
        // 17.
        params.y = (int) generateYoffSet(top);
        //当版本>=28时，设置模式为1，使窗口内容延伸占据凹口的区域。
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                // Reflection sets the cutout mode field. Any failure is swallowed and the params
                // keep their default cutout mode.
                Field layoutInDisplayCutoutMode = params.getClass().getDeclaredField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setAccessible(true);
                //LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES : 凹口区域延伸到水平屏幕上
                layoutInDisplayCutoutMode.set(params, 1);
                com.lordalia.paylib.utils.LOG.i(TAG, "设置layoutInDisplayCutoutMode = 1");
            } catch (Throwable throwable) {
            }
        }
        params.format = PixelFormat.TRANSLUCENT;
    }

    private void start() {
        String contentStr = MenubarManager.getMarqueeContent();
        if (!TextUtils.isEmpty(contentStr)) {
            // Short texts are padded with spaces to 29 characters by formatStr.
            marqueeView.setText(formatStr(contentStr, 29));
        } else {
            marqueeView.setText(formatStr(textStr, 29));
        }
        MarqueeBean.MarqueeBeanData data = MenubarManager.getContentData();
        // Every animation frame calls changeStatus(), so visibility follows the background flag
        // for the whole run.
        marqueeView.startMarquee(data, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                changeStatus();
            }
        });
        UMEvent.onEvent(context, "ACC_TV_showMenuTip");
    }

    public void show() {
        if (windowManager == null) {
            initWindowManager();
        }
        if (view == null) {
            initView();
        }
        //已附着到窗口时先移除，再重新添加
        if (Build.VERSION.SDK_INT >= 19 && view.isAttachedToWindow()) {
            com.lordalia.paylib.utils.LOG.i("gxl", "removeView");
            windowManager.removeView(view);
        }

        windowManager.addView(view, params);

        MarqueeBean.MarqueeBeanData contentData = MenubarManager.getContentData();
        // The default timeout is 25 s. With a speed of 10 and a banner count of 3, time = 10 *
        // 1000 * 3 + 500 = 30500 ms. If the banner count is 0, the count falls back to 2, giving
        // 20500 ms.
        long time = 25000;
        if (contentData != null && contentData.getSpeed() > 0) {
            int showCount = 2;
            if (contentData.getBannerCount() > 0) {
                showCount = contentData.getBannerCount();
            }
            time = contentData.getSpeed() * 1000 * showCount + 500;
        }
        start();
        Launcher.handler.postDelayed(closeRunnable, time);
    }

    public void dismiss() {
        com.lordalia.paylib.utils.LOG.i("gxl", "dismiss");
        // The value is captured before the reset, so the removal decision reflects the real attach
        // state.
        boolean attached = isVisible;
        isVisible = true;
        try {
            if (windowManager != null && view != null) {
                // The marquee is stopped before the view is removed.
                marqueeView.stopMarquee();
                if (attached) {
                    windowManager.removeView(view);
                }
                com.lordalia.paylib.utils.LOG.i("gxl", "removeView");
                //手动关闭窗口时，closeRunnable不会自动从消息队列中移除
                Launcher.handler.removeCallbacks(closeRunnable);
                MarqueeBean.MarqueeBeanData contentData = MenubarManager.getContentData();

                // Flag 1 releases the splash task and flag 2 releases the login task. Any other
                // value releases neither, while missing data releases both.
                if (contentData != null) {

                    int type = contentData.getAvailableFlag();
                    if (type == 1) {//开机启动
                        unLockBlock(marqueeTask);
                    } else if (type == 2) {//登录前启动
                        unLockBlock(marqueeLoginTask);
                    }
                } else {
                    unLockBlock(marqueeTask);
                    unLockBlock(marqueeLoginTask);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void close() {
        //调用后，view从window中删除
        dismiss();
    }

    //按后台状态切换窗口显示，只在状态变化时add/remove view，避免频繁addview
    private void changeStatus() {
        try {
            if (view != null) {
                // The preference defaults to true, so the banner stays shown when the key has
                // never been written.
                if (PreferenceUitl.getInstance(PluginApplication.getApplication()).getBoolean("background_status_key", true)) {
                    if (!isVisible) {
                        LOG.i("MarqueeView", "gxl VISIBLE");
                        windowManager.addView(view, params);
                        isVisible = true;
                    }
                } else {
                    if (isVisible) {
                        LOG.i("MarqueeView", "gxl INVISIBLE");
                        windowManager.removeView(view);
                        isVisible = false;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check tolerates a getInstance() that returned null.
     */
    private void unLockBlock(ITask task) {
        if (task != null) {
            task.unLockBlock();
        }
    }

    public void closeGuide() {

    }

    public boolean isGuideShow() {
        return false;
    }

    private int generateXoffSet() {
        return 0;
    }

    private static final int top = 26;

    /**
     * Converts a position given on a 1080-pixel-high layout into pixels for the current screen
     * height.
     */
    private float generateYoffSet(int bottomY) {
        int screenHeight = DensityUtil.getScreenHeight(context);
        float percent = bottomY / 1080.0f;
        float finaOffset = screenHeight * percent;
        LOG.Jack("finaOffset:" + finaOffset);
        return finaOffset;
    }

    /**
     * Pads with trailing spaces up to length. For example, "abc" with 5 becomes "abc" followed by
     * two spaces. Strings at or over the length are returned unchanged, and null or empty input
     * gives "".
     */
    private static String formatStr(String str, int length) {
        if (!TextUtils.isEmpty(str)) {
            int strLen = str.length();
            if (strLen < length) {
                int temp = length - strLen;
                StringBuilder stringBuilder = new StringBuilder(str);
                for (int i = 0; i < temp; i++) {
                    stringBuilder.append(" ");
                }
                str = stringBuilder.toString();
            }
        } else {
            str = "";
        }
        return str;
    }

}
