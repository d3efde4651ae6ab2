/*
 * Binds DebugModel items to list rows. The base adapter calls onCreateHolder to get a new
 * DebugAbsHolder; the position argument is ignored, so every row gets the same holder type.
 */
package com.lordalia.stvgamesdk.plugin.ui.adapter;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.bean.DebugModel;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.ui.holder.DebugAbsHolder;

public class DebugAbsAdapter extends BaseAbsListViewAdapter<DebugModel> {
    public DebugAbsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAbsListViewHolder<DebugModel> onCreateHolder(Context context, int position) {
        return new DebugAbsHolder(context);
    }
}
