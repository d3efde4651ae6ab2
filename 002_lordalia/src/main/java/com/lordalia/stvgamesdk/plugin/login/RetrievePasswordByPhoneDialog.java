/*
 * Second screen of phone password recovery. It shows a tip built from the bound number, asks the
 * presenter for an SMS code, and checks the code the user enters. On success it opens
 * RetrievePasswordStep4Dialog with account, phone and code. setNumber must run before show,
 * because the show listener and both presenter calls read account and phone. Results come back
 * through the RetrievePhoneContract.View callbacks. While shown, a receiver for the close-page
 * broadcast lets a later step dismiss this dialog.
 */
package com.lordalia.stvgamesdk.plugin.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.login.contract.RetrievePhoneContract;
import com.lordalia.stvgamesdk.plugin.login.presenter.RetrievePhonePresenter;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.CountDownButton;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RetrievePasswordByPhoneDialog extends BaseMvpDialog<RetrievePhoneContract.View, RetrievePhonePresenter> implements RetrievePhoneContract.View, View.OnClickListener {
    private static final String TAG = "RetrievePasswordByPhoneLayout";
    private EditText etVerifyCode;
    private String account;
    private String phone;
    private CountDownButton getVerify;
    private CloseBroadcast closeBroadcast;
    private TextView tvTips;
    private Context mContext;
    public RetrievePasswordByPhoneDialog(Context context) {
        super(context);
        this.mContext=context;
    }

    @Override
    public int getLayout() {
        // Orientation is read from Launcher.activity, not from the dialog's context, so the layout
        // follows the host activity.
        if (DeviceState.getOrientation(Launcher.activity)== Configuration.ORIENTATION_PORTRAIT){
            return R.layout.layout_retrieve_password_by_phone_portrait;
        }
        return R.layout.layout_retrieve_password_by_phone;
    }

    @Override
    protected RetrievePhonePresenter createPresenter() {
        return new RetrievePhonePresenter(this);
    }

    /**
     * Call this before show(): both values go with every presenter request, and number also fills
     * the tip text.
     */
    public void setNumber(String account, String number) {
        this.account = account;
        this.phone = number;
    }

    @Override
    public void initView(View view) {
        ScoreTopBarLayout back = view.findViewById(R.id.tv_login_by_phone_tips);
        tvTips = view.findViewById(R.id.tv_retrieve_password_by_phone_tips);
        Button btuOk = view.findViewById(R.id.btu_ok);
        getVerify = view.findViewById(R.id.tv_retrieve_password_get_verify_code);
        etVerifyCode = view.findViewById(R.id.et_verify_code);

        // The countdown button gets 60000 here, but start() is called only in getVerifySuccess, so
        // a failed code request does not start it.
        getVerify.init(60000);

        getVerify.setOnClickListener(this);
        btuOk.setOnClickListener(this);

        closeBroadcast = new CloseBroadcast();

        back.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrievePasswordByPhoneDialog.this.dismiss();
            }
        });

        // The tip is filled on show, so it uses whatever setNumber stored before show() was
        // called.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The tip shows the result of getStarString3 on the phone with 3 and 4, not the
                // number as passed in.
                String tempPhone = StringUtils.getStarString3(phone, 3, 4);

                tvTips.setText(String.format("您的账号已绑定：%s，点击获取验证码", tempPhone));

                // Registering on each show pairs with the unregister in the dismiss listener
                // below.
                IntentFilter intentFilter = new IntentFilter("com.lordalia.close.page");
                mContext.registerReceiver(closeBroadcast, intentFilter);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mContext.unregisterReceiver(closeBroadcast);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btu_ok:
                checkSMSCode();
                break;
            case R.id.tv_retrieve_password_get_verify_code:
                // No loading view is shown before this request, while getVerifySuccess and onError
                // both call hideLoadingView.
                presenter.getVerifyCode(account, phone);
                break;
        }
    }

    private void checkSMSCode() {
        // Loading starts before the check, and checkSmsSuccess and onError each hide it. The
        // trimmed code is sent even when it is empty.
        showLoadingView();
        String smsCode = etVerifyCode.getText().toString().trim();
        presenter.checkSmsCode(phone, account, smsCode);
    }

    private class CloseBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the close-page action is registered, so a received action equal to that string
            // passes the endsWith test and dismisses.
            if (!TextUtils.isEmpty(action) && "com.lordalia.close.page".endsWith(intent.getAction())) {
                RetrievePasswordByPhoneDialog.this.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back dismisses the dialog, and the event still goes on to the superclass handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getVerifySuccess() {
        hideLoadingView();
        // Focus moves to the code field only when DensityUtil.isPhone returns false.
        if (!DensityUtil.isPhone(mContext)) {
            etVerifyCode.requestFocus();
        }
        getVerify.start();
    }

    @Override
    public void onError(String reason) {
        hideLoadingView();
        ToastUtil.show(mContext, reason);
    }

    @Override
    public void checkSmsSuccess(String smsCode) {
        hideLoadingView();
        // This dialog is not dismissed here; it stays beneath step 4 until the close-page
        // broadcast sent after a successful reset closes it.
        RetrievePasswordStep4Dialog dialog = new RetrievePasswordStep4Dialog(mContext);
        dialog.initData(account, phone, smsCode);
        dialog.show();
    }
}
