/*
 * Shows a draggable floating menu button in an application window over the game. After about a
 * second without touch it tucks the button into the screen edge and fades it, and it brings the
 * button back on touch or through resetFloatMenuBtn. A single static instance is created by
 * showFloatMenuBtn and cleared by dismiss. show attaches the view, starts the user-info, coupon
 * and red-point requests, then begins a handler loop that re-checks idleness every second.
 * Red-point state is shared through the static map, ucRedPoint and iv_red_point, so the static
 * updateRedPointUi can refresh the badge from outside an instance.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.bean.UCRedPoint;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.MessageQueryUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.UpdateRedPointUtils;
import com.lordalia.stvgamesdk.plugin.widgets.FloatBtn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FloatMenuBtnWindow {

    private static final String TAG = "LeftMenuBtnWindow";
    /**
     * The single instance, built lazily by showFloatMenuBtn and set to null in dismiss, so the
     * next show inflates a fresh layout for the current orientation.
     */
    private static FloatMenuBtnWindow leftMenuBtnWindow;

    private WindowManager windowManager;
    /**
     * Shared by the drag handler, the tuck, restore and snap animations; each writes x or y here
     * and then calls updateLayout to push the change to the window.
     */
    private WindowManager.LayoutParams params;
    private View contentView;
    private FloatBtn btn_menu;
    private TextView tv_toast;

    private int screenWidth;
    private int screenHeight;
    private int flags;

    /**
     * Alpha of the tucked button; WEAKEN_DURATION is the length in ms of the tuck, restore and
     * hint-slide animations.
     */
    private static final float ALPHA = 0.5F;
    private static final int WEAKEN_DURATION = 200;
    private static final int ANIMATION_DURATION = 3000;

    /**
     * isShowing guards show, dismiss and the idle loop. isWeaken turns true only when the tuck
     * animation ends and false when the restore animation ends. isMoving is set during a drag so
     * that weak does not start mid-drag.
     */
    private boolean isShowing = false;
    private boolean isWeaken = false;
    private boolean isMoving = false;
    private boolean isExistMallCoupon = false;

    /**
     * Chooses the tuck direction; set on ACTION_UP from the half of the screen where the finger
     * was lifted.
     */
    private boolean showAtLeft = true;

    /**
     * Offset from the finger's raw position to the window's x and y, captured on ACTION_DOWN. It
     * is added on each move so the window keeps its grip point instead of jumping under the
     * finger.
     */
    private float distancesX;
    private float distancesY;

    /**
     * Read by weakenLeftMenu to measure idle time; reset by setContentView, ACTION_UP and
     * setLastTouchTime.
     */
    private long lastTouchTime = 0;
    private long downTime;


    /**
     * Page size for both coupon requests, which only ask for page 1.
     */
    private static final int PAGE_SET = 10;

    private int mineExistCoupon;
    private int startPage, mingStartPage;

    private List<CouponBean> couponMallList;
    private List<MineCoupon> mineCouponList;
    /**
     * Static so the static showRedPoint can reach it; it is assigned in initView, and showRedPoint
     * reads it there and in every later call.
     */
    private static ImageView iv_red_point;
    private Context mContext;
    ValueAnimator transAnimator;

    /**
     * 提供给左侧菜单按钮是否存在“new”标识
     */
    public static Map<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Holds the first element of the latest red-point response, which is treated as the parent
     * node.
     */
    public static UCRedPoint ucRedPoint;

    /**
     * Bound to the main looper, so the idle loop, its animations and the window updates run on the
     * UI thread; message 0 is the only message it handles.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                weakenLeftMenu();
            }
        }
    };

    /**
     * The screen size is read before initWindowManager because the right-side window size there is
     * derived from screenHeight. The view is only inflated here; it is attached later by show.
     */
    protected FloatMenuBtnWindow(Context context) {
        this.mContext = context;
        int[] size = DisplayHelper.getRealScreenSize(context);
        screenWidth = size[0];
        screenHeight = size[1];
        initWindowManager();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            contentView = inflater.inflate(R.layout.layout_left_menu_btn_portrait, null);
        } else {
            contentView = inflater.inflate(R.layout.layout_left_menu_btn, null);
        }
    }

    /**
     * 给windowManager输入参数并且初始化一个实例
     */
    private void initWindowManager() {
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 高度自适应 LayoutParams.WRAP_CONTENT = -2
        if (DensityUtil.isPhone(mContext)) {
            // 手机适配
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // 电视适配
            params.width = 1000;
        }
        // With FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL set below, touches outside the button
        // and all key events go to the game window underneath.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (DensityUtil.isTvOption(mContext)) {
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        params.flags = flags;
        // With CENTER_VERTICAL, params.y is an offset from the screen's vertical center, which is
        // why the drag clamp allows negative y. With LEFT gravity, x counts from the left edge.
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        if (isPutMenuViewToRight()) {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // With RIGHT gravity, x counts from the right edge. The window becomes a square scaled
            // to screen height; for example, a height of 1080 gives 105 px per side.
            params.width = (int) (screenHeight * 0.098);
            params.height = (int) (screenHeight * 0.098);
        }
        params.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * 特定应用在非手机设备上时，悬浮窗显示在右侧
     */
    private boolean isPutMenuViewToRight() {
        // True only for those two app ids on a non-phone device. It switches both the gravity and
        // size here and the width chosen in setWinWidth.
        return (Launcher.mAppId == 1021 || Launcher.mAppId == 1022)
                && !DensityUtil.isPhone(Launcher.getInstance().getContext());
    }

    /**
     * 重新设置新的view来创建一个window
     */
    private void setContentView(View contentView) {
        // getServerInfo starts before initView, so its callbacks rely on initView having created
        // the coupon lists and iv_red_point by the time they respond.
        windowManager.addView(contentView, params);
        getServerInfo();
        initView(contentView);
        // Starts the idle countdown at show time, so the first idle check does not tuck
        // immediately.
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * 初始化一些公共参数
     */
    private void initView(View contentView) {
        btn_menu = (FloatBtn) contentView.findViewById(R.id.btn_menu);
        btn_menu.setBackgroundResource(R.drawable.float_menu_btn_img);
        tv_toast = (TextView) contentView.findViewById(R.id.tv_toast);

        // On phones the hint text starts hidden, so weak skips the hint slide-out and tucks at
        // once.
        if (DensityUtil.isPhone(mContext)) {
            tv_toast.setVisibility(View.GONE);
        }
        // 特定渠道更换提示文字
        if (ApiConstant.CHANNEL_SHIBOYUN_XIAOY.equals(Launcher.mChannel)) {
            tv_toast.setText("按遥控器【1】键，进入用户中心");
        }
        LOG.i("LeftMenuBtnWindow", "进入了设置");
        btn_menu.setFocusable(true);
        btn_menu.setFocusableInTouchMode(true);
        // 侧边悬浮窗的设置监听
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user center dialog needs a live activity, so the click is ignored while the
                // launcher activity is missing or finishing.
                if (Launcher.getInstance().getContext() == null) {
                    return;
                }
                if (Launcher.getInstance().getContext().isFinishing()) {
                    return;
                }
                // After opening the dialog, showRedPoint is called with false, so the badge stays
                // only if a message or coupon flag still calls for it.
                UserCenterDialog.showUserCenter(Launcher.getInstance().getContext());
                // 当用户点击了悬浮窗，并且余额标识存在，那么记录到本地
                if (map.containsKey("SUSPENSION_BAL")) {
                    // 因为每次余额是否显示的标准是远端数据库的最新时间和本地记录的时间做对比
                    PreferenceUitl.getInstance(mContext).saveInt("SUSPENSION_BAL", map.get("SUSPENSION_BAL"));
                }
                // 显示红点设置
                showRedPoint(mContext, false);
            }
        });

        // 拖动处理
        btn_menu.setOnTouchListener(new MyOnTouchListener());

        iv_red_point = (ImageView) contentView.findViewById(R.id.iv_red_point);
        couponMallList = new ArrayList<>();
        mineCouponList = new ArrayList<>();
    }

    /**
     * After dismiss, windowManager is null, so animation frames that arrive late do nothing
     * instead of updating a removed view.
     */
    private void updateLayout() {
        if (windowManager != null) {
            windowManager.updateViewLayout(contentView, params);
        }
    }

    /**
     * 重新显示悬浮窗
     */
    public void show() {
        LOG.i(TAG, "show start");
        // A second show on the same instance does nothing, which keeps the view from being added
        // twice and the idle loop from being started twice.
        if (!isShowing) {
            setContentView(contentView);
            isShowing = true;
            // 立即开始弱化检查
            handler.sendEmptyMessageDelayed(0, 0);
            LOG.i(TAG, "show end");
        }
    }

    /**
     * 关闭悬浮窗
     */
    public void dismiss() {
        // Clearing isShowing also stops the idle loop, because the next queued tick sees it false
        // and does not reschedule.
        if (isShowing) {
            windowManager.removeViewImmediate(contentView);
            leftMenuBtnWindow = null;
            windowManager = null;
            isShowing = false;
            LOG.i(TAG, "dismiss");
        }
    }
    
    public boolean isShowing() {
        return isShowing;
    }

    public boolean isWeaken() {
        return isWeaken;
    }

    /**
     * 每秒检查一次，超过1s未触摸则弱化悬浮窗
     */
    private void weakenLeftMenu() {
        // The integer division means at least 1000 ms must have passed: 999 ms gives 0, so there
        // is no tuck yet. Because ticks are a second apart, a tuck starts between 1 and 2 seconds
        // after the last touch.
        if (isShowing) {
            long elapseTime = System.currentTimeMillis() - lastTouchTime;
            if (elapseTime / 1000 >= 1) {
                weak();
            }
            // 一秒钟之后再次执行这个方法
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 将悬浮窗向屏幕边缘缩进并变为半透明，提示文字显示时先将其移出
     */
    private void weak() {
        // Skipped if already tucked or mid-drag; weak itself guards against repeats while the loop
        // keeps calling it.
        if (!isWeaken && !isMoving && btn_menu != null) {
            int btnWidth = btn_menu.getWidth();
            // Integer math tucks 3/5 of the width on phones and 4/5 elsewhere. For example, a
            // width of 100 gives 60 or 80, and a width of 102 also gives 60 because 102/5 is 20.
            int tran = btnWidth / 5 * 3;
            // 电视适配悬浮窗的缩进幅度
            if (!DensityUtil.isPhone(mContext)) {
                tran = btnWidth / 5 * 4;
            }
            if (showAtLeft) {
                // On the left, x goes from 0 to negative so part of the button leaves the screen,
                // which FLAG_LAYOUT_NO_LIMITS permits. On the right, x grows by tran past the
                // snapped edge position.
                transAnimator = ValueAnimator.ofInt(0, -tran);
            } else {
                transAnimator = ValueAnimator.ofInt(params.x, params.x + tran);
            }
            transAnimator.setDuration(WEAKEN_DURATION);
            transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    LOG.i(TAG, "transAnimator:" + value);
                    params.x = value;
                    updateLayout();
                }
            });
            // Runs together with the slide, so the button fades to ALPHA while it tucks.
            final ObjectAnimator btnMenuAlphaAnimator = ObjectAnimator.ofFloat(btn_menu, "alpha", 1.0f, ALPHA);

            btnMenuAlphaAnimator.setDuration(WEAKEN_DURATION);

            final AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // isWeaken flips only at the end, so a reset requested during the tuck
                    // animation does nothing.
                    isWeaken = true;
                }
            });
            // When the hint is visible, its slide-out must finish first. Then the hint is hidden
            // and the window is narrowed by setWinWidth before the tuck and fade start.
            ObjectAnimator tvToastAnimator = toastAnima(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    tv_toast.setVisibility(View.GONE);
                    setWinWidth();
                    set.play(transAnimator).with(btnMenuAlphaAnimator);
                    set.start();
                }
            });
            // 如果显示了提示文字，先将其向左移出，然后再缩进悬浮窗
            if (tv_toast.getVisibility() == View.VISIBLE) {
                tvToastAnimator.start();
            } else {
                set.play(transAnimator).with(btnMenuAlphaAnimator);
                set.start();
            }
        }
    }

    /**
     * 创建提示文字向左移出的动画，可附加监听
     */
    private ObjectAnimator toastAnima(AnimatorListenerAdapter animationListener) {
        // 移动的距离为提示文字的宽度
        ObjectAnimator tvToastAnimator = ObjectAnimator.ofFloat(tv_toast, "translationX", 0, -tv_toast.getWidth());
        // The slide distance is the hint's width at creation time; if the hint has not been laid
        // out, that width is 0 and the hint does not move.
        tvToastAnimator.setDuration(WEAKEN_DURATION);
        tvToastAnimator.setInterpolator(new AccelerateInterpolator());
        if (animationListener != null) {
            tvToastAnimator.addListener(animationListener);
        }
        return tvToastAnimator;
    }

    /**
     * 隐藏提示文字，并在动画结束后重新设置悬浮窗的宽度
     */
    private void hideToast() {
        // Called on each untucked touch-down. The animator is built each time but only started
        // while the hint is visible, so later touches change nothing.
        ObjectAnimator tvToastAnimator = toastAnima(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tv_toast.setVisibility(View.GONE);
                setWinWidth();
            }
        });
        if (tv_toast.getVisibility() == View.VISIBLE) {
            tvToastAnimator.start();
        }
    }

    /**
     * 根据屏幕的高度设置悬浮窗的宽度
     */
    private void setWinWidth() {
        // Window width scaled to screen height; for example, a height of 1080 gives 211 px, or 105
        // px for the right-side apps.
        params.width = (int) (screenHeight * 0.196);
        if (isPutMenuViewToRight()) {
            params.width = (int) (screenHeight * 0.098);
        }
        updateLayout();
    }

    /**
     * 将缩进的悬浮窗移回并恢复不透明，非手机设备上随后打开用户中心
     */
    private void reset() {
        // Only a tucked button is restored; otherwise the call does nothing.
        if (isWeaken) {
            int width = btn_menu.getWidth();
            // The return distance matches the weaken distance, e.g. 60 for width 100 on a phone.
            // On the left the animation still ends at x 0 whatever tran is. On the right it moves
            // back by tran from the current x.
            int tran = width / 5 * 3;
            if (!DensityUtil.isPhone(mContext)) {
                tran = width / 5 * 4;
            }
            if (showAtLeft) {
                transAnimator = ValueAnimator.ofInt(-tran, 0);
            } else {
                transAnimator = ValueAnimator.ofInt(params.x, params.x - tran);
            }
            transAnimator.setDuration(WEAKEN_DURATION);
            transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    params.x = value;
                    updateLayout();
                }
            });
            final ObjectAnimator btnMenuAlphaAnimator = ObjectAnimator.ofFloat(btn_menu, "alpha", ALPHA, 1.0f);
            btnMenuAlphaAnimator.setDuration(WEAKEN_DURATION);
            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isWeaken = false;
                    // On non-phone devices, finishing the restore also opens the user center, so a
                    // reset there doubles as the menu action.
                    if (!DensityUtil.isPhone(mContext)) {
                        KeyEventInvocationHandler.showUserCenterByMenu();
                    }
                }
            });
            set.play(transAnimator).with(btnMenuAlphaAnimator);
            set.start();
        }
    }

    /**
     * 记录最后一次触摸的时间
     */
    public void setLastTouchTime() {
        // Lets other code postpone the idle tuck, for example after key input.
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * 显示悬浮窗
     *
     * @param context
     * @param isFloatShow 如果不显示，则将按钮设为GONE
     */
    public static void showFloatMenuBtn(Context context, boolean isFloatShow) {
        // Any exception from creating or attaching the window is only logged, so callers see no
        // failure.
        try {
            if (leftMenuBtnWindow == null) {
                leftMenuBtnWindow = new FloatMenuBtnWindow(context);
            }
            leftMenuBtnWindow.show();
            if (!isFloatShow) {
                // GONE hides the button while the window stays attached and the idle loop keeps
                // running.
                leftMenuBtnWindow.btn_menu.setVisibility(View.GONE);
            } else {
                leftMenuBtnWindow.btn_menu.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LOG.i(TAG, "悬浮窗按钮启动异常" + e.getMessage());
        }
    }


    /**
     * 隐藏悬浮窗
     */
    public static void dismissFloatMenuBtn() {
        try {
            if (leftMenuBtnWindow != null) {
                leftMenuBtnWindow.dismiss();
            }
        } catch (Exception e) {
            LOG.i(TAG, "悬浮窗按钮关闭异常" + e.getMessage());
        }
    }

    /**
     * 重新设置时间，操作悬浮窗
     */
    public static void resetFloatMenuBtn() {
        // Restarts the idle timer before restoring, so the next tuck waits a full idle second
        // after the restore.
        if (leftMenuBtnWindow != null) {
            leftMenuBtnWindow.setLastTouchTime();
            leftMenuBtnWindow.reset();
        }
    }

    /**
     * 获取当前悬浮窗显示的标志 false:不显示 true：显示
     *
     * @return
     */
    public static boolean isFloatShowing() {
        return leftMenuBtnWindow != null ? leftMenuBtnWindow.isShowing() : false;
    }

    /**
     * 返回悬浮窗是否处于弱化状态
     *
     * @return
     */
    public static boolean isFloatingWeaken() {
        return leftMenuBtnWindow != null ? leftMenuBtnWindow.isWeaken() : false;
    }


    /**
     * The return values decide whether the button's own click fires. false lets the view process
     * the event, and true on ACTION_UP after a drag consumes it so no click follows.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        private int lastX;
        private int lastY;
        private int downX;
        private int downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                //当屏幕检测到第一个触点按下之后就会触发到这个事件
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    // Touching a tucked button only restores it; returning true keeps the view's
                    // click handling from seeing this press.
                    if (isWeaken) {
                        reset();
                        return true;
                    } else {
                        hideToast();

                        // The down point is kept for the click-versus-drag test on ACTION_UP.
                        downX = lastX = (int) event.getRawX();
                        downY = lastY = (int) event.getRawY();
                        //计算手指距离悬浮窗左上角边缘的距离
                        distancesX = params.x - lastX;
                        distancesY = params.y - lastY;
                    }
                    return false;

                //触屏实时位置移动的事件
                case MotionEvent.ACTION_MOVE:
                    // Drags are ignored while tucked; the move is consumed and the window stays
                    // put.
                    if (!isWeaken) {
                        // 更新悬浮按钮的显示位置
                        params.x = (int) (event.getRawX() + distancesX);
                        params.y = (int) (event.getRawY() + distancesY);

                        // Keeps x between 0 and the screen width minus the window width.
                        if (params.x < 0) {
                            params.x = 0;
                        }
                        int right = screenWidth - contentView.getWidth();
                        if (params.x > right) {
                            params.x = right;
                        }
                        // Because y is centered, its range is symmetric. With a screen height of
                        // 1080 and a window height of 100, top is 490 and bottom is 1080 - 490 -
                        // 100 = 490, so y stays within -490 to 490.
                        int top = (screenHeight - contentView.getHeight()) / 2;
                        if (params.y < -top) {
                            params.y = -top;
                        }
                        int bottom = screenHeight - top - contentView.getHeight();
                        if (params.y > bottom) {
                            params.y = bottom;
                        }
                        LOG.i(TAG, "params.x:" + params.x);
                        LOG.i(TAG, "params.y:" + params.y + " right：" + right);
                        updateLayout();

                        // 记录最后的触摸位置
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // Blocks weak until ACTION_UP clears it.
                        isMoving = true;
                        return false;
                    }
                    return true;

                //触屏后并移动完成之后会触发到这个事件
                case MotionEvent.ACTION_UP:
                    // The side is chosen from where the finger lifts, not from the window's
                    // position. With a width of 1920 and a window width of 211, a lift at x 1200
                    // snaps to x 1709.
                    isMoving = false;
                    float upX = event.getRawX();
                    float upY = event.getRawY();

                    float endX = 0;
                    if (upX < screenWidth / 2) {
                        // 吸附于左边
                        showAtLeft = true;
                        endX = 0;
                    } else {
                        // 吸附于右边
                        showAtLeft = false;
                        endX = screenWidth - contentView.getWidth();
                    }
                    // Animates x from its current value to the chosen edge over 300 ms; each frame
                    // writes params.x and updates the window.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(params.x, endX);
                    valueAnimator.setDuration(300).start();
                    valueAnimator.setInterpolator(new AccelerateInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float x = (float) valueAnimator.getAnimatedValue();
                            params.x = (int) x;
                            updateLayout();//需要调到这里，更新频繁
                        }
                    });

                    // The idle countdown restarts at release, so the snapped button stays visible
                    // for at least a second.
                    lastTouchTime = System.currentTimeMillis();
                    // 当移动不大于阈值的时候，按照点击的事件处理
                    if (Math.abs(upX - downX) > 6 || Math.abs(upY - downY) > 6) {
                        return true;
                    }
                    return false;
            }
            return false;
        }
    }

    /**
     * Runs only with a non-empty user token. The four requests are independent and their errors
     * are ignored. User info is only cached here, while the coupon and red-point results feed the
     * badge and stored flags.
     */
    public void getServerInfo() {
        String userTk = InitInfo.getUserTk(mContext);
        if (!TextUtils.isEmpty(userTk)) {

            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onResponse(UCUserInfo response) {
                    if (response != null) {
                        UCUserInfo.saveCache(mContext, response);
                    }
                }
            });

            mallRequestResult();
            mineRequestResult();

            // 获取红点信息
            Api.getRedPoint(mContext, new JsonCallback<List<UCRedPoint>>() {

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onResponse(List<UCRedPoint> response) {
                    boolean isChildNeedShow = false;
                    LOG.i("renbj", "getRedPoint...");
                    // Only the first element is used as the parent. Its code and update time, plus
                    // those of children marked Y and enabled in the channel's open config, are put
                    // into map. Later, UpdateRedPointUtils compares those times with the locally
                    // stored ones.
                    if (response != null && response.size() > 0) {
                        // 获取当前渠道需要显示的主码标识
                        Set<String> openItems = MainConfigManager.getIns().getCurrentChannelOpenConfig(mContext).keySet();
                        // 取第一个对象作为父节点
                        ucRedPoint = response.get(0);
                        // 获取每一个子列表的item
                        List<UCRedPoint.ItemsBean> items = ucRedPoint.getItems();
                        // 记录父节点的更新时间
                        map.put(ucRedPoint.getMainCode(), ucRedPoint.getUpdateTime());
                        //item为接口数据中的具体对象
                        for (UCRedPoint.ItemsBean itemsBean : items) {
                            // 不需要显示的项不处理，只保存需要显示的信息
                            if (!itemsBean.getIsShow().equalsIgnoreCase("Y")) {
                                // Items not marked Y, compared without regard to case, are
                                // skipped.
                                continue;
                            }
                            // 当前遍历的选项在显示列表外，不做标识
                            if (!openItems.contains(itemsBean.getMainCode())) {
                                // Codes outside the current channel's open set get no badge entry.
                                continue;
                            }
                            // 显示的标准是远端数据库的最新时间和本地记录的时间做对比
                            map.put(itemsBean.getMainCode(), itemsBean.getUpdateTime());
                        }
                    }
                }
            });
        }
    }

    //平台券
    private void mallRequestResult() {
        // Only page 1 is requested. Clearing the list when startPage is 1 makes repeated calls
        // replace the list rather than append to it.
        startPage = 1;
        Api.getCouponBeanList(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId)
                , startPage, PAGE_SET, new JsonCallback<List<CouponBean>>() {
                    boolean isChildNeedShow = false;

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onResponse(List<CouponBean> response) {
                        com.lordalia.stvgamesdk.plugin.utils.LOG.i("UserCouponMall", "lv_coupon :" + response.size());
                        if (startPage == 1) {
                            couponMallList.clear();
                        }
                        couponMallList.addAll(response);
                        // 判断是否需要显示代金券标识
                        mallCoupon();
                        // isChildNeedShow is false in this callback, so the badge is decided by
                        // the message and coupon flags of MessageQueryUtils alone.
                        showRedPoint(mContext, isChildNeedShow);
                    }
                });
    }

    private void mineRequestResult() {
        //我的券
        mingStartPage = 1;
        Api.getMineCouponLists(mContext,
                mingStartPage, PAGE_SET, new JsonCallback<List<MineCoupon>>() {
                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onResponse(List<MineCoupon> response) {
                        com.lordalia.stvgamesdk.plugin.utils.LOG.i("UserCouponMall", "lv_mine :" + response.size());
                        mineCouponList.addAll(response);
                        // 判断是否需要显示代金券标识
                        mineCoupon();
                    }
                });
    }

    /**
     * Static so it can be called without an instance, but it still needs iv_red_point to have been
     * set by initView.
     */
    public static void updateRedPointUi(Context context) {
        boolean isChildNeedShow = false;
        // 当任意选项卡内需要显示NEW标识，悬浮窗显示“NEW”标识
        Set<Map.Entry<String, Integer>> nodes = map.entrySet();
        // Once one entry needs a badge, the remaining entries are skipped. isNeedShow receives
        // both the key and the whole map.
        for (Iterator<Map.Entry<String, Integer>> it = nodes.iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> entry = it.next();
            if (isChildNeedShow) {
                continue;
            }
            // 余额项不参与红点判断
            if (entry.getKey().equalsIgnoreCase("SUSPENSION_BAL")) {
                // The balance entry is saved on click and does not affect the badge.
                continue;
            }
            // 任一选项需要显示，则头像上面显示红点
            isChildNeedShow = UpdateRedPointUtils.getInstance(context).isNeedShow(entry.getKey(), map);
        }
        // 有新消息时也需要显示标识
        if (isChildNeedShow || MessageQueryUtils.getInstance(context).isRedPointShow()) {
            isChildNeedShow = true;
        }
        showRedPoint(context, isChildNeedShow);
    }

    /**
     * 根据用户信息和商城代金券做显示逻辑
     *
     * @param context
     * @param isChildNeedShow
     */
    private static void showRedPoint(Context context, boolean isChildNeedShow) {
        // 任一条件满足则显示红点，否则隐藏
        if (!isChildNeedShow && !MessageQueryUtils.getInstance(context.getApplicationContext()).isRedPointShow()
                && !MessageQueryUtils.getInstance(context.getApplicationContext()).isExistConpon()) {
            // Only toggles between VISIBLE and INVISIBLE; a badge in any other state, such as
            // GONE, is left as it is.
            if (iv_red_point.getVisibility() == View.VISIBLE) {
                iv_red_point.setVisibility(View.INVISIBLE);
            }
        } else {
            if (iv_red_point.getVisibility() == View.INVISIBLE) {
                iv_red_point.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 平台券子项逻辑判断
     */
    private void mallCoupon() {
        // Saves true under "mall" when the list has items. Otherwise it saves the current
        // isExistMallCoupon, which stays true once an earlier response in this instance found
        // coupons.
        if (couponMallList != null && couponMallList.size() > 0) {
            LOG.i("UserCouponMall", "mall获取到代金券");
            isExistMallCoupon = true;
            PreferenceUitl.getInstance(mContext).saveBoolean("mall", isExistMallCoupon);
        } else {
            PreferenceUitl.getInstance(mContext).saveBoolean("mall", isExistMallCoupon);
            LOG.i("UserCouponMall", "mall未获取到代金券");
        }
    }

    /**
     * 我的券逻辑判断
     */
    private void mineCoupon() {
        // Adds the number of coupons flagged Y to mineExistCoupon and saves the total under
        // "mine"; for example, flags Y, N, Y starting from 0 save 2.
        if (mineCouponList != null && mineCouponList.size() > 0) {
            for (int i = 0; i < mineCouponList.size(); i++) {
                MineCoupon mineCoupon = mineCouponList.get(i);
                if (mineCoupon.getCouponFlag().equalsIgnoreCase("Y")) {
                    mineExistCoupon++;
                }
            }
            PreferenceUitl.getInstance(mContext).saveInt("mine", mineExistCoupon);
        } else {
            PreferenceUitl.getInstance(mContext).saveInt("mine", mineExistCoupon);
            LOG.i("UserCouponMall", "mine未获取到代金券");
        }
    }
}
