/*
 * Builds a title bar view that reads two styled attributes: index 1 is the layout type and index 0
 * is the title text. It then inflates one of two layouts into itself and caches the back area,
 * arrow and title views. On non-phone devices, setTitleAndAction hides the arrow instead of
 * attaching a click listener. setPayIcon reuses the same arrow ImageView to show a resized pay
 * icon.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

/**
 * 头部，包含返回键，title
 */
public class ScoreTopBarLayout extends RelativeLayout {
    private Context mContext;

    private PercentRelativeLayout rl_back;
    private ImageView ivBackArrow;
    private TextView tv_title;
    private final int layoutType;
    private final String centerText;
    private boolean isTV;

    public ScoreTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Values are copied into final fields before the TypedArray is recycled, because it must
        // not be read after recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreTopBarLayout);
        // 下标1：布局类型，下标0：标题文字
        layoutType = typedArray.getInt(1, 0);
        centerText = typedArray.getString(0);
        typedArray.recycle();
        // Must come after both attribute fields are set, because init reads layoutType and
        // centerText.
        init();
        // Only setTitleAndAction reads this flag.
        isTV = !DensityUtil.isPhone(null);
        // The bar itself never takes focus, so focus moves to the controls inside it.
        setFocusable(false);
    }


    private void init() {
        // layoutType 0 selects the score layout, and any other value selects the login layout.
        LayoutInflater.from(mContext).inflate((layoutType == 0) ? R.layout.layout_score_top_bar : R.layout.layout_login_top_bar, this);
        rl_back = (PercentRelativeLayout) findViewById(R.id.rl_back);
        ivBackArrow = (ImageView) findViewById(R.id.tv_score_arrow);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(centerText);
    }

    /**
     * 设置title和点击事件
     *
     * @param title
     * @param clickListener
     */
    public void setTitleAndAction(String title, OnClickListener clickListener) {
        LOG.zz("TopBarLayout", "setTitleAndAction title = " + title);
        // A null or empty title keeps the current text.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // On phones the back area gets the listener. On TV the arrow is hidden and no listener is
        // attached, so the passed listener is never used there.
        if (!isTV) {
            rl_back.setOnClickListener(clickListener);
        } else {
            ivBackArrow.setVisibility(GONE);
        }

    }

    /**
     * 设置title
     */
    public void setTitle(String title) {
        tv_title.setText(title);

    }

    public void setPayIcon() {
        ivBackArrow.setVisibility(View.VISIBLE);
        // Both sides are 45 scaled by DisplayHelper.int4scalX. The new params replace any earlier
        // ones and keep only vertical centering.
        RelativeLayout.LayoutParams payIconParams = new RelativeLayout.LayoutParams(DisplayHelper.int4scalX(45), DisplayHelper.int4scalX(45));
        payIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ivBackArrow.setLayoutParams(payIconParams);
        ivBackArrow.setBackgroundResource(R.drawable.icon_pay);
    }
}
