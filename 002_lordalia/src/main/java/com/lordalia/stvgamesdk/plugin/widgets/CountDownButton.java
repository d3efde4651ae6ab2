/*
 * Text view that counts down in whole seconds after start, blocking clicks until the timer
 * finishes and then restoring its original text. init must come before start; without it, start
 * and cancel do nothing.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.MessageFormat;

public class CountDownButton extends TextView {
    private static final String TAG = CountDownButton.class.getCanonicalName();
    private CountDownTimer countDownTimer;
    private final String hint;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captures the layout's text once so that onFinish can restore it.
        hint = getText().toString().trim();
    }

    public void init(int time) {
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining milliseconds, so 59,800 ms shows 59.
                setText(MessageFormat.format("{0}秒", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                CountDownButton.this.setClickable(true);
                CountDownButton.this.setText(hint);
            }
        };
    }

    public void start() {
        if (countDownTimer != null) {
            countDownTimer.start();
            setClickable(false);
        }
    }

    public void cancel() {
        // Stops ticking but leaves the current text and click state as they are.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
