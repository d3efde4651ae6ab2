package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * 加载状态页：按 setLoadingStatus 显示加载中、无数据、网络不可用、网络超时、无搜索结果或未知错误的
 * 图片和文字。每种状态的图片和文字可由 R.styleable.LoadingPager 属性指定，默认取
 * R.string.loading_pager_* 和 icon_loading / empty_icon / err_icon；isLoadingWithRotateAnimation
 * 为 true 时加载图片旋转。
 */
public class LoadingPager extends LinearLayout {

    public enum LoadingStatus {
        LOADING, LOAD_EMPTY, NET_UNAVAILABLE, NET_TIMEOUT, NO_SEARCH_CONTENT, UNKNOWN_ERROR
    }

    private ImageView iv_status;
    private TextView tv_status;
    private Drawable[] drawables = new Drawable[LoadingStatus.values().length];
    private CharSequence[] texts = new CharSequence[LoadingStatus.values().length];
    private boolean rotateLoading;

    public LoadingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingPager);
        read(a, LoadingStatus.LOADING, R.styleable.LoadingPager_loadingDrawable, R.drawable.icon_loading,
                R.styleable.LoadingPager_loadingText, R.string.loading_pager_loading);
        read(a, LoadingStatus.LOAD_EMPTY, R.styleable.LoadingPager_loadEmptyDrawable, R.drawable.empty_icon,
                R.styleable.LoadingPager_loadEmptyText, R.string.loading_pager_empty_data);
        read(a, LoadingStatus.NET_UNAVAILABLE, R.styleable.LoadingPager_netUnAvailableDrawable, R.drawable.err_icon,
                R.styleable.LoadingPager_netUnAvailableText, R.string.loading_pager_net_unavailable);
        read(a, LoadingStatus.NET_TIMEOUT, R.styleable.LoadingPager_netTimeoutDrawable, R.drawable.err_icon,
                R.styleable.LoadingPager_netTimeoutText, R.string.loading_pager_net_timeout);
        read(a, LoadingStatus.NO_SEARCH_CONTENT, R.styleable.LoadingPager_noSearchContentDrawable, R.drawable.empty_icon,
                R.styleable.LoadingPager_noSearchContentText, R.string.loading_pager_no_search_content);
        read(a, LoadingStatus.UNKNOWN_ERROR, R.styleable.LoadingPager_unknownDrawable, R.drawable.err_icon,
                R.styleable.LoadingPager_unknownText, R.string.loading_pager_unknown_error);
        float textSize = a.getDimension(R.styleable.LoadingPager_loadingTextSize,
                context.getResources().getDisplayMetrics().widthPixels * 30 / 1920f);
        int textColor = a.getColor(R.styleable.LoadingPager_loadingTextColor, Color.parseColor("#f0f0f0"));
        rotateLoading = a.getBoolean(R.styleable.LoadingPager_isLoadingWithRotateAnimation, false);
        a.recycle();

        iv_status = new ImageView(context);
        addView(iv_status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_status = new TextView(context);
        tv_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_status.setTextColor(textColor);
        tv_status.setGravity(Gravity.CENTER);
        addView(tv_status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLoadingStatus(LoadingStatus.LOADING);
    }

    private void read(TypedArray a, LoadingStatus status, int drawableIndex, int defaultDrawable,
                      int textIndex, int defaultText) {
        Drawable drawable = a.getDrawable(drawableIndex);
        drawables[status.ordinal()] = drawable != null ? drawable : getResources().getDrawable(defaultDrawable);
        CharSequence text = a.getText(textIndex);
        texts[status.ordinal()] = text != null ? text : getResources().getText(defaultText);
    }

    public void setLoadingStatus(LoadingStatus status) {
        iv_status.clearAnimation();
        iv_status.setImageDrawable(drawables[status.ordinal()]);
        tv_status.setText(texts[status.ordinal()]);
        if (status == LoadingStatus.LOADING && rotateLoading) {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            iv_status.startAnimation(rotate);
        }
    }
}
