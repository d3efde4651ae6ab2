/*
 * Circular image view that swaps among normal, focused and pressed background drawables according
 * to touch, focus or a state supplied from outside, and reports a finished tap through
 * CircleIconBgCallback. Touch events set the images directly, while focus changes recompute the
 * image from the view's own focused and pressed flags.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class CircleIconBg extends CircleImageView {
    private static final String TAG = "CircleIconBg";
    private CircleIconBgCallback circleIconBgCallback;

    public CircleIconBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        status();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setImageResource(R.drawable.uc_icon_bg_press);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The callback runs before the image resets to normal.
            actionUp();
            setImageResource(R.drawable.uc_icon_bg_normal);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            setImageResource(R.drawable.uc_icon_bg_normal);
        }
        // Consumes every touch event, so no click listener or parent receives them; the callback
        // on ACTION_UP is the only tap notification.
        return true;
    }

    private void actionUp() {
        if (circleIconBgCallback != null) {
            circleIconBgCallback.onPressed(true);
        }
    }

    private void status() {
        LOG.i(TAG, "isFocused:" + isFocused() + " isSelected:" + isPressed());
        // Pressed takes priority over focus: both pressed branches show the pressed image, and
        // focus alone shows the focused one.
        if (isFocused() && isPressed()) {
            setImageResource(R.drawable.uc_icon_bg_press);
        } else if (!isFocused() && isPressed()) {
            setImageResource(R.drawable.uc_icon_bg_press);
        } else if (isFocused() && !isPressed()) {
            setImageResource(R.drawable.uc_icon_bg_focuse);
        } else {
            setImageResource(R.drawable.uc_icon_bg_normal);
        }
    }

    /**
     * Unlike the private variant, a pressed flag without isSelected gives the normal image rather
     * than the pressed one.
     */
    public void status(boolean isSelected, boolean isPressed) {
        if (isSelected && isPressed) {
            setImageResource(R.drawable.uc_icon_bg_press);
        } else if (isSelected && !isPressed) {
            setImageResource(R.drawable.uc_icon_bg_focuse);
        } else {
            setImageResource(R.drawable.uc_icon_bg_normal);
        }
    }

    public interface CircleIconBgCallback {
        void onPressed(boolean pressed);
    }

    public void setCircleIconBgCallback(CircleIconBgCallback circleIconBgCallback) {
        this.circleIconBgCallback = circleIconBgCallback;
    }
}
