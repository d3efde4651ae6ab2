/*
 * A GridView that keeps the stock focus behavior and only logs each focus step through LOG.i
 * before handing back the GridView result, so focus movement across the grid can be traced in the
 * log.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.lordalia.paylib.utils.LOG;

public class FocusGridView extends GridView {

    private static final String TAG = "FocusGridView";

    public FocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View findFocus() {
        // The log entry comes after the super call so it records the view actually returned, which
        // is null when nothing inside the grid holds focus.
        View focus = super.findFocus();
        LOG.i(TAG,"findFocus:"+focus);
        return focus;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        LOG.i(TAG,"focusSearch:"+focused);
        return super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        LOG.i(TAG,"requestChildFocus:"+child);
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        LOG.i(TAG,"requestFocus");
        return super.requestFocus(direction, previouslyFocusedRect);
    }

}
