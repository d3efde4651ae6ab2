/*
 * ViewPager whose swiping is switched by setScroll. While isScroll is false, which is its initial
 * value, the pager neither intercepts touches nor pages.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideViewPager extends ViewPager {

    private boolean isScroll;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onTouchEvent(ev);
        } else {
            // Returning true consumes the events, so parents do not handle them while paging is
            // off.
            return true;
        }
    }

    public void setScroll(boolean scroll) {
        this.isScroll = scroll;
    }

}
