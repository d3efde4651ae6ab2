package com.lordalia.stvgamesdk.plugin.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * 两端为半圆弧的矩形（胶囊形），圆弧直径等于较短的一边。
 */
public class CircleArcRectangleShape extends RectShape {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rect = rect();
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
