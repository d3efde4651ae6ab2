/*
 * Shows the anti-addiction notice, whose tip text and cancellable flag PostStateThread sets before
 * calling show. The layout and the background image both follow the screen orientation at the
 * moment each is read. The button always dismisses the dialog. When cancellable is false, it first
 * stops the periodic state reporting and asks the presenter to log out, then resets the flag to
 * false.
 */
package com.lordalia.stvgamesdk.plugin.addication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.addication.contract.AddictionContract;
import com.lordalia.stvgamesdk.plugin.addication.presenter.AddictionPresenter;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class AddictionDialog extends BaseMvpDialog<AddictionContract.View, AddictionPresenter> implements AddictionContract.View {

    private TextView tvTips;
    private PercentRelativeLayout rlAddicationLayout;
    /**
     * When false, confirming stops reporting and logs the player out. The flag starts false and is
     * reset to false after every button press.
     */
    private boolean cancellable;

    public AddictionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected AddictionPresenter createPresenter() {
        return new AddictionPresenter(this);
    }

    @Override
    public int getLayout() {
        //判断当前屏幕方向为竖屏还是横屏
        int orientation = DeviceState.getOrientation(mContext);
        // Any orientation other than portrait, including an undefined one, gets the landscape
        // layout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖版
            return R.layout.layout_addiction_portrait;
        } else {//横版
            return R.layout.layout_addiction;
        }
    }

    @Override
    public void initView(View view) {
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        rlAddicationLayout = (PercentRelativeLayout) view.findViewById(R.id.rl_addiction_layout);

        Button button = (Button) view.findViewById(R.id.btu_addiction);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer first halts further periodic posts and sends login state 3
                // before the presenter logs out.
                if (!cancellable) {
                    PostStateThread.getInstance().cancelTask();
                    presenter.logout();
                }
                // After this reset, the next show logs out on confirm unless isCancellable(true)
                // is called again first.
                cancellable = false;
                dismiss();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Orientation is read again at each show, so the background matches the screen as
                // it is now, not as it was when the layout was picked.
                int orientation = DeviceState.getOrientation(mContext);
                int imageRes;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    imageRes = R.drawable.addiction_portrait_bg;
                } else {
                    imageRes = R.drawable.addiction_bg;
                }

                Glide.with(mContext).load(imageRes).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Glide loads the bitmap asynchronously, so the background is applied
                        // after the dialog is already on screen.
                        Drawable drawable = new BitmapDrawable(resource);
                        rlAddicationLayout.setBackgroundDrawable(drawable);
                    }
                });
            }
        });
    }

    public void setTips(String tips) {
        // tvTips stays null until initView has run, so a call before then does nothing and the tip
        // is dropped.
        if (tvTips != null) {
            tvTips.setText(tips);
        }
    }

    /**
     * True means the button only dismisses the dialog. False means it also cancels reporting and
     * logs out.
     */
    public void isCancellable(boolean Cancellable) {
        cancellable = Cancellable;
    }
}
