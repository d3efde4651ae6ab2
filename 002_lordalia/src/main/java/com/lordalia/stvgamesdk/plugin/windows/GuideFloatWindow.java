/*
 * Shows a one-time floating-ball guide on non-phone devices while the marquee is open.
 * showGuideFloat checks the device type, the stored SHOW_GUIDE flag and MenubarManager. next opens
 * the user-center menu, closes the dialog and sets the flag; GlobalGuideBallWindow sets the same
 * flag.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class GuideFloatWindow extends BaseDialog {

    public static void showGuideFloat(Context context) {
        if (!DensityUtil.isPhone(context) && !hasShowed(context)) {
            // Called before the static isMarqueeOpen query; the returned instance is not kept.
            MenubarManager.getInstance(context);
            if (MenubarManager.isMarqueeOpen()) {
                GuideFloatWindow guideFloatWindow = new GuideFloatWindow(context);
                guideFloatWindow.show();
            }
        }
    }

    /**
     * Preference key for a boolean; false or absent means the guide may still be shown.
     */
    private static final String SHOW_GUIDE = "GuideFloatWindow";
    private PercentRelativeLayout roo_view;

    private ImageView iv_ball;
    public GuideFloatWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_guide_float;
    }

    @Override
    public void initView(View rooView) {
        roo_view = (PercentRelativeLayout) rooView.findViewById(R.id.roo_view);
        iv_ball = (ImageView) rooView.findViewById(R.id.iv_ball);
        iv_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               next();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Menu or a confirm key moves on, and returning true consumes every key, so no key, Back
        // included, reaches BaseDialog.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_MENU || isOkCode(keyCode)) {
            next();
        }
        return true;
    }

    private void next() {
        //弹出菜单栏
        KeyEventInvocationHandler.onMenuClickedUserCenter();
        //隐藏当前指南窗口
        dismiss();
        //设置指南浮窗已显示
        setShowed(getContext());
    }

    /**
     * 判断指南浮窗是否已显示
     **/
    public static boolean hasShowed(Context context) {
        // Reads false when the key was never written, so a fresh install shows the guide.
        return PreferenceUitl.getInstance(context).getBoolean(SHOW_GUIDE, false);
    }

    /**
     * 设置指南浮窗已显示
     **/
    public static void setShowed(Context context) {
        PreferenceUitl.getInstance(context).saveBoolean(SHOW_GUIDE, true);
    }

}
