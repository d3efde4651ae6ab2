package com.lordalia.stvgamesdk.plugin.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 脉冲光圈：count 个圆从中心依次扩散到视图边缘并淡出，循环播放；
 * useRing 为 true 时画圆环，否则画实心圆。
 */
public class CirclePulseView extends View {
    private static final long DURATION = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean useRing;
    private int count = 1;
    private ValueAnimator animator;
    private float fraction;

    public CirclePulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setUseRing(boolean useRing) {
        this.useRing = useRing;
        invalidate();
    }

    public void setCount(int count) {
        this.count = Math.max(1, count);
        invalidate();
    }

    public void start() {
        if (isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0;
        invalidate();
    }

    public boolean isStarted() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float strokeWidth = Math.max(1f, maxRadius / 20f);
        paint.setStyle(useRing ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        for (int i = 0; i < count; i++) {
            // The circles are spread evenly over one period.
            float f = (fraction + (float) i / count) % 1f;
            paint.setAlpha((int) ((1f - f) * 255));
            float radius = f * (maxRadius - (useRing ? strokeWidth / 2f : 0));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
