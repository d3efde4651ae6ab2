// Small working replacement for com.zhy.android.percent.support.PercentLinearLayout (zhy's
// percent-support-extends, not on Maven Central): a LinearLayout whose children may give their size,
// margins and text size as a percentage in app attributes of string format, e.g.
// app:layout_widthPercent="30%w". The suffix names the base: w/h = this layout's width/height,
// sw/sh = the screen's width/height; with no suffix, widths and left/right margins use the width and
// heights, top/bottom margins and text sizes use the height. Supported attributes: layout_widthPercent,
// layout_heightPercent, layout_marginPercent, layout_margin{Left,Top,Right,Bottom}Percent,
// layout_textSizePercent.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams) {
                ((LayoutParams) params).apply(child, width, height, dm.widthPixels, dm.heightPixels);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (params instanceof LayoutParams) {
                ((LayoutParams) params).restore();
            }
        }
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        private static final int BASE_WIDTH = 0;
        private static final int BASE_HEIGHT = 1;

        private String widthPercent;
        private String heightPercent;
        private String marginLeftPercent;
        private String marginTopPercent;
        private String marginRightPercent;
        private String marginBottomPercent;
        private String textSizePercent;

        private int savedWidth;
        private int savedHeight;
        private int savedLeft;
        private int savedTop;
        private int savedRight;
        private int savedBottom;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            String margin = null;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                if ("layout_widthPercent".equals(name)) {
                    widthPercent = value;
                } else if ("layout_heightPercent".equals(name)) {
                    heightPercent = value;
                } else if ("layout_marginPercent".equals(name)) {
                    margin = value;
                } else if ("layout_marginLeftPercent".equals(name)) {
                    marginLeftPercent = value;
                } else if ("layout_marginTopPercent".equals(name)) {
                    marginTopPercent = value;
                } else if ("layout_marginRightPercent".equals(name)) {
                    marginRightPercent = value;
                } else if ("layout_marginBottomPercent".equals(name)) {
                    marginBottomPercent = value;
                } else if ("layout_textSizePercent".equals(name)) {
                    textSizePercent = value;
                }
            }
            // layout_marginPercent gives every side that has no value of its own
            if (margin != null) {
                if (marginLeftPercent == null) marginLeftPercent = margin;
                if (marginTopPercent == null) marginTopPercent = margin;
                if (marginRightPercent == null) marginRightPercent = margin;
                if (marginBottomPercent == null) marginBottomPercent = margin;
            }
        }

        void apply(View child, int width, int height, int screenWidth, int screenHeight) {
            savedWidth = this.width;
            savedHeight = this.height;
            savedLeft = leftMargin;
            savedTop = topMargin;
            savedRight = rightMargin;
            savedBottom = bottomMargin;
            int size = size(widthPercent, BASE_WIDTH, width, height, screenWidth, screenHeight);
            if (size >= 0) this.width = size;
            size = size(heightPercent, BASE_HEIGHT, width, height, screenWidth, screenHeight);
            if (size >= 0) this.height = size;
            size = size(marginLeftPercent, BASE_WIDTH, width, height, screenWidth, screenHeight);
            if (size >= 0) leftMargin = size;
            size = size(marginTopPercent, BASE_HEIGHT, width, height, screenWidth, screenHeight);
            if (size >= 0) topMargin = size;
            size = size(marginRightPercent, BASE_WIDTH, width, height, screenWidth, screenHeight);
            if (size >= 0) rightMargin = size;
            size = size(marginBottomPercent, BASE_HEIGHT, width, height, screenWidth, screenHeight);
            if (size >= 0) bottomMargin = size;
            size = size(textSizePercent, BASE_HEIGHT, width, height, screenWidth, screenHeight);
            if (size >= 0 && child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }

        void restore() {
            this.width = savedWidth;
            this.height = savedHeight;
            leftMargin = savedLeft;
            topMargin = savedTop;
            rightMargin = savedRight;
            bottomMargin = savedBottom;
        }

        /**
         * "30%w" of a 1000 px wide layout gives 300; null or an unreadable value gives -1 (not set)
         */
        private static int size(String percent, int defaultBase, int width, int height, int screenWidth, int screenHeight) {
            if (percent == null) {
                return -1;
            }
            int index = percent.indexOf('%');
            if (index <= 0) {
                return -1;
            }
            float value;
            try {
                value = Float.parseFloat(percent.substring(0, index).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
            String suffix = percent.substring(index + 1).trim();
            int base;
            if ("w".equals(suffix)) {
                base = width;
            } else if ("h".equals(suffix)) {
                base = height;
            } else if ("sw".equals(suffix)) {
                base = screenWidth;
            } else if ("sh".equals(suffix)) {
                base = screenHeight;
            } else {
                base = defaultBase == BASE_WIDTH ? width : height;
            }
            return (int) (base * value / 100f);
        }
    }
}
