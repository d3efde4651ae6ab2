/*
 * A focusable horizontal scroller that builds one row of image tiles for a game, one tile per
 * entry in GameInfo.getImg, each loaded from its path with Glide. Every tile is focusable and has
 * a selector background, so focus can move from tile to tile.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.GameInfo;

import java.util.List;

public class HorizontalListView extends HorizontalScrollView {

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
    }

    /**
     * Each call adds a new row, and HorizontalScrollView accepts only one direct child, so a
     * second call on the same view throws IllegalStateException. The list returned by getImg must
     * not be null.
     */
    public void setImageUrls(GameInfo gameInfo) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        DisplayHelper.int4scalX(298));
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        List<GameInfo.ImgBean> img = gameInfo.getImg();
        for (int i = 0; i < img.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(499),
                    LayoutParams.MATCH_PARENT);
            // Each tile is 499 units wide with a 30 unit right margin, so n images make a row n
            // times 529 units wide. For example, 3 images give 1587 units before int4scalX
            // scaling.
            params.setMargins(0, 0, DisplayHelper.int4scalX(30), 0);
            ImageView imageView = new ImageView(getContext());
            params.gravity = Gravity.CENTER;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
            imageView.setFocusable(true);
            Glide.with(getContext()).load(img.get(i).getPath()).into(imageView);
            imageView.setBackgroundResource(R.drawable.user_icon_item_selector);
            // Padding of 5 units on each side leaves a border of the selector background showing
            // around the loaded image.
            imageView.setPadding(DisplayHelper.int4scalX(5), DisplayHelper.int4scalX(5),
                    DisplayHelper.int4scalX(5), DisplayHelper.int4scalX(5));
            linearLayout.addView(imageView);
        }
        addView(linearLayout);
    }
}
