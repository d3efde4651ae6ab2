/*
 * Percent relative layout that lets an OnFocusSearchListener, if one is set, override where
 * directional focus moves next.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.widgets.base.OnFocusSearchListener;

public class CustomRelativeLayout extends PercentRelativeLayout {
    private static final String TAG = "CustomRelativeLayout";
    private OnFocusSearchListener onFocusSearchListener;

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        LOG.i(TAG, "view:" + view);
        if (onFocusSearchListener != null) {
            View v = onFocusSearchListener.focusSearch(focused, direction);
            // A null answer keeps the result from super.focusSearch, so the listener only needs to
            // handle the cases it wants to change.
            if (v != null) {
                view = v;
            }
        }
        return view;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Passes straight through to the parent class.
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.onFocusSearchListener = onFocusSearchListener;
    }
}
