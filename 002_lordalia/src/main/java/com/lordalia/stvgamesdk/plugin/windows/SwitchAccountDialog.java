/*
 * Shows a full-screen, non-cancelable dialog that names the account being logged in and, after
 * three seconds, starts the native game login unless the user chooses to switch accounts first.
 * show() starts the spinner and schedules the delayed login on a main-looper Handler. The switch
 * button sets isSwitchATClicked, wipes the stored credentials and dismisses the dialog. The
 * dismiss listener is the one cleanup point: it stops the spinner, drops the pending login, clears
 * the flag and reports onLogin. setInitInfo is expected to be called before show().
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.CircleLoadingView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

/**
 * 切换用户弹框
 */
public class SwitchAccountDialog extends Dialog {
    /**
     * Wait in milliseconds before the automatic login runs: 3000, so three seconds.
     */
    private static final int DELAY_MILLIS = 3000;
    private Context mContext;
    private TextView tv_current_account;
    private CircleLoadingView loading;
    private PercentRelativeLayout switch_account_root;
    private Button btn_switch;
    private InitInfo initInfo;
    /**
     * Set by the switch button so the delayed login callback skips callNativeLogin; cleared again
     * on every dismissal.
     */
    private boolean isSwitchATClicked = false;
    /**
     * Bound to the main looper so the delayed login, and the dismiss() it calls, run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnSwitchListener onSwitchListener;

    public SwitchAccountDialog(Context context) {
        super(context, R.style.plugin_login_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getWindow().setWindowAnimations(-1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        View contentView = View.inflate(mContext, R.layout.switch_account_dialog, null);
        setContentView(contentView);
        tv_current_account = (TextView) contentView.findViewById(R.id.tv_current_account);
        loading = (CircleLoadingView) contentView.findViewById(R.id.loading);
        switch_account_root = (PercentRelativeLayout) contentView.findViewById(R.id.switch_account_root);
        int radii = DisplayHelper.getInstance(mContext).getSizeByMinWidth(24);
        switch_account_root.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#f2242537")));

        btn_switch = (Button) contentView.findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded so that the delayed login callback, if it still runs, skips the native
                // login.
                isSwitchATClicked = true;
                //清除自动登录的账号密码
                InitInfo.deleteUserName(getContext());
                // The blank token and cloud username, together with the cleared user and
                // async-account caches, leave no stored identity for the next login to reuse.
                InitInfo.saveUserTk(getContext(), "");
                InitInfo.saveXyCloudUsername(getContext(), "");
                UCUserInfo.saveCache(getContext(), null);
                AsyncAccount.removeCache(getContext());
                FloatMenuBtnWindow.dismissFloatMenuBtn();
                // Dismissing here also fires the dismiss listener, so the host receives onLogin as
                // well as onClick.
                SwitchAccountDialog.this.dismiss();
                if (onSwitchListener != null) {
                    onSwitchListener.onClick();
                }

            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loading.stop();
                // Removing every pending callback cancels the delayed login, so a switch or any
                // other early dismissal never reaches callNativeLogin afterwards.
                mHandler.removeCallbacksAndMessages(null);
                isSwitchATClicked = false;
                if (onSwitchListener != null) {
                    // Runs on every dismissal, whether the timer expired or the switch button was
                    // pressed.
                    onSwitchListener.onLogin();
                }
            }
        });
    }

    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
    }

    @Override
    public void show() {
        super.show();
        loading.start();
        // Uses the stored auto-login name when it is non-empty, else initInfo's cloud username.
        // For example, an empty stored name with cloud user "abc" shows "账号 abc 登录中...". The
        // fallback dereferences initInfo, so it must be set before this point.
        String autoLoginNameBac = InitInfo.getAotuLoginname(mContext);
        LOG.e("SwitchAccountDialog", "show autoLoginNameBac:" + autoLoginNameBac);
        String s = TextUtils.isEmpty(autoLoginNameBac) ? initInfo.getXyCloudUserName() : autoLoginNameBac;
        tv_current_account.setText("账号 " + s + " 登录中...");
        // After DELAY_MILLIS the login runs unless the switch button was pressed. The dialog is
        // dismissed in both cases, which in turn fires onLogin.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSwitchATClicked) {
                    //登录到游戏
                    if (initInfo != null) {
                        Launcher.getInstance().callNativeLogin(initInfo.getUserType(), initInfo);
                    }
                }
                SwitchAccountDialog.this.dismiss();

            }
        }, DELAY_MILLIS);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false for the BACK key release keeps that event from reaching the Dialog, so
        // back never closes this screen; every other key passes through to super.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Host callbacks: onClick after the user chooses to switch accounts, onLogin whenever the
     * dialog is dismissed.
     */
    public interface OnSwitchListener {
        void onClick();

        void onLogin();
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }
}
