/*
 * Builds a price label from three spans concatenated in order: a small currency prefix, the larger
 * main text, and a small discount suffix.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

public class SpanUtil {
    public static CharSequence getString(Context context, String str, int scalePriceType) {

        String yStr = "";
        String kStr = "";
        // Only type 0 gets the "￥" prefix; any other value gets the "折" suffix instead, and the
        // other part stays an empty string.
        if(scalePriceType == 0){
            yStr = "￥";
        } else { //打折价格
            kStr = "折";
        }

        // Null is replaced with "" so that setSpan below can use str.length() without failing.
        if(TextUtils.isEmpty(str)){
            str = "";
        }

        // The prefix and suffix share the smaller size; the main text uses the larger one.
        int min10 = DisplayHelper.getInstance(context).getSizeByMinWidth(34);
        int min20 = DisplayHelper.getInstance(context).getSizeByMinWidth(77);
        SpannableString spanString = new SpannableString(yStr);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(min10);
        spanString.setSpan(span, 0, yStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);



        SpannableString spanString2 = new SpannableString(str);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(min20);
        spanString2.setSpan(span2, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        SpannableString spanString3 = new SpannableString(kStr);
        AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(min10);
        spanString3.setSpan(span3, 0, kStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Spans on empty strings add no characters, so the result is just the main text with a
        // single unit mark on one side.
        return TextUtils.concat(spanString, spanString2, spanString3);


    }
}
