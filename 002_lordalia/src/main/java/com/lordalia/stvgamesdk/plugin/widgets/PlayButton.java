/*
 * Clickable, focusable text view that draws a white icon over its text and toggles it on each
 * touch release: state 1 draws two vertical rounded strokes, state 2 a filled triangle, and
 * onTouchEvent flips between them and requests a redraw.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class PlayButton extends TextView {

    private final int playState = 1;
    private final int pauseState = 2;

    private float lineSpace = 10.0f;

    private float paintWidth = 8.0f;

    /**
     * -1 draws no icon; only the two-argument constructor sets 1, so with the other constructors
     * the first release moves -1 to 1 and the strokes appear.
     */
    private int flag = -1;

    public PlayButton(Context context) {
        super(context);
    }

    public PlayButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(){
        // 可点击
        setClickable(true);
        // 获取焦点
        setFocusableInTouchMode(true);

        setFocusable(true);

        flag = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(flag == 1) {
            drawPlayState(canvas);
        }
        if(flag == 2) {
            drawPauseState(canvas);
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_UP) {
            // Toggled before the default touch handling runs, and invalidate makes onDraw repaint
            // with the new state.
            flag = flag == 1 ? 2 : 1;

            invalidate();
        }

        return super.onTouchEvent(event);
    }

    private void drawPlayState(Canvas canvas) {
        flag = 1;
        // 创建Paint对象
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);

        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(paintWidth);

        //  画笔线形路径
        Path path = new Path();
        // Strokes at x = paintWidth (8) and x = 50, each spanning the full measured height; the
        // first is inset by the stroke width so it is not clipped at the left edge.
        path.moveTo(paintWidth, 0);
        path.lineTo(paintWidth, getMeasuredHeight());

        path.moveTo(50, getMeasuredHeight());
        path.lineTo(50, 0);

        //根据路径进行绘制
        canvas.drawPath(path, p);
    }

    private void drawPauseState(Canvas canvas) {
        flag = 2;
        // 创建Paint对象
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        Path path = new Path();

        // The path starts at the origin, runs to the right edge at mid-height and back to the
        // bottom-left corner; integer division means a 61 px tall view puts the tip at y = 30.
        path.lineTo(getMeasuredWidth(), getMeasuredHeight() / 2);
        path.lineTo(0, getMeasuredHeight());
        path.close();

        //根据路径进行绘制
        canvas.drawPath(path, p);
    }

}
