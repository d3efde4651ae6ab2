/*
 * Keeps a stack of BaseFragmentLayout pages as the children of one FrameLayout. The last child is
 * the top page. Pages below it are hidden with GONE rather than removed, so they keep their state
 * and can come back. setUp must be called before every method except release, which checks for
 * null. show and finish(layout) also call onShow and onFinish on the pages, and key events are
 * sent only to the top page.
 */
package com.lordalia.stvgamesdk.plugin.widgets.base;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class FragmentLayoutManager {

    private FrameLayout mRoot;

    public void setUp(FrameLayout rootWindow) {
        mRoot = rootWindow;
    }

    public void release() {
        if (mRoot != null) {
            mRoot.removeAllViews();
        }
    }

    /**
     * Does nothing when the target is already on top. Otherwise it tells every page it is
     * finished, clears them all and shows the target, which leaves a one-page stack.
     */
    public void switchNewPage(BaseFragmentLayout baseLoginLayout) {
        BaseFragmentLayout currentLayout = getCurrentLayout();
        if (currentLayout == null || currentLayout != baseLoginLayout) {
            for (int i = 0; i < mRoot.getChildCount(); i++) {
                View child = mRoot.getChildAt(i);
                if (child instanceof BaseFragmentLayout) {
                    BaseFragmentLayout b = (BaseFragmentLayout) child;
                    b.onFinish();
                }
            }
            mRoot.removeAllViews();
            show(baseLoginLayout);
        }
    }

    public BaseFragmentLayout getCurrentLayout() {
        // Casts the last child, so the root is expected to hold only BaseFragmentLayout children.
        return mRoot.getChildCount() > 0 ? (BaseFragmentLayout) mRoot.getChildAt(mRoot.getChildCount() - 1) : null;
    }

    public void show(BaseFragmentLayout baseLoginLayout) {
        baseLoginLayout.setFragmentLayoutManager(this);
        baseLoginLayout.setVisibility(View.VISIBLE);
        // The old top is captured before adding, so it is the page that gets hidden afterwards.
        View top = getCurrentLayout();
        mRoot.addView(baseLoginLayout);
        // Focus is requested only when a page was already showing.
        if (mRoot.getChildCount() > 1) {
            baseLoginLayout.requestFocus();
        }
        if (top != null) {
            top.setVisibility(View.GONE);
        }
        baseLoginLayout.onShow();
    }


    /**
     * Reveals the child just below the top, so the passed layout is expected to be the top one.
     * With a single page nothing happens.
     */
    public void finish(BaseFragmentLayout baseLoginLayout) {
        if (mRoot.getChildCount() > 1) {
            View topView = mRoot.getChildAt(mRoot.getChildCount() - 2);
            topView.setVisibility(View.VISIBLE);
            topView.requestFocus();
            ((BaseFragmentLayout) topView).onShow();
            mRoot.removeView(baseLoginLayout);
            baseLoginLayout.onFinish();
        }
    }
    public void finish(Class aClass) {

        int childCount = mRoot.getChildCount();
        if (childCount >= 1) {
            // Later indexes overwrite earlier ones, so the topmost child of that class wins.
            // Example: with children A, B, A, C and finish(A.class), the index is 2, so C is
            // removed and the loop stops at 2. No onShow or onFinish calls are made here.
            Map<Class, Integer> map = new HashMap<>();
            for (int i = 0; i < childCount; i++) {
                map.put(mRoot.getChildAt(i).getClass(), i);
            }
            Integer targetIndex = map.get(aClass);
            if (targetIndex == null) {
                return;
            }
            View targetView = mRoot.getChildAt(targetIndex);
            targetView.setVisibility(View.VISIBLE);
            targetView.requestFocus();
            for (int i = childCount - 1; i >= 0; i--) {
                if (i != targetIndex) {
                    mRoot.removeView(mRoot.getChildAt(i));
                } else {
                    return;
                }
            }
        }
    }

    public void finish(int count) {
        // a page below the removed ones must remain
        if (mRoot.getChildCount() > count) {
            View topView = mRoot.getChildAt(mRoot.getChildCount() - count - 1);
            topView.setVisibility(View.VISIBLE);
            topView.requestFocus();
            for (int i = 0; i < count; i++) {
                View childAt = mRoot.getChildAt(mRoot.getChildCount() - 1);
                mRoot.removeView(childAt);
            }
        }
    }

    /**
     * Returns false when the stack is empty. Otherwise it returns whatever the top page's handling
     * returns.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        if (mRoot.getChildCount() > 0) {
            View topView = mRoot.getChildAt(mRoot.getChildCount() - 1);
            result = topView.dispatchKeyEvent(event);
        }
        return result;
    }
}
