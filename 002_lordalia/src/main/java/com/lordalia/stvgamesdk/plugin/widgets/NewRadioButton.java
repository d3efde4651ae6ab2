/*
 * Radio button whose text size, icon-to-text gap and compound icon size come from DisplayHelper's
 * min-width scaling, with the icon forced to a square after every measure pass.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

public class NewRadioButton extends RadioButton {
    private int iconWidth;
    private int iconHeight;
    private int leftPadding;
    public NewRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        iconWidth = DisplayHelper.getInstance(context).getSizeByMinWidth(36);
        // Text size reuses the same scaled value as the icon width and is applied in raw pixels
        // below, so the scaled result is not scaled a second time.
        int textSize = DisplayHelper.getInstance(context).getSizeByMinWidth(36);

        leftPadding = DisplayHelper.getInstance(context).getSizeByMinWidth(16);

        iconHeight = iconWidth;

        this.setCompoundDrawablePadding(leftPadding);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each setCompoundDrawables call below sets all four slots, so when several sides hold
        // drawables only the last non-null one checked, in the order left, right, top, bottom, is
        // kept; its bounds become iconWidth by iconHeight.
        Drawable drawableLeft = getCompoundDrawables()[0];
        Drawable drawableTop = getCompoundDrawables()[1];
        Drawable drawableRight = getCompoundDrawables()[2];
        Drawable drawableBottom = getCompoundDrawables()[3];
        if (drawableLeft != null) {
            drawableLeft.setBounds(0, 0, iconWidth, iconHeight);
            this.setCompoundDrawables(drawableLeft, null, null, null);
        }
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, iconWidth, iconHeight);
            this.setCompoundDrawables(null, null, drawableRight, null);
        }
        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, iconWidth, iconHeight);
            this.setCompoundDrawables(null, drawableTop, null, null);
        }
        if (drawableBottom != null) {
            drawableBottom.setBounds(0, 0, iconWidth, iconHeight);
            this.setCompoundDrawables(null, null, null, drawableBottom);
        }
    }
}
