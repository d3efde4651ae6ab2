/*
 * A left-side user panel inflates a portrait or landscape layout into itself. It exposes setters
 * for the avatar, nickname and ID text, plus access to its title bar. The view fields are set only
 * when the two-argument constructor runs, which is the one used when inflating from XML.
 */
package com.lordalia.stvgamesdk.plugin.minemoudle;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.PicassoRoundTransform;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class MineLeftLayout extends PercentRelativeLayout {
    private ImageView ivUserIcon;
    private TextView tvNickname;
    private TextView tvUserId;
    private ScoreTopBarLayout topBarLayout;

    /**
     * Looks up the title bar, avatar, nickname and ID views in the inflated child, so every setter
     * and getTopBarLayout depend on this having run.
     */
    private void initView(View view) {
        topBarLayout = (ScoreTopBarLayout) view.findViewById(R.id.rl_title);
        ivUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        tvUserId = (TextView) view.findViewById(R.id.tv_user_id);

    }

    /**
     * Delegates to the three-argument constructor first, then inflates with a null parent and adds
     * the result as a child, so the panel content sits one level below this layout.
     */
    public MineLeftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        View view = null;
        int currentOrientation = DeviceState.getOrientation(getContext());
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
            view = inflate(context, R.layout.layout_mine_left_portrait, null);
        else
            view = inflate(context, R.layout.layout_mine_left, null);
        addView(view);
        initView(view);
    }

    /**
     * Only calls the superclass; it neither inflates the layout nor sets the view fields.
     */
    public MineLeftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTvNickname(String nickname) {
        this.tvNickname.setText(nickname);
    }

    /**
     * Picasso loads the URI asynchronously and applies PicassoRoundTransform(20) before placing
     * the image into the avatar view.
     */
    public void setIvUserIcon(String uri) {
        Picasso.with(getContext()).load(uri).transform(new PicassoRoundTransform(20)).into(this.ivUserIcon);
    }

    public void setTvUserId(String userId) {
        this.tvUserId.setText(userId);
    }

    /**
     * Null until initView has run from the two-argument constructor.
     */
    public ScoreTopBarLayout getTopBarLayout() {
        return topBarLayout;
    }
}
