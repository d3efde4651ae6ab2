/*
 * Shows several text pieces in one TextView, each in its own color. setStringList builds a
 * SpannableStringBuilder that colors each piece over its own range.
 */
package com.lordalia.stvgamesdk.plugin.widgets.colortextview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

public class ColorfulTextView extends TextView {
    public ColorfulTextView(Context context) {
        this(context, null);
    }

    public ColorfulTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStringList(List<ColorfulText> stringList) {
        setText(initColorfunText(stringList));
    }

    // 多段颜色展示
    private SpannableStringBuilder initColorfunText(List<ColorfulText> stringList) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        int span = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        // Running offset where the next piece starts. Example: "ab" in red then "cde" in blue
        // gives spans [0,2) and [2,5). An empty list gives empty text, and a piece with null text
        // throws.
        int index_prevous = 0;
        for (int i = 0; i < stringList.size(); i++) {
            ColorfulText ct = stringList.get(i);
            String text = ct.getText();
            int color = ct.getColor();

            int start = index_prevous;
            int end = index_prevous + text.length();
            builder.append(ct.getText());
            // EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at a piece's edges from taking
            // on its color.
            builder.setSpan(new ForegroundColorSpan(color), start, end, span);
            index_prevous += text.length();
        }
        return builder;
    }
}
