/*
 * Transparent guide dialog for the floating ball. Tapping its image or pressing a confirm key
 * opens the user-center menu and closes the guide. showSyncGuide shows it with no conditions.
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
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

/**
 * 全局悬浮球指南窗口
 */

public class GlobalGuideBallWindow extends BaseDialog {
    private PercentRelativeLayout roo_view;

    public static void showSyncGuide(Context context) {
        GlobalGuideBallWindow syncGuideTextWindow = new GlobalGuideBallWindow(context);
        syncGuideTextWindow.show();
    }

    private ImageView iv_item;
    public GlobalGuideBallWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_global_guide_ball;
    }

    @Override
    public void initView(View rooView) {
        roo_view = (PercentRelativeLayout) rooView.findViewById(R.id.roo_view);
        iv_item = (ImageView) rooView.findViewById(R.id.iv_item);
        iv_item.setOnClickListener(new View.OnClickListener() {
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
        // Confirm keys run next, but the event still passes to BaseDialog.onKeyDown afterwards,
        // unlike GuideFloatWindow, which consumes every key.
        if (isOkCode(keyCode)) {
            next();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The menu opens before this dialog closes. The flag set last is GuideFloatWindow's SHOW_GUIDE
     * preference, so once this guide has run, GuideFloatWindow.showGuideFloat no longer shows its
     * window.
     */
    private void next() {
        //弹出菜单栏
        KeyEventInvocationHandler.onMenuClickedUserCenter();
        //隐藏当前指南窗口
        dismiss();
        //设置指南浮窗已显示
        GuideFloatWindow.setShowed(getContext());
    }
}
