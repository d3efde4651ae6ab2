/*
 * Shows a prompt that suggests binding a phone number and gives two ways forward. The
 * constructor's type string picks the mode: "0" means skip mode, where the second button reads
 * "continue game" and just closes. Any other type makes it read "complete info" and opens
 * CompleteUserInfoDialog first. The bind button opens UserReBindDialog. A checkbox stores the
 * "tips_bind_phone" preference, and Back is fully consumed by this dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.v.dialog.CompleteUserInfoDialog;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class BindPhoneTipsDialog extends BaseDialog implements View.OnClickListener {


    private static final String TAG = "BindPhoneTipsDialog";

    /**
     * True only when type equals "0"; null or any other value gives false.
     */
    boolean skip;

    public BindPhoneTipsDialog(@NonNull Context context, String type) {
        super(context);
        this.skip = "0".equals(type) ? true : false;
        System.out.println("skip 0 = " + this.skip);
    }

    @Override
    public int getLayout() {
        return R.layout.bind_phone_tips;
    }

    @Override
    public void initView(View rootView) {
        System.out.println("skip 1 = " + skip);
        Button btuContinues = (Button) rootView.findViewById(R.id.btu_continues);
        btuContinues.setOnClickListener(this);
        Button btuBind = (Button) rootView.findViewById(R.id.btu_bind);
        // The bind button takes first focus, so a remote or D-pad confirm chooses binding by
        // default.
        btuBind.requestFocus();
        btuBind.setOnClickListener(this);
        CheckBox cbTips = (CheckBox) rootView.findViewById(R.id.cb_tips);
        PercentRelativeLayout psrl = (PercentRelativeLayout) rootView.findViewById(R.id.rl_root);
        setLayoutShape(psrl, 12, "#FF3A3C59");
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.bind_phone_tips_selector);
        // setCompoundDrawables uses the drawable's existing bounds, so the bounds must be set
        // first or the icon would not appear at a usable size.
        drawable.setBounds(0, 0, 35, 35);
        cbTips.setCompoundDrawables(drawable, null, null, null);
        cbTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value is the inverse of the checkbox: ticking it saves false under
                // "tips_bind_phone", and unticking saves true.
                if (isChecked) {
                    PreferenceUitl.getInstance(mContext).saveBoolean("tips_bind_phone", false);
                } else {
                    PreferenceUitl.getInstance(mContext).saveBoolean("tips_bind_phone", true);
                }
            }
        });

        // The button label is set on show from skip, which the constructor has already fixed.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                System.out.println("skip 2 = " + skip);
                if (skip) {
                    btuContinues.setText("继续游戏");
                } else {
                    btuContinues.setText("完善信息");
                }
            }
        });
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Back is consumed on both down and up, so it never reaches the activity. The dialog
        // closes only on release.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {//拦击BACK事件
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                Log.i(TAG, "返回键按键抬起，销毁页面");
                return true;
            } else {
                Log.i(TAG, "返回按键按下，不分发事件");
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onClick(View v) {
        // In non-skip mode the follow-up dialog is shown before this one is dismissed, so the user
        // moves straight on to it.
        if (v.getId() == R.id.btu_continues) {
            if (!skip) {
                CompleteUserInfoDialog completeUserInfoDialog = new CompleteUserInfoDialog(mContext, 1);
                completeUserInfoDialog.show();
            }
            dismiss();
        } else if (v.getId() == R.id.btu_bind) {
            new UserReBindDialog(mContext).show();
            dismiss();
        }
    }
}
