/*
 * Shows a floating menu button in a PopupWindow pinned to the left middle of an Activity's decor
 * view, and opens the user center when it is tapped. While the window is showing, a main-thread
 * Handler checks idle time once a second; weak() slides the button half its width toward its edge
 * and fades it, and reset() reverses that. Any visible toast label slides out before the button
 * moves. The static helpers keep the only instance, and dismiss() clears it, so the next
 * showFloatMenuBtn builds a fresh window.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.widgets.FloatBtn;

/**
 * Single floating menu button kept in the static field. The static helpers create it, show it
 * over the activity's window or dismiss it, and restore it after input. After 3 idle seconds
 * the button slides half off its edge and fades.
 */
public class FloatMenuBtnPopWindow extends PopupWindow {
    private static final String TAG = "LeftMenuBtnWindow";
    /**
     * Set by showFloatMenuBtn and cleared in dismiss(); every static helper reads it and does
     * nothing, or returns false, while it is null.
     */
    private static FloatMenuBtnPopWindow leftMenuBtnWindow;
    private Context mContext;
    private View contentView;
    /**
     * Own flag, returned by the isShowing() override; it turns true only after showAtLocation has
     * run and false only after super.dismiss().
     */
    private boolean isShowing = false;
    /**
     * Turns true only when the weaken animation set ends and false only when the reset set ends,
     * so it stays false during the 300 ms slide out.
     */
    private boolean isWeaken = false;
    private boolean isMoving = false;
    /**
     * Picks the slide direction: true moves the button to negative translationX (left), false to
     * positive.
     */
    private boolean showAtLeft = true;
    private FloatBtn btn_menu;
    private TextView tv_toast;

    /**
     * Compared with the clock in weakenLeftMenu; the constructor and setLastTouchTime refresh it.
     */
    private long lastTouchTime = 0;

    private static final int ANIMATION_DURATION = 3000;
    private static final int WEAKEN_DURATION = 300;
    /**
     * Alpha of the faded button; weak() animates 1.0 down to it and reset() animates it back to
     * 1.0.
     */
    private static final float ALPHA = 0.5f;
    private float distancesX;
    private float distancesY;
    private int screenWidth;
    private int flags;
    private long downTime;

    /**
     * Runs on the main looper so the animations start on the UI thread; message 0 is the idle
     * poll, and each run posts the next one while the window shows.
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
     * mContext must be an Activity, because show() casts it to get the decor view.
     */
    protected FloatMenuBtnPopWindow(Context context) {
        super(context);
        this.mContext = context;
        setAnimationStyle(R.style.windowAnimal);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_left_menu_btn, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(true);
        // A fully transparent background drawable, so only the inflated button is visible.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        setBackgroundDrawable(dw);
        int[] sizes = DisplayHelper.getRealScreenSize(context);
        screenWidth = sizes[0];
        initView(contentView);
        lastTouchTime = System.currentTimeMillis();
    }

    private void initView(View rootView) {
        btn_menu = (FloatBtn) rootView.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.i(TAG, "------");
            }
        });
        // Phones get one button image and other devices another; phones also hide tv_toast, so
        // weak() moves the button straight away.
        if (DensityUtil.isPhone(mContext)) {
            btn_menu.setBackgroundResource(R.drawable.float_menu_btn_img);
        } else {
            btn_menu.setBackgroundResource(R.drawable.float_menu_btn_tv_img);
        }
        tv_toast = (TextView) rootView.findViewById(R.id.tv_toast);
        if (DensityUtil.isPhone(mContext)) {
            tv_toast.setVisibility(View.GONE);
        }
        btn_menu.setFocusable(true);
        btn_menu.setFocusableInTouchMode(true);
        // This listener replaces the logging one set above, so a tap opens the user center.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialog.showUserCenter(mContext);
            }
        });
        // The touch listener returns false, so the touch is not consumed and the click listener
        // still fires.
        btn_menu.setOnTouchListener(new MyOnTouchListener());
    }

    public void show() {
        if (!isShowing) {
            setContentView(contentView);
            // Before the flag: PopupWindow skips showAtLocation while isShowing() is true.
            showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
            isShowing = true;
            // Starts the idle poll one second after showing; after dismiss, a pending message
            // finds isShowing false and ends the loop.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void dismiss() {
        if (isShowing) {
            super.dismiss();
            // Clearing the static reference ties dismissal to disposal: this instance is not
            // reused.
            leftMenuBtnWindow = null;
            isShowing = false;
            LOG.i(TAG, "dismiss");
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public boolean isWeaken() {
        return isWeaken;
    }

    /**
     * Integer seconds since the last touch: 3500 ms gives 3 and weakens, 2999 ms gives 2 and
     * waits. The poll is posted again either way; weak() ignores repeat calls once isWeaken is
     * set.
     */
    private void weakenLeftMenu() {
        if (isShowing) {
            long time = System.currentTimeMillis() - lastTouchTime;
            if (time / 1000 >= 3) {
                weak();
            }
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void weak() {
        if (!isWeaken && !isMoving && null != btn_menu) {
            int width = btn_menu.getWidth();
            // Integer division before the float conversion: a 81 px wide button gives 40, not
            // 40.5.
            float tran = width / 2;
            ObjectAnimator btnMenuTransAnimator = ObjectAnimator.ofFloat(btn_menu, "translationX", 0, showAtLeft ? -tran : tran);
            btnMenuTransAnimator.setDuration(300);
            ObjectAnimator btnMenuAlphaAnimator = ObjectAnimator.ofFloat(btn_menu, "alpha", 1.0f, ALPHA);
            btnMenuAlphaAnimator.setDuration(300);

            AnimatorSet set = new AnimatorSet();
            // isWeaken is only set when the slide and fade finish together.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isWeaken = true;
                }
            });

            ObjectAnimator tvToastAnimator = toastAnima(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    tv_toast.setVisibility(View.GONE);
                    // When the toast is visible, the button animation starts only after the toast
                    // has slid away.
                    set.play(btnMenuTransAnimator).with(btnMenuAlphaAnimator);
                    set.start();
                }
            });

            if (tv_toast.getVisibility() == View.VISIBLE) {
                tvToastAnimator.start();
            } else {
                set.play(btnMenuTransAnimator).with(btnMenuAlphaAnimator);
                set.start();
            }
        }
    }

    /**
     * Slides tv_toast left by its own width over 300 ms, speeding up; the listener is optional.
     */
    private ObjectAnimator toastAnima(AnimatorListenerAdapter animationListener) {
        ObjectAnimator tvToastAnimator = ObjectAnimator.ofFloat(tv_toast, "translationX", 0, -tv_toast.getWidth());
        tvToastAnimator.setDuration(300);
        tvToastAnimator.setInterpolator(new AccelerateInterpolator());
        if (animationListener != null) {
            tvToastAnimator.addListener(animationListener);
        }
        return tvToastAnimator;
    }

    /**
     * Slides the toast out and then removes it from layout, but only if it is visible.
     */
    private void hideToast() {
        ObjectAnimator tvToastAnimator = toastAnima(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tv_toast.setVisibility(View.GONE);
            }
        });
        if (tv_toast.getVisibility() == View.VISIBLE) {
            tvToastAnimator.start();
        }
    }

    /**
     * Mirrors weak(): from the same half-width offset back to 0 and from ALPHA to 1.0. It does
     * nothing while isWeaken is false, including during a running weaken animation.
     */
    private void reset() {
        if (isWeaken) {
            int width = btn_menu.getWidth();
            float tran = width / 2;
            ObjectAnimator btnMenuTransAnimator = ObjectAnimator.ofFloat(btn_menu, "translationX", showAtLeft ? -tran : tran, 0);
            btnMenuTransAnimator.setDuration(WEAKEN_DURATION);
            ObjectAnimator btnMenuAlphaAnimator = ObjectAnimator.ofFloat(btn_menu, "alpha", ALPHA, 1.0f);
            btnMenuAlphaAnimator.setDuration(WEAKEN_DURATION);

            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isWeaken = false;
                }
            });

            set.play(btnMenuTransAnimator).with(btnMenuAlphaAnimator);
            set.start();
        }
    }

    public void setLastTouchTime() {
        lastTouchTime = System.currentTimeMillis();
    }

    public static void showFloatMenuBtn(Context context) {
        try {
            if (leftMenuBtnWindow == null) {
                leftMenuBtnWindow = new FloatMenuBtnPopWindow(context);
            }
            leftMenuBtnWindow.show();
        } catch (Exception e) {
            // Any exception from construction or showing, such as a non-Activity context, is only
            // logged.
            LOG.i(TAG, "悬浮窗按钮启动异常" + e.getMessage());
        }
    }

    public static void dismissFloatMenuBtn() {
        try {
            if (leftMenuBtnWindow != null) {
                leftMenuBtnWindow.dismiss();
            }
        } catch (Exception e) {
            LOG.i(TAG, "悬浮窗按钮关闭异常" + e.getMessage());
        }
    }

    public static void resetFloatMenuBtn() {
        if (leftMenuBtnWindow != null) {
            // The touch time is refreshed before reset so the next poll does not weaken the button
            // again straight away.
            leftMenuBtnWindow.setLastTouchTime();
            leftMenuBtnWindow.reset();
        }
    }

    public static boolean isFloatShowing() {
        return leftMenuBtnWindow != null ? leftMenuBtnWindow.isShowing() : false;
    }

    public static boolean isFloatingWeaken() {
        return leftMenuBtnWindow != null ? leftMenuBtnWindow.isWeaken() : false;
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        private int lastX, lastY;
        private int downX, downY;

        /**
         * The event is read but not acted on; returning false lets the click go through.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            event.getAction();
            return false;
        }
    }
}
