package com.lordalia.stvgamesdk.plugin.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 跑马灯文字：显示后文字从右边缘移入、从左边缘移出，共滚动 2 遍（每遍 10 秒），
 * 结束后回调 OnMarqueeCompleteListener。文字大小和颜色取自 TextView 属性。
 */
public class MarqueeTextView extends TextView {
    private static final int REPEAT = 2;
    private static final long PASS_DURATION = 10 * 1000;

    private OnMarqueeCompleteListener onMarqueeCompleteListener;
    private ValueAnimator animator;
    private float fraction;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener onMarqueeCompleteListener) {
        this.onMarqueeCompleteListener = onMarqueeCompleteListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The ValueAnimator field is not yet set while the TextView constructor sets the text.
        if (animator != null) {
            startScroll();
        }
    }

    private void startScroll() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        fraction = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PASS_DURATION);
        animator.setRepeatCount(REPEAT - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onMarqueeCompleteListener != null) {
                    onMarqueeCompleteListener.onMarqueeComplete();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        drawPass(this, canvas, text, fraction);
    }

    /**
     * Draws one frame of a pass: from the right edge (fraction 0) until the text has left on the left
     * (fraction 1), centred vertically, in the view's text size and colour.
     */
    static void drawPass(TextView view, Canvas canvas, CharSequence text, float fraction) {
        Paint paint = view.getPaint();
        paint.setColor(view.getCurrentTextColor());
        String str = text.toString();
        float textWidth = paint.measureText(str);
        float width = view.getWidth();
        float x = width - fraction * (width + textWidth);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = view.getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(str, x, y, paint);
    }

    public interface OnMarqueeCompleteListener {
        void onMarqueeComplete();
    }
}
