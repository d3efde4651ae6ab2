/*
 * Renders one DebugModel row. onCreateView inflates item_debug and caches its icon and title
 * views. onRefreshHolder writes the item's title into the cached title view, so onCreateView must
 * run first.
 */
package com.lordalia.stvgamesdk.plugin.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.DebugModel;

public class DebugAbsHolder extends BaseAbsListViewHolder<DebugModel> {
    private ImageView mIcon;
    private TextView mTxtTitle;

    public DebugAbsHolder(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        // Inflating with a null parent means the layout parameters of the layout's root are not
        // resolved against any parent here.
        View root = layoutInflater.inflate(R.layout.item_debug, null);
        mIcon = root.findViewById(R.id.icon_debug);
        mTxtTitle = root.findViewById(R.id.txt_debug);
        return root;
    }

    @Override
    public void onRefreshHolder(DebugModel data) {
        mTxtTitle.setText(data.getTitle());
        switch (data.getDebugType()) {
            default:
                return;
        }
    }
}
