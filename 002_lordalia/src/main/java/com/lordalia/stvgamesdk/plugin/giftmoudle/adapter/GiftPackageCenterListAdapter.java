/*
 * Adapts a list of GiftPackageBean items to rows, creating one GiftPackageCenterListHolder per
 * row. Each holder receives the button listener when it is created, so setBtuClickListener must be
 * called before the list builds its rows.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.adapter;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageBean;
import com.lordalia.stvgamesdk.plugin.ui.adapter.BaseAbsListViewAdapter;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;

public class GiftPackageCenterListAdapter extends BaseAbsListViewAdapter<GiftPackageBean> {

    private GiftPackageCenterListHolder.OnButtonClick clickListener;

    public GiftPackageCenterListAdapter(Context context){
        super(context);
    }

    public void setBtuClickListener(GiftPackageCenterListHolder.OnButtonClick clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public BaseAbsListViewHolder<GiftPackageBean> onCreateHolder(Context context, int viewType) {
        // viewType is ignored, so every row uses the same holder type.
        return new GiftPackageCenterListHolder(context, clickListener);
    }


}
