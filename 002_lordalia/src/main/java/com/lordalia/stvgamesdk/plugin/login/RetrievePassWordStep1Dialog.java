/*
 * First step of password recovery: the user enters an account, RetrievePasswordPresenter checks
 * it, and on success the step-two dialog opens with whether the account exists and its bound
 * phone. While shown, this dialog listens for the app-wide "com.lordalia.close.page" broadcast and
 * dismisses itself when it arrives. The receiver is registered in the show listener and
 * unregistered in the dismiss listener, so those two must stay paired.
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

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.bean.XYBindInfo;
import com.lordalia.stvgamesdk.plugin.login.contract.RetrievePasswordContract;
import com.lordalia.stvgamesdk.plugin.login.presenter.RetrievePasswordPresenter;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RetrievePassWordStep1Dialog extends BaseMvpDialog<RetrievePasswordContract.View, RetrievePasswordPresenter> implements RetrievePasswordContract.View {
    private EditText etRetrievePasswordAccount;
    private Button btuRetrievePasswordNext;

    public RetrievePassWordStep1Dialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected RetrievePasswordPresenter createPresenter() {
        return new RetrievePasswordPresenter(this);
    }

    @Override
    public int getLayout() {
        // Picks the portrait layout when the device is in portrait orientation and the landscape
        // one otherwise; the choice is made each time the layout is requested.
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_retrieve_password_portrait : R.layout.layout_retrieve_password;
    }

    @Override
    public void initView(View view) {
        ScoreTopBarLayout back = (ScoreTopBarLayout) view.findViewById(R.id.tv_retrieve_password_tips);
        back.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        etRetrievePasswordAccount = (EditText) view.findViewById(R.id.et_retrieve_account);

        etRetrievePasswordAccount.requestFocus();

        btuRetrievePasswordNext = (Button) view.findViewById(R.id.btu_retrieve_password_next);
        btuRetrievePasswordNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAccount();
            }
        });
        etRetrievePasswordAccount.requestFocus();

        // One receiver instance is shared by both listeners, so the same object registered on show
        // is the one unregistered on dismiss. Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        final CloseBroadcast closeBroadcast = new CloseBroadcast();

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                IntentFilter intentFilter = new IntentFilter("com.lordalia.close.page");
                mContext.registerReceiver(closeBroadcast, intentFilter);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mContext.unregisterReceiver(closeBroadcast);
            }
        });
    }

    /**
     * 确认的账号
     */
    private void confirmAccount() {
        String account = etRetrievePasswordAccount.getText().toString().trim();
        showLoadingView();
        presenter.confirmAccount(account);
    }

    @Override
    public void confirmAccountSuccess(XYBindInfo bindInfo) {
        hideLoadingView();
        boolean isExist = bindInfo.isIsExist();
        String account = etRetrievePasswordAccount.getText().toString().trim();
        RetrievePasswordStep2Dialog passwordStep2dialog = new RetrievePasswordStep2Dialog(mContext);
        passwordStep2dialog.setRetrievePasswordByPhone(isExist, account, bindInfo.getPhone());
        passwordStep2dialog.show();
    }

    @Override
    public void confirmAccountFailed(String reason) {
        hideLoadingView();
        ToastUtil.show(mContext, reason);
    }

    /**
     * Back on key-down dismisses the dialog but is still passed to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses when the received action is non-empty and "com.lordalia.close.page" ends with it,
     * which includes the exact action registered in the filter.
     */
    private class CloseBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("com.lordalia.close.page".endsWith(intent.getAction())) {
                    dismiss();
                }
            }
        }
    }
}
