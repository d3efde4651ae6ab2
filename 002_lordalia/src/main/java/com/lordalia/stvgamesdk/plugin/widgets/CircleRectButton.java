/*
 * Button whose background is a state list of three filled CircleArcRectangleShape drawables, so
 * its colour follows press and focus without drawable resources.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class CircleRectButton extends Button {
    public CircleRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces any background set through XML attributes.
        setBackgroundDrawable(getBackgroundShape());
    }

    private StateListDrawable getBackgroundShape() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        CircleArcRectangleShape circleArcRectangleShape = new CircleArcRectangleShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(circleArcRectangleShape);
        shapeDrawable.getPaint().setColor(Color.YELLOW);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        CircleArcRectangleShape circleArcRectangleSelect = new CircleArcRectangleShape();
        ShapeDrawable drawableSelect = new ShapeDrawable(circleArcRectangleSelect);
        drawableSelect.getPaint().setColor(Color.parseColor("#497a22"));
        drawableSelect.getPaint().setStyle(Paint.Style.FILL);

        CircleArcRectangleShape circleArcRectangleFocus = new CircleArcRectangleShape();
        ShapeDrawable shapeDrawableFocus = new ShapeDrawable(circleArcRectangleFocus);
        shapeDrawableFocus.getPaint().setColor(Color.parseColor("#6fb538"));
        shapeDrawableFocus.getPaint().setStyle(Paint.Style.FILL);

        // StateListDrawable picks the first added entry that matches, so pressed wins regardless
        // of focus. Pressed is yellow, unpressed and unfocused is #497a22, and unpressed and
        // focused is #6fb538. The three entries cover every press and focus combination.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, shapeDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused}, drawableSelect);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_focused}, shapeDrawableFocus);

        return stateListDrawable;
    }
}
