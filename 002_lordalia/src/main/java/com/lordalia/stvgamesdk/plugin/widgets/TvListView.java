package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 电视上用遥控器操作的列表，条目本身可获得焦点（setItemsCanFocus）。
 */
public class TvListView extends ListView {

    public TvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
