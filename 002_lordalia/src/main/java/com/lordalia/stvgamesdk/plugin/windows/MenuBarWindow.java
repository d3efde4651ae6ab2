/*
 * Shows a non-focusable popup at the top of the screen with a single marquee line prompting the
 * user to sync the account with the Menu key. The text comes from MenubarManager, or from textStr
 * when that is empty, and is padded to 29 characters. The popup closes itself when the marquee
 * finishes or 25 seconds after show, whichever comes first, and close tolerates being called
 * twice.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.widgets.MarqueeTextView;

public class MenuBarWindow extends BasePopupWindow {


    public MenuBarWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        setNeedSetParams(true);
        return R.layout.layout_menu_bar;
    }

    @Override
    public void initView(View rooView) {
        // The popup takes no key focus and ignores outside touches, so it stays until closed in
        // code.
        setFocusable(false);
        setOutsideTouchCanDismiss(false);
        marqueeTextView = (MarqueeTextView) rooView.findViewById(R.id.textView);
        marqueeTextView.setOnMarqueeCompleteListener(new MarqueeTextView.OnMarqueeCompleteListener() {
            @Override
            public void onMarqueeComplete() {
                close();
                LOG.i(TAG, "跑马灯结束。。");
            }
        });

        String contentStr = MenubarManager.getMarqueeContent();

        // Null or empty content from MenubarManager falls back to the built-in prompt.
        if (!TextUtils.isEmpty(contentStr)) {
            marqueeTextView.setText(formatStr(contentStr, 29));
        } else {
            marqueeTextView.setText(formatStr(textStr, 29));
        }

        UMEvent.onEvent(mContext, "ACC_TV_showMenuTip");
    }



    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    private MarqueeTextView marqueeTextView;
    public static final String TAG = "MenuBarWindow";
    /**
     * Vertical offset in a 1080-pixel-high reference layout, scaled to the real screen by
     * generateYoffSet.
     */
    private static final int top = 86;
    private static String textStr = "按遥控器【菜单】键，同步账号到手机";

    /**
     * 显示提示，25秒后自动关闭
     */
    public void show(View attachedView) {
        showAtLocation(attachedView, Gravity.TOP, generateXoffSet(), (int) generateYoffSet(top));
        // This runnable is never removed; if the marquee already closed the popup, close finds it
        // not showing and does nothing.
        Launcher.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
                LOG.i(TAG, "self 结束。。");
            }
        }, 25 * 1000);
    }

    public void close() {
        // Guards against the second close from either the marquee listener or the 25 s timer.
        if (isShowing()) {
            dismiss();
        }
    }

    public boolean isGuideShow() {
        return false;
    }


    private int generateXoffSet() {
        return 0;
    }


    /**
     * Scales a position given for a 1080-pixel-high screen: on a 720-pixel screen, 86 / 1080 × 720
     * ≈ 57.33, which show truncates to 57.
     */
    private float generateYoffSet(int bottomY) {
        int screenHeight = DensityUtil.getScreenHeight(mContext);
        float percent = bottomY / 1080f;
        float finaOffset = (screenHeight * percent);
        LOG.Jack("finaOffset:" + finaOffset);
        return finaOffset;
    }


    public void closeGuide() {
    }

    /**
     * Pads with trailing spaces up to length, so a 12-character string gains 17 spaces to reach
     * 29. Longer strings are returned unchanged, and null or empty input gives an empty string.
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
