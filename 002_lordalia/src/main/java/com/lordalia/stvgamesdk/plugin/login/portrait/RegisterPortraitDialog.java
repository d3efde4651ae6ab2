/*
 * Collects an account name and a password typed twice and passes them to a RegisterPresenter,
 * which answers through registerSuccess or registerFailed. A loading view covers the wait. On
 * success the optional OnRegisterCompleted listener gets the account and password hash before the
 * dialog closes; on failure the reason is shown and the dialog stays open with its input for
 * another try. The top bar action, the account-login link and the back key all just dismiss.
 */
package com.lordalia.stvgamesdk.plugin.login.portrait;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.login.contract.RegisterContract;
import com.lordalia.stvgamesdk.plugin.login.presenter.RegisterPresenter;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RegisterPortraitDialog extends BaseMvpDialog<RegisterContract.View, RegisterPresenter> implements RegisterContract.View, View.OnClickListener {

    private EditText etYAccountNumber;
    private EditText etYAccountPassword;
    private EditText etYAccountPasswordAgain;

    /**
     * Optional; when it is null, a successful registration still shows its toast and closes the
     * dialog.
     */
    private OnRegisterCompleted registerCompleted;

    public RegisterPortraitDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_register_y_account_portrait;
    }

    @Override
    public void initView(View view) {

        etYAccountNumber = view.findViewById(R.id.et_register_y_account);
        etYAccountPassword = view.findViewById(R.id.et_register_y_account_password);
        etYAccountPasswordAgain = view.findViewById(R.id.et_register_y_account_password_again);
        Button btuLoginYAccount = view.findViewById(R.id.btu_register_y_account);
        TextView tvAccountLogin = view.findViewById(R.id.tv_y_account_login);

        tvAccountLogin.setOnClickListener(this);

        ScoreTopBarLayout ivBack = view.findViewById(R.id.tv_register_y_account_tips);
        // The title is left empty and the bar's action only closes the dialog.
        ivBack.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btuLoginYAccount.setOnClickListener(this);

        etYAccountNumber.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btu_register_y_account:
                doRegister();
                break;
            case R.id.tv_y_account_login:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the network first, so when offline no loading view is shown and the presenter is
     * never called.
     */
    private void doRegister() {

        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
        } else {
            String account = etYAccountNumber.getText().toString().trim();
            String pwd = etYAccountPassword.getText().toString().trim();
            // The three fields are trimmed, so "  abc " becomes "abc"; checking that both
            // passwords match is left to the presenter.
            String password = etYAccountPasswordAgain.getText().toString().trim();
            showLoadingView();
            presenter.register(account, pwd, password, null);
        }


    }


    @Override
    public void registerSuccess(String account, String passwordMd5) {
        // The listener runs before the loading view is hidden and the dialog is dismissed.
        if (registerCompleted != null) {
            registerCompleted.onRegisterCompleted(account, passwordMd5);
        }
        hideLoadingView();
        ToastUtil.show(mContext, "注册成功");
        dismiss();
    }

    @Override
    public void registerFailed(String reason) {
        ToastUtil.show(mContext, reason);
        // Only the loading view is hidden; the fields keep their text so the user can correct it.
        hideLoadingView();
    }

    void setRegisterCompleted(OnRegisterCompleted registerCompleted) {
        this.registerCompleted = registerCompleted;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true stops the default back handling from running as well.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gets the account and the hash exactly as the presenter passed them to registerSuccess.
     */
    public interface OnRegisterCompleted {
        void onRegisterCompleted(String account, String passwordMd5);
    }


}
