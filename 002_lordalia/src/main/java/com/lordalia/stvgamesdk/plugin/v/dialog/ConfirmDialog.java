/*
 * Shows a centered confirmation dialog with a title, a description, confirm and cancel buttons,
 * and a loading indicator. onCreateView inflates dialog_confirm and binds all the views. The
 * dialog itself listens to both buttons and forwards each click to the listener the caller stored.
 * showLoading and showMessage switch between a spinning state, where the description and buttons
 * are hidden, and the normal message state. The setters touch views bound only in onCreateView, so
 * they work once that method has run.
 */
package com.lordalia.stvgamesdk.plugin.v.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.dialog.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.DialogConfig;

import java.util.Map;

/**
 * 带确认，取消按钮且有加载状态的对话框
 */

public class ConfirmDialog extends BaseMvpDialog implements View.OnClickListener {
    private TextView mTxtTitle;
    private TextView mTxtDesc;
    private ImageView mIcLoading;
    private ViewGroup mBtnLayout;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private View.OnClickListener mOkListener;
    private View.OnClickListener mCancelListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public Map<String, BasePresenter> createPresenters() {
        // The dialog uses no presenters, so it returns null instead of a map.
        return null;
    }

    @Override
    public void showStateSwitcher(int state) {
        //no-op
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.dialog_confirm, null);
        mTxtTitle = v.findViewById(R.id.txt_confirm_dialog_title);
        mTxtDesc = v.findViewById(R.id.txt_confirm_dialog_desc);
        mBtnConfirm = v.findViewById(R.id.btn_confirm_dialog_ok);
        mBtnCancel = v.findViewById(R.id.btn_confirm_dialog_cancel);
        mIcLoading = v.findViewById(R.id.ic_loading_confirm_dialog);
        mBtnLayout = v.findViewById(R.id.confirm_dialog_btn_layout);

        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        return v;
    }

    @Override
    public DialogConfig onCreateDialogConfig() {
        // Can be cancelled by back or by an outside touch, sits centered, and takes half the
        // screen in each dimension; for example, 960x540 on a 1920x1080 screen.
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setCancelable(true);
        dialogConfig.setCancelableOutside(true);
        dialogConfig.setFullScreen(false);
        dialogConfig.setGravity(Gravity.CENTER);
        dialogConfig.setWidthPercentRelativeScreen(0.5f);
        dialogConfig.setHeightPercentRelativeScreen(0.5f);
        return dialogConfig;
    }

    public void setTitleText(@StringRes int text) {
        mTxtTitle.setText(text);
    }

    public void setDescText(@StringRes int text) {
        mTxtDesc.setText(text);
    }

    public void setConfirmText(@StringRes int text) {
        mBtnConfirm.setText(text);
    }

    public void setCancelText(@StringRes int text) {
        mBtnCancel.setText(text);
    }

    public void setConfirmClickListener(View.OnClickListener l) {
        // The dialog stays the button's listener and only stores l; onClick calls it, so passing
        // null makes the button do nothing.
        mBtnConfirm.setOnClickListener(this);
        mOkListener = l;
    }

    public void setCancelClickListener(View.OnClickListener l) {
        mBtnCancel.setOnClickListener(this);
        mCancelListener = l;
    }

    public void showLoading() {
        // The icon's drawable is started only when it is an AnimationDrawable that is not already
        // running; setOneShot(false) makes it loop until showMessage stops it.
        mIcLoading.setVisibility(View.VISIBLE);
        Drawable drawable = mIcLoading.getDrawable();
        if(drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if(!animationDrawable.isRunning()) {
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            }
        }

        // INVISIBLE rather than GONE keeps the space of the description and buttons, so the dialog
        // layout does not shift between states.
        mTxtDesc.setVisibility(View.INVISIBLE);
        mBtnLayout.setVisibility(View.INVISIBLE);
    }

    public void showMessage() {
        Drawable drawable = mIcLoading.getDrawable();
        if(drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if(animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        mIcLoading.setVisibility(View.INVISIBLE);
        mTxtDesc.setVisibility(View.VISIBLE);
        mBtnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; clicks from any other view are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.btn_confirm_dialog_ok:
                if(mOkListener != null) {
                    mOkListener.onClick(v);
                }
                break;
            case R.id.btn_confirm_dialog_cancel:
                if(mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
                break;
        }
    }
}
