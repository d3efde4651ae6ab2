/*
 * Percent-based linear layout that supplies only the XML constructor and adds no behaviour.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class UserCenterLayout extends PercentLinearLayout{
    public UserCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
