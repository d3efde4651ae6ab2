/*
 * Renders one LogBean row. onCreateView inflates layout_log_item and caches its single text view.
 * Each refresh shows the bean's URL in that view, so onCreateView must run before onRefreshHolder.
 */
package com.lordalia.stvgamesdk.plugin.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.LogBean;

public class LogHolder extends BaseAbsListViewHolder<LogBean> {
    private TextView tv_url;

    public LogHolder(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.layout_log_item, null);
        tv_url = view.findViewById(R.id.tv_url);
        return view;
    }

    @Override
    public void onRefreshHolder(LogBean data) {
        tv_url.setText(data.getUrl());
    }
}
