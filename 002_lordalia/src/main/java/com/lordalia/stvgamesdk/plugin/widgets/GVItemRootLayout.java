/*
 * A grid item root layout that reports its combined selected and pressed state to one optional
 * callback. Both dispatchSetPressed and dispatchSetSelected first let the parent pass the new
 * state to the children, then call updateAction. updateAction reads isSelected and isPressed
 * together, so the callback receives both current flags, not just the one that changed.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lordalia.paylib.utils.LOG;

public class GVItemRootLayout extends PercentRelativeLayout {

    private static final String TAG = "GVItemRootLayout";
    /**
     * Only one callback is held: setting another replaces it, and null turns reporting off.
     */
    private GVItemActionCallback actionCallback;

    public GVItemRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        updateAction();
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        updateAction();
    }

    private void updateAction() {
        if (actionCallback != null) {
            actionCallback.action(isSelected(), isPressed());
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        LOG.i(TAG,"setOnClickListener");
    }

    public void setActionCallback(GVItemActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    public interface GVItemActionCallback {

        /**
         * 选中或按下状态变化时调用
         *
         * @param isselected 当前是否选中
         * @param ispressed  当前是否按下
         */
        void action(boolean isselected, boolean ispressed);
    }
}
