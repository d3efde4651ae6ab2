/*
 * Shows a confirmation dialog with an icon, tip text and confirm and cancel buttons, and picks a
 * portrait or landscape layout from the device orientation. The fluent setters write to views
 * bound in initView, so they need those views bound first. Confirm runs the optional callback and
 * closes the dialog after 500 ms. Cancel and the back key close it at once. dismiss also cancels
 * any pending delayed close.
 */
package com.lordalia.stvgamesdk.plugin.minemoudle;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

public class ConfirmBeforeTipDialog extends BaseDialog {
    private ImageView iconTip;
    private TextView tvTip;
    private Button btnConfirm;
    private TextView btnCancel;
    private ConfirmCallback confirmCallback;
    /**
     * Kept as a field so that dismiss can remove this same instance from the decor view's queue.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public ConfirmBeforeTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // Only the portrait orientation gets the portrait layout; any other value falls through to
        // the default layout.
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            return R.layout.dialog_confirm_before_tip_portrait;
        }
        return R.layout.dialog_confirm_before_tip;
    }

    @Override
    public void initView(View rooView) {
        iconTip = rooView.findViewById(R.id.icon_tip);
        tvTip = rooView.findViewById(R.id.tv_tip);
        btnConfirm = rooView.findViewById(R.id.btn_confirm);
        btnCancel = rooView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional, and the dialog still closes when none is set.
                if (confirmCallback != null) {
                    confirmCallback.onConfirm(view);
                }
                dismissCurrent();
            }
        });
    }

    private void dismissCurrent() {
        // A confirm click at time 0 closes the dialog at about 500 ms, so it stays visible briefly
        // after the callback runs.
        getWindow().getDecorView().postDelayed(dismissRunnable, 500);
    }

    public ConfirmBeforeTipDialog setIconTip(int res) {
        // res is passed to Glide as a resource id, and Glide loads it into the tip icon.
        Glide.with(mContext).load(res).into(iconTip);
        return this;
    }

    public ConfirmBeforeTipDialog setTvTip(String txtTip) {
        // A null or empty string leaves the text that the layout already defines.
        if (!TextUtils.isEmpty(txtTip)) {
            tvTip.setText(txtTip);
        }
        return this;
    }

    public ConfirmBeforeTipDialog setBtnConfirm(String confirm) {
        if (!TextUtils.isEmpty(confirm)) {
            btnConfirm.setText(confirm);
        }
        return this;
    }

    public ConfirmBeforeTipDialog setBtnCancel(String cancel) {
        if (!TextUtils.isEmpty(cancel)) {
            btnCancel.setText(cancel);
        }
        return this;
    }

    public ConfirmBeforeTipDialog setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press closes the dialog and is still passed to the superclass handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // This removes a delayed close posted by confirm, so that it cannot call dismiss again
        // after the dialog has already closed.
        getWindow().getDecorView().removeCallbacks(dismissRunnable);
        super.dismiss();
    }

    public interface ConfirmCallback {
        void onConfirm(View view);
    }
}
