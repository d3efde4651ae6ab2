/*
 * Base dialog whose subclasses supply a content view and a DialogConfig. The config is requested
 * once in the constructor and sets the cancel behaviour there. The view is requested in onCreate,
 * and show() applies size and gravity from the same config after the window is displayed. Touch
 * and key events are reported to PluginMessage before normal dispatch.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;

/**
 * Design Principle: The most basic dialog.
 * For example, user can set dialog full screen, cancelable when touch outside and gravity position on screen.
 */
public abstract class ABaseDialog extends Dialog {

    /**
     * Built once by init() during construction and read again by each show(); it is never replaced
     * afterwards.
     */
    private DialogConfig mDialogConfig;
    private View mRootView;

    public ABaseDialog(Context context) {
        // init() calls the subclass's onCreateDialogConfig() from here, before the subclass's own
        // field initializers and constructor body have run, so that method must not depend on
        // instance state.
        super(context, R.style.dialog_no_title);
        init();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass view is built here rather than in the constructor, so it exists only once
        // the dialog is created, normally on the first show().
        mRootView = onCreateView(LayoutInflater.from(getContext()));
        if (mRootView == null)
            throw new NullPointerException("Can not return null at onCreateView() method!");

        setContentView(mRootView);
    }

    private void init() {
        mDialogConfig = onCreateDialogConfig();
        boolean isCancelable = mDialogConfig.isCancelable();
        boolean isCancelableOutside = mDialogConfig.isCancelableOutside();
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelableOutside);
    }

    @Override
    public void show() {
        // Sizing runs after the window is shown, and again on every later show().
        super.show();
        boolean isFullScreen = mDialogConfig.isFullScreen();
        float widthPercentRelativeScreen = mDialogConfig.getWidthPercentRelativeScreen();
        float heightPercentRelativeScreen = mDialogConfig.getHeightPercentRelativeScreen();

        // Size and position are only applied when not full screen
        if (!isFullScreen) {
            Window window = getWindow();
            Display display = window.getWindowManager().getDefaultDisplay();
            int realWidthOfPx = display.getWidth();
            int realHeightOfPx = display.getHeight();

            int realWidth;
            // With isBaseHeight the width is a fraction of the screen height. On a 1920 by 1080
            // display with the defaults 0.7 and 0.4, the window is 1344 by 432; with isBaseHeight
            // it is 756 by 432.
            if (mDialogConfig.isBaseHeight()) {
                realWidth = (int) (realHeightOfPx * widthPercentRelativeScreen);
            } else {
                realWidth = (int) (realWidthOfPx * widthPercentRelativeScreen);
            }
            int realHeight = (int) (realHeightOfPx * heightPercentRelativeScreen);
            window.setGravity(mDialogConfig.getGravity());
            window.setLayout(realWidth, realHeight);

            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = mDialogConfig.getGravity();
            window.setAttributes(params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger lifting off is reported to PluginMessage; other tools and actions pass
        // straight through, and every event still reaches super.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int toolType = ev.getToolType(ev.getActionIndex());
            if (toolType == MotionEvent.TOOL_TYPE_FINGER) {
                PluginMessage.onDeviceTypeMessage(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, down or up, goes to PluginMessage before the dialog handles it.
        PluginMessage.pushDeviceTypeByKeyEvent(event);

        return super.dispatchKeyEvent(event);
    }

    public abstract View onCreateView(LayoutInflater inflater);

    public abstract DialogConfig onCreateDialogConfig();
}
