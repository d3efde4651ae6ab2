/*
 * Builds and fills one row of the score history list. `onCreateView` inflates the row once and
 * caches its text views, and `onRefreshHolder` writes a record's time, type name and signed amount
 * into them. It also installs a selection callback that switches the row's background.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;

public class ScoreDetailHolder extends BaseAbsListViewHolder<ScoreDetailBean> {
    private Context context;
    private GVItemRootLayout root_view;
    private TextView tvScoreDetailTitle;
    private TextView tvScoreDetailTime;
    private TextView tvScoreValue;

    public ScoreDetailHolder(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The row is inflated with no parent, so the returned view is not attached to any group.
        View root = inflater.inflate(R.layout.layout_score_detail_item_dialog, null);
        context = root.getContext();
        root_view = root.findViewById(R.id.score_detail_item_layout);
        tvScoreDetailTitle = root.findViewById(R.id.tv_score_detail_title);
        tvScoreDetailTime = root.findViewById(R.id.tv_score_detail_time);
        tvScoreValue = root.findViewById(R.id.tv_score_detail_value);
        return root;
    }

    @Override
    public void onRefreshHolder(ScoreDetailBean data) {
        // A new callback is set on every refresh and replaces the previous one; selected rows get
        // the highlight shape and others get the normal shape.
        root_view.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {
            @Override
            public void action(boolean isSelected, boolean isPressed) {
                if (isSelected) {
                    root_view.setBackgroundResource(R.drawable.score_btu_select_bg_shape);
                } else {
                    root_view.setBackgroundResource(R.drawable.score_btu_normal_bg_shape);
                }
            }
        });
        tvScoreDetailTime.setText(data.getCreateTime());
        tvScoreDetailTitle.setText(data.getTypeName());
        // Type and amount are joined with no separator; for example, type "+" and amount 10
        // display as "+10".
        tvScoreValue.setText(String.format("%s%s", data.getType(), data.getIntegralNumber()));

    }
}
