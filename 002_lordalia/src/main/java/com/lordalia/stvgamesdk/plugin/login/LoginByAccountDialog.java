/*
 * Shows an account-and-password login dialog built on the MVP base. The presenter comes from
 * `createPresenter`, and `initData` is called on it as soon as the base constructor returns. The
 * presenter drives the view through the contract methods (`setAccount`, `setPassword`, show/hide
 * change-account, `loginSuccess`/`loginFailed`). The dialog forwards clicks and entered
 * credentials back to the presenter. The register dialog reports a new account through
 * `onRegisterCompleted`, which fills the two fields.
 */
package com.lordalia.stvgamesdk.plugin.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.login.contract.LoginAccountContract;
import com.lordalia.stvgamesdk.plugin.login.presenter.LoginAccountPresenter;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

/**
 * 小鱼TV账号登录.
 *
 */
public class LoginByAccountDialog extends BaseMvpDialog<LoginAccountContract.View, LoginAccountPresenter> implements View.OnClickListener, LoginAccountContract.View, RegisterDialog.OnRegisterCompleted {
    private EditText etYAccountNumber;
    private EditText etYAccountPassword;
    private TextView bt_change_account;
    private int width;
    private ImageView iv_direction;
    private View line;
    /**
     * May be null; `loginSuccess` checks it before use.
     */
    private final LoginTvDialog.LoginCompleteListener listener;

    public LoginByAccountDialog(@NonNull Context context, LoginTvDialog.LoginCompleteListener listener) {
        super(context);
        this.listener = listener;
        // `presenter` is already set by the time `super(context)` returns, because it is used
        // here.
        presenter.initData();
    }

    @Override
    protected LoginAccountPresenter createPresenter() {
        return new LoginAccountPresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_by_y_account;
    }

    @Override
    public void initView(View view) {
        etYAccountNumber = view.findViewById(R.id.et_y_account_number);
        etYAccountPassword = view.findViewById(R.id.et_y_account_password);
        TextView tvYAccountForgetPassword = view.findViewById(R.id.tv_y_account_forget_password);
        TextView tvYAccountRegister = view.findViewById(R.id.tv_y_account_register);
        bt_change_account = view.findViewById(R.id.tv_change_account);
        Button btuLoginYAccount = view.findViewById(R.id.btu_login_y_account);
        iv_direction = view.findViewById(R.id.iv_direction);
        ScoreTopBarLayout back = view.findViewById(R.id.tv_login_by_y_account_tips);
        // The top bar has an empty title, and its action only closes this dialog.
        back.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        line = view.findViewById(R.id.login_by_y_account_line1);
        bt_change_account.setOnClickListener(this);
        tvYAccountForgetPassword.setOnClickListener(this);
        tvYAccountRegister.setOnClickListener(this);
        btuLoginYAccount.setOnClickListener(this);
        etYAccountNumber.requestFocus();
        // The divider's width is only known after layout, so it is handed to the presenter from a
        // global-layout callback. The listener is never removed, so `initPopWindow` runs again on
        // every later layout pass.
        ViewTreeObserver viewTreeObserver = line.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = line.getWidth();
                presenter.initPopWindow(width);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_account:
                // The account-switch popup is anchored to the divider line whose width was
                // measured above.
                presenter.showPopWindow(line);
                break;
            case R.id.btu_login_y_account:
                xyLogin();
                break;
            case R.id.tv_y_account_register:
                RegisterDialog registerDialog = new RegisterDialog(mContext);
                // Registers this dialog so a successful registration copies the new user name and
                // password into the fields.
                registerDialog.setRegisterCompleted(this);
                registerDialog.show();
                break;
            case R.id.tv_y_account_forget_password:
                new RetrievePassWordStep1Dialog(mContext).show();
                break;
            default:
                break;
        }
    }

    private void xyLogin() {
        // The spinner is shown before the network check. When offline it is hidden at once;
        // otherwise `loginSuccess` or `loginFailed` hides it.
        showLoadingView();
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
            hideLoadingView();
            return;
        }
        // Both values are trimmed before login, while `getUsername` returns the untrimmed text.
        String account = etYAccountNumber.getText().toString().trim();
        String pwd = etYAccountPassword.getText().toString().trim();
        presenter.login(account, pwd);
    }

    @Override
    public void loginSuccess() {
        hideLoadingView();
        // The dialog closes before the completion listener runs.
        dismiss();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void loginFailed(String reason) {
        hideLoadingView();
        ToastUtil.show(mContext, reason);
    }

    @Override
    public void setAccount(String account) {
        etYAccountNumber.setText(account);
        // Puts the cursor after the filled text. `account` must not be null, since its length is
        // read.
        etYAccountNumber.setSelection(account.length());
    }

    @Override
    public void setPassword(String password) {
        etYAccountPassword.setText(password);
        etYAccountPassword.setSelection(password.length());
    }

    @Override
    public void goneChangeAccountView() {
        // `INVISIBLE` keeps the views' layout space, so nothing shifts when they are shown again.
        bt_change_account.setVisibility(View.INVISIBLE);
        iv_direction.setVisibility(View.INVISIBLE);
        iv_direction.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showChangeAccountView() {
        bt_change_account.setVisibility(View.VISIBLE);
        iv_direction.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean loginInfoNull() {
        // True only when both fields are empty; if either one has text, the result is false.
        if (etYAccountPassword.getText().toString().isEmpty() && etYAccountNumber.getText().toString().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getUsername() {
        return etYAccountNumber.getText().toString();
    }

    @Override
    public void onRegisterCompleted(String userName, String password) {
        etYAccountNumber.setText(userName);
        etYAccountPassword.setText(password);
    }
}
