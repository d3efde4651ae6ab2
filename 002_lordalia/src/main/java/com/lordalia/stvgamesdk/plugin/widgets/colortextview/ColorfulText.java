package com.lordalia.stvgamesdk.plugin.widgets.colortextview;

/**
 * ColorfulTextView 中的一段文字及其颜色
 */
public class ColorfulText {
    private String text;
    private int color;

    public ColorfulText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
