/*
 * Shows the user's avatar and nickname and opens child dialogs to change either one. Both child
 * dialogs are built once in the constructor and reused, and each is shown only if it is not
 * already showing. While visible, this dialog is registered with UserInfoChangeObservable and is
 * unregistered on dismiss, so onChanged refreshes the views only in that window. updateUserInfo
 * itself also ignores calls while hidden. On devices DensityUtil does not treat as phones, the
 * avatar background is focusable and grows by 5% on focus or touch.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.InfoChange;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.widgets.CircleIconBg;
import com.lordalia.stvgamesdk.plugin.widgets.CircleImageView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

/**
 * 个人信息
 */
public class UserCenterInfoDialog extends BaseDialog implements InfoChange {
    private CircleImageView iv_info_icon;
    private CircleIconBg iv_icon_bg;
    private TextView tv_user_name;
    private PercentRelativeLayout rl_icon;
    private Button btn_update_name;
    private UserCenterIconDialog iconDialog;
    private UCUserInfo userInfo;
    private TopBarLayout top_layout;

    private UserChangeNickNameDialog nickNameDialog;

    public UserCenterInfoDialog(@NonNull Context context) {
        super(context);
        // The child dialogs live as long as this one, so their state carries over between
        // openings.
        iconDialog = new UserCenterIconDialog(context);
        nickNameDialog = new UserChangeNickNameDialog(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_uc_info_dialog;
    }

    @Override
    public void initView(View rooView) {
        rl_icon = (PercentRelativeLayout) rooView.findViewById(R.id.rl_icon);
        iv_info_icon = (CircleImageView) rooView.findViewById(R.id.iv_info_icon);
        iv_icon_bg = (CircleIconBg) rooView.findViewById(R.id.iv_icon_bg);
        // The border is 0.2% of baseRealScreenSize[0]: 1920 * 0.002 = 3.84, truncated to 3 px.
        int width = (int) (baseRealScreenSize[0] * 0.0020);
        iv_info_icon.setBorderWidth(width);
        iv_info_icon.setBorderColor(Color.parseColor("#ffffff"));
        tv_user_name = (TextView) rooView.findViewById(R.id.tv_user_name);
        btn_update_name = (Button) rooView.findViewById(R.id.btn_update_name);
        btn_update_name.setBackgroundDrawable(SelectorUtil.getToastSelector(mContext));
        top_layout = (TopBarLayout) rooView.findViewById(R.id.top_layout);
        // On phones none of these listeners are attached, so the icon picker opens only through
        // iv_info_icon's click listener below.
        if (!DensityUtil.isPhone(mContext)) {
            iv_icon_bg.setFocusable(true);
            iv_icon_bg.setClickable(true);
            iv_icon_bg.setFocusableInTouchMode(true);
            iv_icon_bg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Focus scales the avatar block from 1 to 1.05, and losing focus scales it
                        // back.
                        scaleAmination(rl_icon, 1f, 1.05f);
                    } else {
                        scaleAmination(rl_icon, 1.05f, 1f);
                    }
                }
            });
            iv_icon_bg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch mirrors focus: down scales up, and both up and cancel scale back so an
                    // aborted press does not leave the block enlarged.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        scaleAmination(rl_icon, 1f, 1.05f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        scaleAmination(rl_icon, 1.05f, 1f);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scaleAmination(rl_icon, 1.05f, 1f);
                    }
                    // Returning false leaves the touch unconsumed, so the click listener below
                    // still receives the tap.
                    return false;
                }
            });
            iv_icon_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIcons();
                }
            });
        }
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                if (ucUserInfo != null) {
                    updateUserInfo(ucUserInfo);
                }
                // Registration is tied to visibility: added on show and removed by the dismiss
                // listener below.
                UserInfoChangeObservable.getInstance().registerObserver(UserCenterInfoDialog.this);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UserInfoChangeObservable.getInstance().unregisterObserver(UserCenterInfoDialog.this);
            }
        });
        iv_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIcons();
            }
        });
        btn_update_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard avoids calling show again on an already visible nickname dialog.
                if (!nickNameDialog.isShowing()) {
                    nickNameDialog.show();
                }
            }
        });
        top_layout.setTitleAndAction("个人资料", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showIcons() {
        if (!iconDialog.isShowing()) {
            iconDialog.show();
        }
    }

    public void updateUserInfo(UCUserInfo userInfo) {
        // Updates arriving while hidden are dropped; the show listener reloads the stored info the
        // next time the dialog opens.
        if (isShowing()) {
            String head = userInfo.getHeadPortrait();
            String name = userInfo.getNickName();
            // Glide center-crops the avatar into the circular view, using the application context.
            Glide.with(getContext().getApplicationContext()).load(head).centerCrop().into(iv_info_icon);
            tv_user_name.setText(name);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plays scaleX and scaleY together over 200 ms. Because the start value is explicit, a new
     * animation jumps to sourceScale even if the previous one is still running.
     */
    private void scaleAmination(View view, float sourceScale, float targetScale) {
        ObjectAnimator anim_scale_x = ObjectAnimator.ofFloat(view, "scaleX", sourceScale, targetScale);
        ObjectAnimator anim_scale_y = ObjectAnimator.ofFloat(view, "scaleY", sourceScale, targetScale);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.play(anim_scale_x).with(anim_scale_y);
        scaleSet.setDuration(200);
        scaleSet.start();
    }

    public void setUserInfo(UCUserInfo userInfo) {
        // Stores the info, then refreshes the views, which only has an effect while the dialog is
        // showing.
        this.userInfo = userInfo;
        updateUserInfo(userInfo);
    }

    @Override
    public void onChanged(UCUserInfo userInfo) {
        updateUserInfo(userInfo);
    }
}
