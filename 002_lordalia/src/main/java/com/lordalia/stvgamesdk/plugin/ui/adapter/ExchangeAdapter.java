/*
 * Binds Exchange items to grid rows. The base adapter calls onCreateHolder to get a new
 * ExchangeHolder; the position argument is ignored, so every row gets the same holder type.
 */
package com.lordalia.stvgamesdk.plugin.ui.adapter;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.bean.Exchange;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.ui.holder.ExchangeHolder;

public class ExchangeAdapter extends BaseAbsListViewAdapter<Exchange> {
    public ExchangeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAbsListViewHolder<Exchange> onCreateHolder(Context context, int position) {
        return new ExchangeHolder(context);
    }
}
