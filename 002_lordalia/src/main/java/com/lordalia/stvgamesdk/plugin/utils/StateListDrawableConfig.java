/*
 * Builds a three-state StateListDrawable from per-state background and border colours collected by
 * a Builder. The private constructor copies the Builder's values and creates the drawable
 * immediately. The pressed, focused-but-not-pressed, and default layers are added in that order,
 * since the first matching state wins. Each layer is a rounded rectangle from
 * SelectorUtil.getDrawable sharing one radius and one border width.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

public class StateListDrawableConfig {
    private int bgPressedColor; //按下状态的背景颜色
    private int bgFocusedColor; //获取焦点的状态的背景颜色
    private int bgNormalColor;  //正常状态的背景颜色
    private int borderPressedColor; //按下状态的边框颜色
    private int borderFocusedColor; //获取焦点的状态的边框颜色
    private int borderNormalColor;  //正常状态的边框颜色
    /**
     * Zero means the layers are drawn with no visible border unless borderWidth is set on the
     * Builder.
     */
    private int borderWidth = 0;
    private Context context;

    private StateListDrawable stateListDrawable;

    /**
     * The drawable is fixed once construction ends. Later changes to the Builder affect only
     * configs built afterwards.
     */
    private StateListDrawableConfig(Builder builder) {
        bgPressedColor = builder.bgPressedColor;
        bgFocusedColor = builder.bgFocusedColor;
        bgNormalColor = builder.bgNormalColor;
        borderPressedColor = builder.borderPressedColor;
        borderFocusedColor = builder.borderFocusedColor;
        borderNormalColor = builder.borderNormalColor;
        borderWidth = builder.borderWidth;
        context = builder.context;

        stateListDrawable = new StateListDrawable();
        // The corner radius is not set separately; it is the border width passed through
        // DisplayHelper.getSizeByMinWidth, so changing borderWidth changes both the stroke and the
        // roundness.
        int circleAngle = DisplayHelper.getInstance(context).getSizeByMinWidth(borderWidth);
        // Pressed comes first so that it takes priority over focus when both apply.
        stateListDrawable.addState(new int[]{
                android.R.attr.state_pressed
        }, SelectorUtil.getDrawable(circleAngle, bgPressedColor, borderWidth, borderPressedColor));
        stateListDrawable.addState(new int[]{
                -android.R.attr.state_pressed, android.R.attr.state_focused
        }, SelectorUtil.getDrawable(circleAngle, bgFocusedColor, borderWidth, borderFocusedColor));
        // The empty state set matches anything and must stay last, or it would hide the two layers
        // above it.
        stateListDrawable.addState(new int[]{}, SelectorUtil.getDrawable(circleAngle, bgNormalColor, borderWidth, borderNormalColor));
    }

    /**
     * Returns the same instance on every call. Assigning it to several views makes them share one
     * drawable and its state.
     */
    public StateListDrawable getStateListDrawable() {
        return stateListDrawable;
    }

    /**
     * Any colour that is never set stays 0, which is fully transparent in ARGB.
     */
    public static class Builder {
        private int bgPressedColor; //按下状态的背景颜色
        private int bgFocusedColor; //获取焦点的状态的背景颜色
        private int bgNormalColor;  //正常状态的背景颜色
        private int borderPressedColor; //按下状态的边框颜色
        private int borderFocusedColor; //获取焦点的状态的边框颜色
        private int borderNormalColor;  //正常状态的边框颜色
        private int borderWidth = 0;
        private Context context;

        public Builder(Context context){
            this.context = context;
        }

        public Builder bgPressedColor(int bgPressedColor) {
            this.bgPressedColor = bgPressedColor;
            return this;
        }

        public Builder bgFocusedColor(int bgFocusedColor) {
            this.bgFocusedColor = bgFocusedColor;
            return this;
        }

        public Builder bgNormalColor(int bgNormalColor) {
            this.bgNormalColor = bgNormalColor;
            return this;
        }

        public Builder borderPressedColor(int borderPressedColor) {
            this.borderPressedColor = borderPressedColor;
            return this;
        }

        public Builder borderFocusedColor(int borderFocusedColor) {
            this.borderFocusedColor = borderFocusedColor;
            return this;
        }

        public Builder borderNormalColor(int borderNormalColor) {
            this.borderNormalColor = borderNormalColor;
            return this;
        }

        public Builder borderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * Arguments are in normal, pressed, focused order, which differs from the field order
         * above.
         */
        public Builder bg(int bgNormalColor, int bgPressedColor, int bgFocusedColor){
            this.bgNormalColor = bgNormalColor;
            this.bgPressedColor = bgPressedColor;
            this.bgFocusedColor = bgFocusedColor;
            return this;
        }

        public Builder border(int borderNormalColor, int borderPressedColor, int borderFocusedColor){
            this.borderNormalColor = borderNormalColor;
            this.borderPressedColor = borderPressedColor;
            this.borderFocusedColor = borderFocusedColor;
            return this;
        }

        /**
         * Gives all three states one fill colour, so only the border can still distinguish them.
         */
        public Builder bg(int bgColor){
            this.bgNormalColor = bgColor;
            this.bgPressedColor = bgColor;
            this.bgFocusedColor = bgColor;
            return this;
        }
        public Builder border(int borderColor){
            this.borderNormalColor = borderColor;
            this.borderPressedColor = borderColor;
            this.borderFocusedColor = borderColor;
            return this;
        }

        /**
         * Each call creates a new config and a new StateListDrawable from the Builder's current
         * values.
         */
        public StateListDrawableConfig build() {
            return new StateListDrawableConfig(this);
        }
    }

}
