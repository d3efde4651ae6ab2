package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lordalia.stvgamesdk.plugin.widgets.base.OnFocusSearchListener;

/**
 * FrameLayout counterpart of CustomRelativeLayout: a set OnFocusSearchListener may replace the
 * next focus found by focusSearch.
 */
public class CustomFrameLayout extends FrameLayout {
    private OnFocusSearchListener onFocusSearchListener;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        if (onFocusSearchListener != null) {
            View v = onFocusSearchListener.focusSearch(focused, direction);
            if (v != null) {
                view = v;
            }
        }
        return view;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.onFocusSearchListener = onFocusSearchListener;
    }
}
