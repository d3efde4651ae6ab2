/*
 * Shows a transparent guide dialog that plays a three-ring pulse animation while shown and handles
 * remote keys on its root view. Menu key releases go to KeyEventInvocationHandler.onMenuClicked
 * and are not consumed. Back and every other key are consumed. Closing the guide with Back clears
 * needCheck; otherwise the dismiss listener asks Launcher to check the account sync page.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.ClickUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.widgets.CirclePulseView;

public class MenuBarGuideWindow extends BaseDialog {

    private CirclePulseView cp_view;
    private ImageView iv_menu_guide;
    public static final String GUIDE_IS_SHOW = "MenuBarWindowIsShow";

    protected MenuBarGuideWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_menu_bar_guide;
    }

    @Override
    public void initView(View rooView) {
        // The root must be focusable to receive key events through its OnKeyListener.
        rooView.setFocusable(true);
        rooView.setFocusableInTouchMode(true);
        rooView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean hasprocess = false;
                LOG.i(GUIDE_IS_SHOW, "keyCode:" + keyCode);
                // Only the up action of Menu triggers the handler, and hasprocess stays false so
                // the event is not consumed.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEventInvocationHandler.onMenuClicked();
                } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The guide is hidden only when ClickUtil.isFastClick() returns true, but Back
                    // is consumed either way and never reaches the dialog's own back handling.
                    if (ClickUtil.isFastClick()) {
                        needCheck = false;
                        MenubarManager.getInstance(mContext).hideGuide();
                    }
                    hasprocess = true;
                } else {
                    hasprocess = true;
                }
                return hasprocess;
            }
        });
        iv_menu_guide = (ImageView) rooView.findViewById(R.id.iv_menu_guide);
        cp_view = (CirclePulseView) rooView.findViewById(R.id.cp_view);
        cp_view.setUseRing(true);
        cp_view.setCount(3);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Starts the pulse only if it is not already running, since the show listener
                // fires on every show.
                if (cp_view != null && !cp_view.isStarted()) {
                    cp_view.start();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cp_view.stop();
                if (Launcher.getInstance() != null && needCheck)
                    Launcher.getInstance().checkSyncAccountPage();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    /**
     * Starts true and is only cleared on the Back path; nothing here sets it back, so later
     * dismissals of this instance also skip the sync page check.
     */
    private boolean needCheck = true;
}
