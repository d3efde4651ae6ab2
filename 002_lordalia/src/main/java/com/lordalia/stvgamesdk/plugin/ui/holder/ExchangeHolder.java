/*
 * Renders one exchange option as a grid item. onCreateView picks a portrait or landscape layout
 * and caches its views. onRefreshHolder then fills in the score cost and the coin count, and it
 * sets a focus callback that swaps the text colors and the box background. The cached fields are
 * assigned only in onCreateView, so onRefreshHolder depends on it having run first.
 */
package com.lordalia.stvgamesdk.plugin.ui.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.Exchange;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class ExchangeHolder extends BaseAbsListViewHolder<Exchange> {
    private Context context;
    private PercentRelativeLayout rl_box;
    private GVItemRootLayout root_view;
    private GradientDrawable drawable;
    private TextView tv_ycoin;
    private TextView tv_ycion_desc;
    private TextView tv_score;

    public ExchangeHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        // The orientation is read from Launcher.activity only once, when the view is created. A
        // row built earlier keeps its layout even if the orientation changes later.
        View root = DeviceState.getOrientation(Launcher.activity) == Configuration.ORIENTATION_PORTRAIT ? layoutInflater.inflate(R.layout.layout_exchange_item_portrait, null)
                : layoutInflater.inflate(R.layout.layout_exchange_item, null);
        rl_box = root.findViewById(R.id.rl_box);
        root_view = root.findViewById(R.id.root_view);
        tv_ycoin = root.findViewById(R.id.tv_ycoin);
        tv_ycion_desc = root.findViewById(R.id.tv_ycion_desc);
        tv_score = root.findViewById(R.id.tv_score);
        // The size passed to SelectorUtil is scaled by DisplayHelper from the display's minimum
        // width, and the resulting drawable is kept in the drawable field.
        int sizeByMinWidth = DisplayHelper.getInstance(rl_box.getContext()).getSizeByMinWidth(13);
        drawable = SelectorUtil.getDrawable(sizeByMinWidth, Color.parseColor("#FF484857"), 0, 0);
        return root;
    }

    @Override
    public void onRefreshHolder(Exchange data) {

        // A fresh callback is set on every refresh. Focus gives all three texts the exchange_text
        // color and the box the highlighted background; losing focus returns them to white text
        // and the normal background.
        root_view.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {
            @Override
            public void action(boolean isFocus, boolean isSelected) {
                if (isFocus){
                    tv_ycoin.setTextColor(context.getResources().getColor(R.color.exchange_text));
                    tv_ycion_desc.setTextColor(context.getResources().getColor(R.color.exchange_text));
                    tv_score.setTextColor(context.getResources().getColor(R.color.exchange_text));
                    rl_box.setBackgroundResource(R.drawable.icon_exchange_item);
                }else{
                    tv_ycoin.setTextColor(context.getResources().getColor(R.color.White));
                    tv_ycion_desc.setTextColor(context.getResources().getColor(R.color.White));
                    tv_score.setTextColor(context.getResources().getColor(R.color.White));
                    rl_box.setBackgroundResource(R.drawable.icon_exchange_item_normal);
                }

            }
        });
        // The %d format needs an integer value: an integral number of 100 is shown as "100积分" (100
        // points).
        tv_score.setText(String.format("%d积分", data.getIntegralNumber()));
        tv_ycoin.setText(String.valueOf(data.getYNumber()));
    }
}
