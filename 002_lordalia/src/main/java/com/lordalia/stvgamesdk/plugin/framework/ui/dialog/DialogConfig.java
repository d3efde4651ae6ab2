package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.support.annotation.FloatRange;
import android.view.Gravity;

/**
 * These are plain values with no validation. The cancel flags take effect only when read in the
 * ABaseDialog constructor. Size and gravity are applied on each show() when not full screen.
 */
public class DialogConfig {

    /**
     * True if this dialog is cancelable with the {@link android.view.KeyEvent#KEYCODE_BACK BACK} key. default is true.
     */
    private boolean isCancelable = true;

    /**
     * True if this dialog is cancelable if touched outside the dialog. default is true.
     */
    private boolean isCancelableOutside = true;

    /**
     * Is full screen, default is false.
     */
    private boolean isFullScreen = false;

    /**
     * Width percent compare the width of screen, default is <code>0.7</code>.
     */
    @FloatRange(from = 0.1, to = 1.0)
    private float widthPercentRelativeScreen = 0.7f;

    /**
     * Height percent compare the height of screen, default is <code>0.4</code>.
     */
    @FloatRange(from = 0.1, to = 1.0)
    private float heightPercentRelativeScreen = 0.4f;

    /**
     * Dialog position gravity, default is {@link Gravity#CENTER}
     */
    private int gravity = Gravity.CENTER;

    /**
     * Is base the screen height or width
     */
    private boolean isBaseHeight = false;

    //--------------------     Constructor     -------------------//
    public DialogConfig() {
    }
    //--------------------     Setter&Getter     -------------------//


    public boolean isCancelable() {
        return isCancelable;
    }

    /**
     * Sets whether this dialog is cancelable with the
     * {@link android.view.KeyEvent#KEYCODE_BACK BACK} key.  Default is set true.
     */
    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public boolean isCancelableOutside() {
        return isCancelableOutside;
    }

    /**
     * Sets whether this dialog is canceled when touched outside the window's
     * bounds.
     */
    public void setCancelableOutside(boolean cancelableOutside) {
        isCancelableOutside = cancelableOutside;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * When true, show() skips size and gravity entirely, so the percents and gravity are ignored.
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public float getWidthPercentRelativeScreen() {
        return widthPercentRelativeScreen;
    }

    /**
     * Set the dialog width percent compare the screen width.
     *
     * @param widthPercentRelativeScreen the range must from 0.1 to 1.0f
     */
    public void setWidthPercentRelativeScreen(float widthPercentRelativeScreen) {
        // Nothing enforces the annotated range. The value is used as-is, so 0 gives a zero-width
        // window.
        this.widthPercentRelativeScreen = widthPercentRelativeScreen;
    }

    public float getHeightPercentRelativeScreen() {
        return heightPercentRelativeScreen;
    }

    /**
     * Set the dialog height percent compare the screen height.
     *
     * @param heightPercentRelativeScreen the range must from 0.1 to 1.0f.
     */
    public void setHeightPercentRelativeScreen(float heightPercentRelativeScreen) {
        this.heightPercentRelativeScreen = heightPercentRelativeScreen;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Dialog gravity position on screen
     *
     * @param gravity default is {@link Gravity#CENTER}
     */
    public void setGravity(int gravity) {
        // This is applied only when the dialog is not full screen.
        this.gravity = gravity;
    }

    public boolean isBaseHeight() {
        return isBaseHeight;
    }

    public void setBaseHeight(boolean baseHeight) {
        // When true, width comes from the screen height. For example, 1080 px high at 0.7 gives a
        // width of 756 px.
        isBaseHeight = baseHeight;
    }
}
