package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.text.MessageFormat;

/**
 * 获取短信验证码按钮，点击后倒计时，结束后恢复可点击。
 *
 * The click listener decides whether a countdown starts: it calls setBegainCount(true) when it
 * really sends the SMS request. After the listener returns the button starts counting down if
 * the flag is set; the request callbacks call setBegainCount(false), which only clears the flag
 * for the next click, so the running countdown keeps going until it ends.
 */
public class TimeButton extends Button implements View.OnClickListener {
    /**
     * 倒计时总时长，毫秒
     */
    private static final long TOTAL_TIME = 60 * 1000;

    private OnClickListener mOnClickListener;
    private CountDownTimer countDownTimer;
    private boolean begainCount;
    private boolean counting;
    private CharSequence hint;

    public TimeButton(Context context) {
        super(context);
        super.setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    /**
     * 是否在本次点击后开始倒计时
     */
    public void setBegainCount(boolean begainCount) {
        this.begainCount = begainCount;
    }

    @Override
    public void onClick(View v) {
        if (counting) {
            return;
        }
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        if (begainCount) {
            startCount();
        }
    }

    private void startCount() {
        counting = true;
        hint = getText();
        setClickable(false);
        countDownTimer = new CountDownTimer(TOTAL_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(MessageFormat.format("{0}秒", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                counting = false;
                setClickable(true);
                setText(hint);
            }
        };
        countDownTimer.start();
    }
}
