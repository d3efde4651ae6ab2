/*
 * Portrait dialog for logging in with an account name and password. The presenter from
 * createPresenter receives initData in the constructor. It later drives the View callbacks: it
 * fills the fields from autocomplete, toggles the change-account control, and reports loginSuccess
 * or loginFailed after login. The divider view `line` is measured on each layout pass so the
 * presenter can size the autocomplete popup, and that popup is anchored to the same view. The
 * register and forgot-password links open further dialogs, and registration writes the new
 * credentials back into this dialog's fields.
 */
package com.lordalia.stvgamesdk.plugin.login.portrait;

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
import com.lordalia.stvgamesdk.plugin.login.RetrievePassWordStep1Dialog;
import com.lordalia.stvgamesdk.plugin.login.contract.LoginAccountContract;
import com.lordalia.stvgamesdk.plugin.login.presenter.LoginAccountPresenter;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

/**
 * Implements the register dialog's completion callback so that a new registration refills this
 * dialog's account and password fields.
 */
public class LoginByAccountPortraitDialog extends BaseMvpDialog<LoginAccountContract.View, LoginAccountPresenter> implements View.OnClickListener, LoginAccountContract.View, RegisterPortraitDialog.OnRegisterCompleted {
    /**
     * Notified once after a successful login; it may be null, and loginSuccess checks for that.
     */
    private final LoginTvDialog.LoginCompleteListener listener;
    private TextView bt_change_account;
    private EditText etYAccountNumber;
    private EditText etYAccountPassword;
    /**
     * Divider under the account field; it supplies the popup width and is the popup's anchor.
     */
    private View line;
    // Y账号输入框布局及界面组件
    private ImageView iv_direction;
    /**
     * Last measured width of `line`; it stays 0 until the first layout pass.
     */
    private int width;

    public LoginByAccountPortraitDialog(@NonNull Context context, LoginTvDialog.LoginCompleteListener listener) {
        super(context);
        this.listener = listener;
        // initData runs as soon as the dialog is built, so it can fill the fields before the user
        // types.
        presenter.initData();
    }

    @Override
    protected LoginAccountPresenter createPresenter() {
        return new LoginAccountPresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_by_y_account_portrait;
    }

    @Override
    public void initView(View view) {
        //  Y账号输入框布局及界面组件
        etYAccountNumber = (EditText) view.findViewById(R.id.et_y_account_number);
        etYAccountPassword = (EditText) view.findViewById(R.id.et_y_account_password);
        TextView tvYAccountForgetPassword = (TextView) view.findViewById(R.id.tv_y_account_forget_password);
        TextView tvYAccountRegister = (TextView) view.findViewById(R.id.tv_y_account_register);
        bt_change_account = (TextView) view.findViewById(R.id.tv_change_account);
        Button btuLoginYAccount = (Button) view.findViewById(R.id.btu_login_y_account);
        iv_direction = (ImageView) view.findViewById(R.id.iv_direction);
        ScoreTopBarLayout back = (ScoreTopBarLayout) view.findViewById(R.id.tv_login_by_y_account_tips);
        // The top bar's action closes the dialog without logging in.
        back.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        line = view.findViewById(R.id.login_by_y_account_line1);

        // Y账号输入框监听和点击事件
        bt_change_account.setOnClickListener(this);
        tvYAccountForgetPassword.setOnClickListener(this);
        tvYAccountRegister.setOnClickListener(this);
        btuLoginYAccount.setOnClickListener(this);
        etYAccountNumber.requestFocus();
        ViewTreeObserver vto = line.getViewTreeObserver();
        // Before layout the width is 0, so the popup is sized here. The listener is never removed,
        // so initPopWindow runs again on every layout pass with the current width.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = line.getWidth();
                presenter.initPopWindow(width);

            }
        });
    }


    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.tv_change_account:
                // The autocomplete popup opens at the position of `line`, not at the tapped text.
                presenter.showPopWindow(line);
                break;

            case R.id.btu_login_y_account:
                xyLogin();
                break;
            case R.id.tv_y_account_register:
                // Registering this dialog as the callback lets onRegisterCompleted copy the new
                // name and password into the fields.
                RegisterPortraitDialog registerDialog = new RegisterPortraitDialog(mContext);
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

    /**
     * The loading view is shown first. With no network it is hidden at once and a toast is shown.
     * Otherwise it stays visible until the presenter calls loginSuccess or loginFailed.
     */
    private void xyLogin() {
        showLoadingView();
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
            hideLoadingView();
            return;
        }
        // 用户名
        String account = etYAccountNumber.getText().toString().trim();
        // 密码
        String pwd = etYAccountPassword.getText().toString().trim();
        // Both values are trimmed, so a field holding only spaces is sent as an empty string.
        presenter.login(account, pwd);
    }


    /**
     * 登录成功
     */
    @Override
    public void loginSuccess() {
        // The dialog closes before the listener is notified, so the listener runs after this
        // window is gone.
        hideLoadingView();
        dismiss();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * 登录失败
     *
     * @param reason 返回请求的信息 eg: 密码错误 账号不存在等等
     */
    @Override
    public void loginFailed(String reason) {
        // The dialog stays open on failure so the user can correct the input; the reason string is
        // shown as it arrives.
        hideLoadingView();
        ToastUtil.show(mContext, reason);
    }

    /**
     * 自动补全选中后执行
     *
     * @param account 账号
     */
    @Override
    public void setAccount(String account) {
        // The cursor moves to the end of the text. The account must not be null, because its
        // length is read.
        etYAccountNumber.setText(account);
        etYAccountNumber.setSelection(account.length());
    }

    /**
     * 自动补全选中后设置
     *
     * @param password 密码
     */
    @Override
    public void setPassword(String password) {
        etYAccountPassword.setText(password);
        etYAccountPassword.setSelection(password.length());
    }

    @Override
    public void goneChangeAccountView() {
        // INVISIBLE keeps the controls' space in the layout, so the fields do not shift when the
        // control is hidden.
        bt_change_account.setVisibility(android.view.View.INVISIBLE);
        iv_direction.setVisibility(android.view.View.INVISIBLE);
        iv_direction.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void showChangeAccountView() {
        bt_change_account.setVisibility(android.view.View.VISIBLE);
        iv_direction.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public boolean loginInfoNull() {
        // Returns true only when both fields are empty. The text is not trimmed, so a single space
        // counts as filled.
        return etYAccountNumber.getText().toString().isEmpty() && etYAccountPassword.getText().toString().isEmpty();
    }

    @Override
    public String getUsername() {
        // Returns the raw field text without trimming, unlike the value that xyLogin sends to
        // login.
        return etYAccountNumber.getText().toString();
    }

    /**
     * 账号注册完成后的回调
     *
     * @param userName 用户名
     * @param password 密码
     */
    @Override
    public void onRegisterCompleted(String userName, String password) {
        // Only fills the fields; the user must still press login, and the cursor is not moved.
        etYAccountNumber.setText(userName);
        etYAccountPassword.setText(password);
    }
}
