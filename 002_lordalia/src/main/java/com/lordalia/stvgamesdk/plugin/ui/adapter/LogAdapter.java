/*
 * Binds LogBean items to list rows. The base adapter calls onCreateHolder to get a new LogHolder;
 * the position argument is ignored, so every row gets the same holder type.
 */
package com.lordalia.stvgamesdk.plugin.ui.adapter;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.bean.LogBean;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.ui.holder.LogHolder;

public class LogAdapter extends BaseAbsListViewAdapter<LogBean> {
    public LogAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAbsListViewHolder<LogBean> onCreateHolder(Context context, int position) {
        return new LogHolder(context);
    }
}
