/*
 * Mutable settings holder that a BasePopWindow subclass fills in onCreatePopWindowConfig and the
 * BasePopWindow constructor reads once. The object is not kept by the window, so changing it after
 * construction has no effect.
 */
package com.lordalia.stvgamesdk.plugin.ui.window.pop_window;

import android.graphics.Color;
import android.graphics.Interpolator;
import android.support.annotation.ColorInt;
import android.support.annotation.StyleRes;

import com.lordalia.stvgamesdk.plugin.R;

public class PopWindowConfig {
    //内容背景颜色
    private @ColorInt int bkgColor=Color.parseColor("#444444");
    //按返回键时取消界面
    private boolean cancelByKeyBack = true;
    //是否有进入和退出动画
    private boolean isEnterAndExitWithAnimation = true;
    //动画样式
    private @StyleRes int animationStyle = R.style.DefaultPopWindowsStyle;
    //进入插值器
    private Interpolator enterInterpolator;
    //退出插值器
    private Interpolator exitInterpolator;
    /**
     * Raw pixel sizes are passed straight to PopupWindow.setWidth and setHeight. They default to
     * 0, so a config that never sets them asks for a 0 x 0 window; the shown subclasses set both
     * from the screen size.
     */
    private int width;
    private int height;
    private boolean outsideTouchable=true;

    public int getBkgColor() {
        return bkgColor;
    }

    /**
     * Takes a packed ARGB colour int; BasePopWindow wraps it in a ColorDrawable as the window
     * background.
     */
    public void setBkgColor(int bkgColor) {
        this.bkgColor = bkgColor;
    }

    /**
     * When true, BasePopWindow installs a key listener on the content view that dismisses the
     * popup on the back key.
     */
    public boolean isCancelByKeyBack() {
        return cancelByKeyBack;
    }

    public void setCancelByKeyBack(boolean cancelByKeyBack) {
        this.cancelByKeyBack = cancelByKeyBack;
    }

    /**
     * Read by BasePopWindow to decide whether getAnimationStyle() is applied at all.
     */
    public boolean isEnterAndExitWithAnimation() {
        return isEnterAndExitWithAnimation;
    }

    public void setEnterAndExitWithAnimation(boolean enterAndExitWithAnimation) {
        isEnterAndExitWithAnimation = enterAndExitWithAnimation;
    }

    public int getAnimationStyle() {
        return animationStyle;
    }

    /**
     * Expects a style resource id, which is used only when isEnterAndExitWithAnimation() is true.
     */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public Interpolator getEnterInterpolator() {
        return enterInterpolator;
    }

    public void setEnterInterpolator(Interpolator enterInterpolator) {
        this.enterInterpolator = enterInterpolator;
    }

    public Interpolator getExitInterpolator() {
        return exitInterpolator;
    }

    public void setExitInterpolator(Interpolator exitInterpolator) {
        this.exitInterpolator = exitInterpolator;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isOutsideTouchable() {
        return outsideTouchable;
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }
}
