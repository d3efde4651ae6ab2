/*
 * Auto-advancing image carousel with a dot row: setGuideImage fills a ViewFlipper with one image
 * per resource id, builds a matching dot per page and starts a timer. Every three seconds the
 * timer thread posts a message to a Handler, which calls showNext on the flipper; the in-animation
 * listener then marks the dot for the newly displayed child. The timer and its task are cancelled
 * on detach and recreated on reattach when pages exist.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.ResImageLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PageIndicator extends PercentLinearLayout {
    private TimerTask timerTask;
    private static final int MSG_CHANGE_VIEW = 0x789;
    private ViewFlipper guideViewFlipper;
    private PercentLinearLayout indicator;
    private View root;
    /**
     * Scaled size in pixels used as each dot's width, height and gap; zero until initView runs.
     */
    private int pointSize = 0;
    private List<Integer> guides = new ArrayList<>();
    /**
     * One timer per view; it is cancelled when the view is detached and recreated when needed
     * again.
     */
    private Timer detectTimer = new Timer();
    private Context mContext;
    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so the layout's root attributes are dropped and WRAP_CONTENT
        // params are set explicitly before adding it.
        root = LayoutInflater.from(context).inflate(R.layout.layout_page_pay, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(lp);
        addView(root);
        mContext = context;
        initView();
    }

    private void initView(){
        pointSize = DisplayHelper.getInstance(mContext).getSizeByMinWidth(15);
        guideViewFlipper = (ViewFlipper) root.findViewById(R.id.guide);
        indicator = (PercentLinearLayout) root.findViewById(R.id.indicator);
        guideViewFlipper.setInAnimation(inFromRightAnimation());
        guideViewFlipper.setOutAnimation(outToLeftAnimation());
        // When a slide-in starts, getDisplayedChild already returns the incoming page, so the dots
        // switch at the start of the transition rather than after it.
        guideViewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                int currentChild = guideViewFlipper.getDisplayedChild();
                setPointSelected(currentChild);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Define enter animation from right (second screen)
     *
     * @return Animation
     */
    protected Animation inFromRightAnimation() {

        // Slides the incoming page from one parent width to the right (x = +1.0) to its resting
        // place (0) in 200 ms; outToLeftAnimation moves the outgoing page from 0 to -1.0 over the
        // same time so both move together.
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Define exit animation to left (second screen)
     */
    protected Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(200);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    public void setGuideImage(List<Integer> guides) {
        this.guides = guides;
        guideViewFlipper.removeAllViews();
        indicator.removeAllViews();
        for (int i = 0; i < guides.size(); i++) {
            ImageView page = new ImageView(mContext);
            ResImageLoad.getInstance().displayImage(page, guides.get(i));
            guideViewFlipper.addView(page);

            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.page_selector);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
            // The first dot starts selected with no margin; later dots get a left gap of
            // pointSize, e.g. three pages with pointSize 15 make a row 15 + 30 + 30 = 75 px wide.
            if (i != 0) {
                lp.leftMargin = pointSize;
            } else {
                imageView.setSelected(true);
            }
            imageView.setLayoutParams(lp);
            indicator.addView(imageView);
        }
        // Restarting the timer here also resets the three-second delay for the new page set.
        initHandAnim();
    }

    /**
     * Created on the thread that builds the view, so messages posted from the Timer's background
     * thread run showNext on that thread's looper.
     */
    private Handler h = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_VIEW:
                        guideViewFlipper.showNext();
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    private void setPointSelected(int child) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setSelected(false);
        }
        // child must be below the dot count; setGuideImage keeps this by adding one dot per
        // flipper page.
        indicator.getChildAt(child).setSelected(true);
    }

    private void initHandAnim() {

        // A Timer cancelled on detach cannot schedule again, so a fresh one is made; cancelling
        // the old task first keeps at most one task posting page changes.
        if (detectTimer == null) detectTimer = new Timer();
        if (detectTimer != null) detectTimer.purge();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                h.sendEmptyMessage(MSG_CHANGE_VIEW);
            }
        };
        // First page change after 3000 ms, then one every 3000 ms.
        detectTimer.schedule(timerTask, 3000L, 3000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only restarts when no task is running and pages exist, so a view reattached before
        // setGuideImage stays idle.
        if (timerTask == null && guides != null && !guides.isEmpty()) {
            initHandAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (detectTimer != null) {
            detectTimer.cancel();
            detectTimer = null;
        }
        // Drops page changes already queued by the timer so showNext does not run after detach.
        h.removeMessages(MSG_CHANGE_VIEW);
        super.onDetachedFromWindow();
    }
}
