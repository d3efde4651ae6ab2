package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * RelativeLayout whose children size themselves by percentages, read from the layout_*Percent
 * attributes of R.styleable.PercentRelativeLayout (PercentLinearLayout uses the same ones).
 *
 * Value format (a string, usually a reference such as "@string/ts30sw" = "1.563%sw"):
 *   "<number>%<base>"; base "sw" = screen width, "sh" = screen height, "w" = parent width,
 *   "h" = parent height. Without a base the parent is taken along the attribute's own axis:
 *   width, min/max width, left/right/start/end margins and paddings -> parent width; height,
 *   min/max height, top/bottom margins and paddings, text size -> parent height; the all-sides
 *   layout_marginPercent / layout_paddingPercent -> parent width.
 *   The parent size is this layout's measured size minus its padding; the screen size is the
 *   display metrics' widthPixels / heightPixels. layout_aspectRatio is width / height, either a
 *   plain number ("1.5") or a percent ("150%"); it gives the side not set by a percent.
 * Sizes, margins, paddings and text sizes come out in px.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PercentInfo.adjustChildren(this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof RelativeLayout.LayoutParams) {
            return new LayoutParams((RelativeLayout.LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams implements PercentParams {
        private PercentInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentInfo = PercentInfo.read(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(RelativeLayout.LayoutParams source) {
            super(source);
        }

        @Override
        public PercentInfo getPercentInfo() {
            return percentInfo;
        }
    }

    /**
     * Layout params that carry the percent values of one child.
     */
    public interface PercentParams {
        PercentInfo getPercentInfo();
    }

    /**
     * The percent values of one child, and the measuring pass shared by both percent layouts.
     */
    public static class PercentInfo {
        private static final int BASE_AXIS = 0;
        private static final int BASE_W = 1;
        private static final int BASE_H = 2;
        private static final int BASE_SW = 3;
        private static final int BASE_SH = 4;

        private static final int AXIS_W = 0;
        private static final int AXIS_H = 1;

        private float[] width, height, margin, marginLeft, marginTop, marginRight, marginBottom,
                marginStart, marginEnd, textSize, maxWidth, maxHeight, minWidth, minHeight,
                padding, paddingTop, paddingBottom, paddingLeft, paddingRight;
        private float aspectRatio;

        /**
         * Returns null when none of the percent attributes is set.
         */
        static PercentInfo read(Context context, AttributeSet attrs) {
            if (attrs == null) {
                return null;
            }
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentRelativeLayout);
            PercentInfo info = new PercentInfo();
            boolean any = false;
            try {
                info.width = parse(a.getString(R.styleable.PercentRelativeLayout_layout_widthPercent));
                info.height = parse(a.getString(R.styleable.PercentRelativeLayout_layout_heightPercent));
                info.margin = parse(a.getString(R.styleable.PercentRelativeLayout_layout_marginPercent));
                info.marginLeft = parse(a.getString(R.styleable.PercentRelativeLayout_layout_marginLeftPercent));
                info.marginTop = parse(a.getString(R.styleable.PercentRelativeLayout_layout_marginTopPercent));
                info.marginRight = parse(a.getString(R.styleable.PercentRelativeLayout_layout_marginRightPercent));
                info.marginBottom = parse(a.getString(R.styleable.PercentRelativeLayout_layout_marginBottomPercent));
                info.marginStart = parse(a.getString(R.styleable.PercentRelativeLayout_layout_marginStartPercent));
                info.marginEnd = parse(a.getString(R.styleable.PercentRelativeLayout_layout_marginEndPercent));
                info.textSize = parse(a.getString(R.styleable.PercentRelativeLayout_layout_textSizePercent));
                info.maxWidth = parse(a.getString(R.styleable.PercentRelativeLayout_layout_maxWidthPercent));
                info.maxHeight = parse(a.getString(R.styleable.PercentRelativeLayout_layout_maxHeightPercent));
                info.minWidth = parse(a.getString(R.styleable.PercentRelativeLayout_layout_minWidthPercent));
                info.minHeight = parse(a.getString(R.styleable.PercentRelativeLayout_layout_minHeightPercent));
                info.padding = parse(a.getString(R.styleable.PercentRelativeLayout_layout_paddingPercent));
                info.paddingTop = parse(a.getString(R.styleable.PercentRelativeLayout_layout_paddingTopPercent));
                info.paddingBottom = parse(a.getString(R.styleable.PercentRelativeLayout_layout_paddingBottomPercent));
                info.paddingLeft = parse(a.getString(R.styleable.PercentRelativeLayout_layout_paddingLeftPercent));
                info.paddingRight = parse(a.getString(R.styleable.PercentRelativeLayout_layout_paddingRightPercent));
                info.aspectRatio = parseRatio(a.getString(R.styleable.PercentRelativeLayout_layout_aspectRatio));
                any = info.width != null || info.height != null || info.margin != null
                        || info.marginLeft != null || info.marginTop != null || info.marginRight != null
                        || info.marginBottom != null || info.marginStart != null || info.marginEnd != null
                        || info.textSize != null || info.maxWidth != null || info.maxHeight != null
                        || info.minWidth != null || info.minHeight != null || info.padding != null
                        || info.paddingTop != null || info.paddingBottom != null || info.paddingLeft != null
                        || info.paddingRight != null || info.aspectRatio > 0;
            } finally {
                a.recycle();
            }
            return any ? info : null;
        }

        /**
         * "1.563%sw" -> {1.563, BASE_SW}; null for an empty or malformed value.
         */
        private static float[] parse(String value) {
            if (value == null) {
                return null;
            }
            String v = value.trim();
            int index = v.indexOf('%');
            if (index <= 0) {
                return null;
            }
            String suffix = v.substring(index + 1).trim().toLowerCase();
            int base;
            if (suffix.length() == 0) {
                base = BASE_AXIS;
            } else if ("sw".equals(suffix)) {
                base = BASE_SW;
            } else if ("sh".equals(suffix)) {
                base = BASE_SH;
            } else if ("w".equals(suffix)) {
                base = BASE_W;
            } else if ("h".equals(suffix)) {
                base = BASE_H;
            } else {
                return null;
            }
            try {
                return new float[]{Float.parseFloat(v.substring(0, index).trim()) / 100f, base};
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private static float parseRatio(String value) {
            if (value == null || value.trim().length() == 0) {
                return 0;
            }
            String v = value.trim();
            try {
                if (v.endsWith("%")) {
                    return Float.parseFloat(v.substring(0, v.length() - 1).trim()) / 100f;
                }
                return Float.parseFloat(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Size in px of one value; -1 when it is not set or its parent base is not known yet.
         */
        private static int size(float[] value, int axis, int parentWidth, int parentHeight,
                                DisplayMetrics dm) {
            if (value == null) {
                return -1;
            }
            int base = (int) value[1];
            if (base == BASE_AXIS) {
                base = axis == AXIS_W ? BASE_W : BASE_H;
            }
            float total;
            switch (base) {
                case BASE_SW:
                    total = dm.widthPixels;
                    break;
                case BASE_SH:
                    total = dm.heightPixels;
                    break;
                case BASE_W:
                    total = parentWidth;
                    break;
                default:
                    total = parentHeight;
                    break;
            }
            if (total <= 0) {
                return -1;
            }
            return Math.round(value[0] * total);
        }

        /**
         * Writes the percent sizes into the children's layout params before the host measures
         * them. They stay there (so getLayoutParams().width is the px width after layout) and are
         * worked out again on every measure; a value whose parent size is not known in a pass
         * (an UNSPECIFIED 0) is left as it was.
         */
        static void adjustChildren(ViewGroup host, int widthMeasureSpec, int heightMeasureSpec) {
            int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
                    - host.getPaddingLeft() - host.getPaddingRight();
            int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)
                    - host.getPaddingTop() - host.getPaddingBottom();
            DisplayMetrics dm = host.getResources().getDisplayMetrics();
            for (int i = 0; i < host.getChildCount(); i++) {
                View child = host.getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof PercentParams) {
                    PercentInfo info = ((PercentParams) lp).getPercentInfo();
                    if (info != null) {
                        info.apply(child, lp, parentWidth, parentHeight, dm);
                    }
                }
            }
        }

        private void apply(View child, ViewGroup.LayoutParams lp, int pw, int ph, DisplayMetrics dm) {
            // Width and height, then the aspect ratio for the side not set, then min / max.
            int w = size(width, AXIS_W, pw, ph, dm);
            int h = size(height, AXIS_H, pw, ph, dm);
            if (w >= 0) {
                lp.width = w;
            }
            if (h >= 0) {
                lp.height = h;
            }
            if (aspectRatio > 0) {
                if (h < 0 && lp.width >= 0) {
                    lp.height = Math.round(lp.width / aspectRatio);
                } else if (w < 0 && lp.height >= 0) {
                    lp.width = Math.round(lp.height * aspectRatio);
                }
            }
            int minW = size(minWidth, AXIS_W, pw, ph, dm);
            int maxW = size(maxWidth, AXIS_W, pw, ph, dm);
            int minH = size(minHeight, AXIS_H, pw, ph, dm);
            int maxH = size(maxHeight, AXIS_H, pw, ph, dm);
            if (lp.width >= 0) {
                if (maxW >= 0 && lp.width > maxW) lp.width = maxW;
                if (minW >= 0 && lp.width < minW) lp.width = minW;
            }
            if (lp.height >= 0) {
                if (maxH >= 0 && lp.height > maxH) lp.height = maxH;
                if (minH >= 0 && lp.height < minH) lp.height = minH;
            }
            if (minW >= 0 && child.getMinimumWidth() != minW) child.setMinimumWidth(minW);
            if (minH >= 0 && child.getMinimumHeight() != minH) child.setMinimumHeight(minH);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (minW >= 0 && tv.getMinWidth() != minW) tv.setMinWidth(minW);
                if (minH >= 0 && tv.getMinHeight() != minH) tv.setMinHeight(minH);
                if (maxW >= 0 && tv.getMaxWidth() != maxW) tv.setMaxWidth(maxW);
                if (maxH >= 0 && tv.getMaxHeight() != maxH) tv.setMaxHeight(maxH);
            } else if (child instanceof ImageView) {
                ImageView iv = (ImageView) child;
                if (maxW >= 0 && iv.getMaxWidth() != maxW) iv.setMaxWidth(maxW);
                if (maxH >= 0 && iv.getMaxHeight() != maxH) iv.setMaxHeight(maxH);
            }

            // Margins: the all-sides value first, then each side. Start / end are set only when
            // their own percent is given; they then win over left / right, as in XML.
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                int all = size(margin, AXIS_W, pw, ph, dm);
                if (all >= 0) {
                    mlp.leftMargin = all;
                    mlp.topMargin = all;
                    mlp.rightMargin = all;
                    mlp.bottomMargin = all;
                }
                int v = size(marginLeft, AXIS_W, pw, ph, dm);
                if (v >= 0) mlp.leftMargin = v;
                v = size(marginTop, AXIS_H, pw, ph, dm);
                if (v >= 0) mlp.topMargin = v;
                v = size(marginRight, AXIS_W, pw, ph, dm);
                if (v >= 0) mlp.rightMargin = v;
                v = size(marginBottom, AXIS_H, pw, ph, dm);
                if (v >= 0) mlp.bottomMargin = v;
                v = size(marginStart, AXIS_W, pw, ph, dm);
                if (v >= 0) mlp.setMarginStart(v);
                v = size(marginEnd, AXIS_W, pw, ph, dm);
                if (v >= 0) mlp.setMarginEnd(v);
            }

            // Paddings are set on the child itself, only when they change.
            if (padding != null || paddingLeft != null || paddingTop != null
                    || paddingRight != null || paddingBottom != null) {
                int left = child.getPaddingLeft();
                int top = child.getPaddingTop();
                int right = child.getPaddingRight();
                int bottom = child.getPaddingBottom();
                int all = size(padding, AXIS_W, pw, ph, dm);
                if (all >= 0) {
                    left = top = right = bottom = all;
                }
                int v = size(paddingLeft, AXIS_W, pw, ph, dm);
                if (v >= 0) left = v;
                v = size(paddingTop, AXIS_H, pw, ph, dm);
                if (v >= 0) top = v;
                v = size(paddingRight, AXIS_W, pw, ph, dm);
                if (v >= 0) right = v;
                v = size(paddingBottom, AXIS_H, pw, ph, dm);
                if (v >= 0) bottom = v;
                if (left != child.getPaddingLeft() || top != child.getPaddingTop()
                        || right != child.getPaddingRight() || bottom != child.getPaddingBottom()) {
                    child.setPadding(left, top, right, bottom);
                }
            }

            if (child instanceof TextView) {
                int ts = size(textSize, AXIS_H, pw, ph, dm);
                TextView tv = (TextView) child;
                if (ts > 0 && Math.abs(tv.getTextSize() - ts) >= 0.5f) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                }
            }
        }
    }
}
