package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.utils.ResImageLoad;

import java.util.List;

/**
 * 轮播图：依次显示 setImages 传入的图片（本地 drawableId，或 imageURL 网络图片），
 * 每 3 秒从右向左切换一张，循环播放。
 */
public class SlideShowView extends FrameLayout {
    private static final int FLIP_INTERVAL = 3000;
    private ViewFlipper viewFlipper;

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setFlipInterval(FLIP_INTERVAL);
        viewFlipper.setInAnimation(slide(1.0f, 0.0f));
        viewFlipper.setOutAnimation(slide(0.0f, -1.0f));
        addView(viewFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * 替换全部图片并从第一张开始轮播；只有一张时不切换
     */
    public void setImages(List<ScrollImageBean> images) {
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        if (images == null) {
            return;
        }
        for (ScrollImageBean bean : images) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            if (bean.getDrawableId() != 0) {
                ResImageLoad.getInstance().displayImage(page, bean.getDrawableId());
            } else if (!TextUtils.isEmpty(bean.getImageURL())) {
                Glide.with(getContext()).load(bean.getImageURL()).into(page);
            }
            viewFlipper.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (images.size() > 1) {
            viewFlipper.startFlipping();
        }
    }
}
