/*
 * Shows a points-awarded dialog that the user can close only through its two buttons. Each time it
 * starts, the amount text scales up from 0.3 and fades in over 300 ms. Once that ends, a
 * background view spins without end, one turn every 3000 ms. setNum fills in the amount. The
 * button handler dismisses the dialog, then tells the optional AddedPointDialogListener which
 * button was pressed, as CLICKLEFT or CLICKRIGHT.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class AddedPointsDialog extends Dialog implements View.OnClickListener {
    private TextView textView;
    private Button closeBtn;
    private Button okBtn;
    private View rotateView;
    private PercentRelativeLayout relativeLayout;

    /**
     * Codes passed to AddedPointDialogListener.onClick: CLICKLEFT for the close button, CLICKRIGHT
     * for the continue button.
     */
    public static final int CLICKLEFT = 1;
    public static final int CLICKRIGHT = 2;
    AddedPointDialogListener listener;

    public AddedPointsDialog(@NonNull Context context) {
        super(context, R.style.add_points_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key does not dismiss it; only the buttons handled in onClick
        // do.
        setCancelable(false);
        getWindow().setWindowAnimations(R.style.add_points_dialog);
        View contentView = View.inflate(context, R.layout.addedpoints_layout, null);
        setContentView(contentView);
        initView(contentView);
    }

    private void initView(View contentView) {
        relativeLayout = (PercentRelativeLayout) contentView.findViewById(R.id.dialog_bg);
        // Background drawable built by SelectorUtil, with its size scaled by DisplayHelper from
        // 24.
        relativeLayout.setBackgroundDrawable(SelectorUtil.getDrawable(DisplayHelper.getInstance(getContext()).getSizeByMinWidth(24), Color.parseColor("#F2242537"), 0, Color.parseColor("#F2242537")));
        rotateView = contentView.findViewById(R.id.rotatetion_view);
        // The rotating view is drawn at 1.5 times its laid-out size.
        rotateView.setScaleX(1.5f);
        rotateView.setScaleY(1.5f);
        closeBtn = (Button) contentView.findViewById(R.id.colsed_bt);
        okBtn = (Button) contentView.findViewById(R.id.continue_bt);
        closeBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        textView = (TextView) contentView.findViewById(R.id.text);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so the entrance and the rotation replay each time the dialog opens.
        startAnimation();
    }

    public void setNum(String num) {
        // Example: num "50" gives "+50积分", five characters. The span covers 0 to 3, which is
        // "+50", at a size scaled from 120, and the last two characters keep the TextView's own
        // size.
        String s = "+" + num + "积分";
        SpannableString productString = new SpannableString(s);
        AbsoluteSizeSpan productspan1 = new AbsoluteSizeSpan(DisplayHelper.getInstance(getContext()).getSizeByMinWidth(120));
        productString.setSpan(productspan1, 0, productString.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(productString);
    }

    private void startAnimation() {
        //定义动画
        //缩放动画，由小变大
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        // Fill-after keeps the text at full size and opacity once the 300 ms are over.
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        textView.startAnimation(animationSet);
        // The rotation is started only when the entrance ends, so the two animations play one
        // after the other.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(3000);
                // INFINITE with RESTART repeats the turn from 0 to 360 degrees each cycle instead
                // of reversing.
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateView.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener runs with the dialog already closing. With
        // no listener set, a click only dismisses.
        dismiss();
        if (listener != null) {
            if (v.getId() == R.id.colsed_bt) {
                listener.onClick(CLICKLEFT);
            } else if (v.getId() == R.id.continue_bt) {
                listener.onClick(CLICKRIGHT);
            }
        }
    }

    public void setListener(AddedPointDialogListener listener) {
        this.listener = listener;
    }

    public interface AddedPointDialogListener {
        void onClick(int type);
    }
}
