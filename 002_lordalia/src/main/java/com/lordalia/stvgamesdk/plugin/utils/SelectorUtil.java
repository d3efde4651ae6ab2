/*
 * Builds rounded-rectangle GradientDrawables and StateListDrawables used as button, toast and
 * background selectors. Each selector method derives a corner radius, then adds three layers built
 * by the four-argument getDrawable: pressed, then focused but not pressed, then a catch-all normal
 * state. StateListDrawable uses the first state set that matches, so that adding order is what
 * makes pressed win over focused.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtil {
    /**
     * 获取GradientDrawable
     *
     * @param tlCircleAngle 左上圆角角度
     * @param trCircleAngle 右上圆角角度
     * @param blCircleAngle 左下圆角角度
     * @param brCircleAngle 右下圆角角度
     * @param bgColor       背景颜色
     * @param storkeWidth   描边宽度
     * @param strokeColor   描边颜色
     * @return GradientDrawable 圆角形状背景
     */
    public static GradientDrawable getDrawable(float tlCircleAngle, float trCircleAngle, float blCircleAngle, float brCircleAngle,
                                               int bgColor, int storkeWidth, int strokeColor) {
        // GradientDrawable expects eight values as x/y radius pairs in clockwise order: top-left,
        // top-right, bottom-right, bottom-left. That is why the bottom-right argument goes before
        // the bottom-left one here.
        float[] roundCorner = {tlCircleAngle, tlCircleAngle, trCircleAngle, trCircleAngle, brCircleAngle, brCircleAngle, blCircleAngle, blCircleAngle};
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(roundCorner);//---设置矩形四个角的弧度
        drawable.setColor(bgColor);//---设置内部填充颜色
        drawable.setStroke(storkeWidth, strokeColor);//---设置边框宽度和颜色
        return drawable;
    }

    /**
     * 获取GradientDrawable
     *
     * @return GradientDrawable 圆角形状背景
     */
    public static GradientDrawable getDrawable(int circleAngle, int bgColor) {
        // Delegates with a stroke width of 0 and a stroke colour of 0, so no border is drawn.
        return getDrawable(circleAngle, bgColor, 0, 0);
    }

    /**
     * 获取GradientDrawable
     *
     * @return GradientDrawable 圆角形状背景
     */
    public static GradientDrawable getDrawable(int circleAngle, int bgColor, int storkeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(circleAngle);//---设置矩形四个角的弧度
        drawable.setColor(bgColor);//---设置内部填充颜色
        drawable.setStroke(storkeWidth, strokeColor);//---设置边框宽度和颜色
        return drawable;
    }

    /**
     * 获取toast的选择器
     */
    public static StateListDrawable getToastSelector(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        // The radius is 1% of the first value from DisplayHelper.getRealScreenSize, truncated to
        // int; for example 1920 gives 19.2, which becomes 19.
        int circleAngle = (int) (0.01f * DisplayHelper.getRealScreenSize(context)[0]);
        // Listed first so a pressed view gets this layer even when it is also focused.
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, getDrawable(circleAngle, Color.parseColor("#497a22"), 0, Color.parseColor("#00000000")));
        // A negative attribute means the state must be absent, so this layer only matches focused
        // views that are not pressed.
        drawable.addState(new int[]{
                -android.R.attr.state_pressed, android.R.attr.state_focused
        }, getDrawable(circleAngle, Color.parseColor("#6fb538"), 0, Color.parseColor("#00000000")));
        // The empty state set matches every state and must stay last. Here it gives a transparent
        // fill with a 2-pixel grey border.
        drawable.addState(new int[]{}, getDrawable(circleAngle, Color.parseColor("#00000000"), 2, Color.parseColor("#58585b")));
        return drawable;
    }

    public static StateListDrawable getBtnSelectorNOBorder(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        int circleAngle = (int) (0.01f * DisplayHelper.getRealScreenSize(context)[0]);
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, getDrawable(circleAngle, Color.parseColor("#497a22"), 0, Color.parseColor("#00000000")));
        drawable.addState(new int[]{
                -android.R.attr.state_pressed, android.R.attr.state_focused
        }, getDrawable(circleAngle, Color.parseColor("#6fb538"), 0, Color.parseColor("#00000000")));
        // Unlike getToastSelector, the normal layer is a solid grey fill with a zero-width stroke,
        // so the button has no outline.
        drawable.addState(new int[]{}, getDrawable(circleAngle, Color.parseColor("#58585b"), 0, Color.parseColor("#58585b")));
        return drawable;
    }

    public static StateListDrawable getCouponPaySelector(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        int circleAngle = (int) (0.01f * DisplayHelper.getRealScreenSize(context)[0]);
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, getDrawable(circleAngle, Color.parseColor("#497a22"), 0, Color.parseColor("#00000000")));
        drawable.addState(new int[]{
                -android.R.attr.state_pressed, android.R.attr.state_focused
        }, getDrawable(circleAngle, Color.parseColor("#6fb538"), 0, Color.parseColor("#00000000")));
        // Eight-digit colour strings are parsed as ARGB, so this normal fill carries its own alpha
        // in front of the grey that the border also uses.
        drawable.addState(new int[]{}, getDrawable(circleAngle, Color.parseColor("#4058585b"), 2, Color.parseColor("#58585b")));
        return drawable;
    }

    public static StateListDrawable getCouponFreePaySelector(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        int circleAngle = (int) (0.01f * DisplayHelper.getRealScreenSize(context)[0]);
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, getDrawable(circleAngle, Color.parseColor("#497a22"), 0, Color.parseColor("#00000000")));
        drawable.addState(new int[]{
                -android.R.attr.state_pressed, android.R.attr.state_focused
        }, getDrawable(circleAngle, Color.parseColor("#6fb538"), 0, Color.parseColor("#00000000")));
        // Same layout as getCouponPaySelector; only the normal-state fill colour differs.
        drawable.addState(new int[]{}, getDrawable(circleAngle, Color.parseColor("#50ffffff"), 2, Color.parseColor("#58585b")));
        return drawable;
    }

    /**
     * 获取无圆角按钮的选择器
     */
    public static StateListDrawable getBtnSelectorNORadius(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        // A zero radius gives square corners; the context parameter is not read in this method.
        int circleAngle = 0;
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, getDrawable(circleAngle, Color.parseColor("#497a22"), 0, Color.parseColor("#00000000")));
        drawable.addState(new int[]{
                -android.R.attr.state_pressed, android.R.attr.state_focused
        }, getDrawable(circleAngle, Color.parseColor("#6fb538"), 0, Color.parseColor("#00000000")));
        drawable.addState(new int[]{}, getDrawable(circleAngle, Color.parseColor("#00000000"), 2, Color.parseColor("#ffffff")));
        return drawable;
    }


    /**
     * 获取背景的选择器
     */
    public static StateListDrawable getBgSelector(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        // This radius comes from 2% of the second value of getRealScreenSize rather than 1% of the
        // first; for example 1080 gives 21.
        int circleAngle = (int) (0.02f * DisplayHelper.getRealScreenSize(context)[1]);
        // All three layers share a 1-pixel border in the same colour, so only the fill changes
        // between states.
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, getDrawable(circleAngle, Color.parseColor("#497a22"), 1, Color.parseColor("#66FFFFFF")));
        drawable.addState(new int[]{
                -android.R.attr.state_pressed, android.R.attr.state_focused
        }, getDrawable(circleAngle, Color.parseColor("#6fb538"), 1, Color.parseColor("#66FFFFFF")));
        drawable.addState(new int[]{}, getDrawable(circleAngle, Color.parseColor("#33575A60"), 1, Color.parseColor("#66FFFFFF")));
        return drawable;
    }
}
