package com.lordalia.stvgamesdk.plugin.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.bean.MarqueeBean;

/**
 * 跑马灯：startMarquee 后文字从右边缘移入、从左边缘移出。每遍时长为 speed 秒，
 * 共 bannerCount 遍（未配置时 10 秒、2 遍），结束后回调 OnMarqueeCompleteListener；
 * 传入的 AnimatorUpdateListener 在每一帧被调用。文字大小和颜色取自 TextView 属性。
 */
public class MarqueeView extends TextView {
    private static final int DEFAULT_COUNT = 2;
    private static final long DEFAULT_PASS_DURATION = 10 * 1000;

    private OnMarqueeCompleteListener onMarqueeCompleteListener;
    private ValueAnimator animator;
    private float fraction;
    private boolean running;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener onMarqueeCompleteListener) {
        this.onMarqueeCompleteListener = onMarqueeCompleteListener;
    }

    public void startMarquee(MarqueeBean.MarqueeBeanData data, ValueAnimator.AnimatorUpdateListener updateListener) {
        stopMarquee();
        long passDuration = DEFAULT_PASS_DURATION;
        int count = DEFAULT_COUNT;
        if (data != null) {
            if (data.getSpeed() > 0) {
                passDuration = (long) (data.getSpeed() * 1000);
            }
            if (data.getBannerCount() > 0) {
                count = data.getBannerCount();
            }
        }
        fraction = 0;
        running = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(passDuration);
        animator.setRepeatCount(count - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                if (onMarqueeCompleteListener != null) {
                    onMarqueeCompleteListener.onMarqueeComplete();
                }
            }
        });
        animator.start();
    }

    public void stopMarquee() {
        running = false;
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (!running || text == null || text.length() == 0) {
            return;
        }
        MarqueeTextView.drawPass(this, canvas, text, fraction);
    }

    public interface OnMarqueeCompleteListener {
        void onMarqueeComplete();
    }
}
