/*
 * Spinner that draws ten rounded bars around a centre point, each more opaque than the last, and
 * turns the set by 36 degrees every 100 ms while running. start and stop toggle a flag, and onDraw
 * schedules its own next frame only while the flag is set.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

public class CircleLoadingView extends View {
    private Paint paint;
    private RectF rectF;
    private int radius = 90;
    private int count = 0;
    private boolean run = false;
    private int lineWidth = 4;
    private int innerRadius = 16;
    private int rectCount = 10;

    public CircleLoadingView(Context context) {
        super(context);
        init();
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Sizes are set before init so the bar rectangle is built from the scaled values.
        radius = DisplayHelper.getInstance(context).getSizeByMinWidth(29);
        innerRadius = DisplayHelper.getInstance(context).getSizeByMinWidth(13);
        lineWidth = DisplayHelper.getInstance(context).getSizeByMinWidth(4);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always a square of twice the radius, ignoring the parent's measure specs.
        setMeasuredDimension(radius * 2, radius * 2);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFE600"));
        // One vertical bar below the centre, lineWidth wide, running from innerRadius to the edge;
        // with the defaults 90, 16 and 4 it is (88, 106, 92, 180).
        rectF = new RectF(radius - lineWidth / 2, radius + innerRadius, radius + lineWidth / 2, radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // count steps through 0 to 9, so ten 100 ms frames make one full turn; bar alpha runs from
        // 0 to 180 in steps of 20.
        canvas.rotate(count * 36, radius, radius);
        for (int i = 0; i < rectCount; i++) {
            paint.setAlpha(i * 20);
            canvas.drawRoundRect(rectF, (lineWidth / 2), (lineWidth / 2), paint);
            canvas.rotate(36, radius, radius);
        }
        count++;
        if (count > (rectCount - 1)) count = 0;

        if (run) postInvalidateDelayed(100);
    }

    public void start() {
        if (!run) {
            // Schedules the first frame, and later frames come from onDraw; stop only clears the
            // flag, so at most one more frame is drawn.
            postInvalidateDelayed(100);
            run = true;
        }
    }

    public void stop() {
        run = false;
    }
}
