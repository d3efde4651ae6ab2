/*
 * Base for full-screen popup windows. The constructor inflates the subclass's getLayout() and sets
 * full size, focus and outside-touch handling with a background of getBackGroundColor(). It then
 * hands the root view to initView.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lordalia.stvgamesdk.plugin.R;

public abstract class BasePopupWindow extends PopupWindow {
    public Context mContext;
    private boolean needSetParams = true;
    private boolean outsideTouchCanDismiss = true;

    /**
     * getLayout, getBackGroundColor and initView are called here, during construction, before any
     * subclass field initializers or constructor body run, so their implementations cannot rely on
     * subclass state.
     */
    protected BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        setAnimationStyle(R.style.windowAnimal);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mPopView = inflater.inflate(getLayout(), null);
        setContentView(mPopView);
        if (needSetParams) {
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        }
        if (outsideTouchCanDismiss) {
            // Focus, outside touch and a background drawable are set together so the popup can be
            // dismissed by touching outside it.
            setFocusable(true);
            setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(getBackGroundColor());
            setBackgroundDrawable(dw);
        }
        initView(mPopView);
    }

    public abstract int getLayout();

    public abstract void initView(View rooView);

    public abstract int getBackGroundColor();

    public void setNeedSetParams(boolean need) {
        needSetParams = need;
    }

    public void setOutsideTouchCanDismiss(Boolean outsideTouchCanDismiss) {
        this.outsideTouchCanDismiss = outsideTouchCanDismiss;
    }
}
