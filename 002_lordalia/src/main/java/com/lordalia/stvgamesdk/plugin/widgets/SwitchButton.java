package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * 开关按钮：点击（或遥控器确认键）在开、关之间切换，isChecked() 读取当前状态。
 * bmWidth / bmHeight (dimension) give the size of the drawn switch, which is centred in the view;
 * without them the switch fills the view.
 */
public class SwitchButton extends View implements Checkable, View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int bmWidth;
    private int bmHeight;
    private boolean checked;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        bmWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_bmWidth, 0);
        bmHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_bmHeight, 0);
        a.recycle();
        setFocusable(true);
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = bmWidth > 0 ? bmWidth : getSuggestedMinimumWidth();
        int h = bmHeight > 0 ? bmHeight : getSuggestedMinimumHeight();
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = bmWidth > 0 ? Math.min(bmWidth, availW) : availW;
        float h = bmHeight > 0 ? Math.min(bmHeight, availH) : availH;
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft() + (availW - w) / 2;
        float top = getPaddingTop() + (availH - h) / 2;
        float radius = h / 2;

        // Track: green when on, grey when off; a white edge marks TV focus.
        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? Color.parseColor("#6fb538") : Color.parseColor("#58585b"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (isFocused()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1, h / 12));
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        // Thumb: at the right end when on, at the left end when off.
        float thumbRadius = radius * 0.8f;
        float cx = checked ? left + w - radius : left + radius;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }
}
