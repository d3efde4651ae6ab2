/*
 * Runs the guest-login dialog with a forced wait: each time the dialog shows, the guest button is
 * disabled, the agreement checkbox is restored from preferences, and a one-second countdown
 * starts. The countdown is 20 seconds until a guest login has succeeded once and 5 seconds
 * afterwards. The shared field duration, counted down by the handler, decides whether a guest
 * click is honoured. Guest login then needs the checkbox and a network connection before
 * Api.fastLogin is called, and the result is reported to the LoginStatus passed in. The other two
 * buttons leave this dialog for another login flow. Closing the dialog removes pending ticks and
 * ends the UMEvent timing.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

public class LoginGuestWindow extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {
    private PercentLinearLayout btn_guest_login;
    private RelativeLayout btn_weichat_login;
    private RelativeLayout btn_phone_login;
    private TextView tv_guest_content;
    private TextView tv_countdown;
    private TextView tv_guest_desc;
    private CheckBox cb_agree;
    private TextView tv_third_desc;
    private ImageView iv_third_img;
    /**
     * Preference key that is true until a guest login succeeds; it selects the long or short
     * countdown.
     */
    public static final String FIRST_LOGIN = "first_login";
    private static final String ACCESS_TOKEN = "LoginGuestWindowToken";
    private String access_token;
    /**
     * Milliseconds left in the countdown, written by the countdown runnable and read by onClick.
     * It goes negative one tick after the button is enabled.
     */
    private int duration;
    /**
     * Preference key holding the agreement checkbox state across shows.
     */
    private static final String CHECK = "checked_status";
    /**
     * Created in initView on the thread running it; every countdown tick is posted here so that
     * dismissal can remove them all at once.
     */
    private MyHandler handler;
    /**
     * View passed in by the creator, used only as the anchor for the non-phone login path; it is
     * distinct from contentView.
     */
    private View rootView;
    private LoginStatus loginStatus;
    private View contentView;

    protected LoginGuestWindow(Context context, View root, LoginStatus loginStatus) {
        super(context);
        this.rootView = root;
        this.loginStatus = loginStatus;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_guest;
    }


    @Override
    public void initView(View rooView) {
        contentView = rooView;
        // The handler must exist before the show listener runs countDown.
        handler = new MyHandler();
        btn_guest_login = rooView.findViewById(R.id.btn_guest_login);
        btn_weichat_login = rooView.findViewById(R.id.btn_weichat_login);
        btn_phone_login = rooView.findViewById(R.id.btn_phone_login);

        tv_guest_content = rooView.findViewById(R.id.tv_guest_content);
        tv_countdown = rooView.findViewById(R.id.tv_countdown);
        tv_guest_desc = rooView.findViewById(R.id.tv_guest_desc);
        cb_agree = rooView.findViewById(R.id.cb_agree);
        tv_third_desc = rooView.findViewById(R.id.tv_third_desc);
        iv_third_img = rooView.findViewById(R.id.iv_third_img);

        initEvent();
        initContent();
        initThirdBtn();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing all pending callbacks stops the countdown, so a later show does not run
                // two countdowns at once.
                handler.removeCallbacksAndMessages(null);
                onUMEventEnd();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The guest button is disabled before the countdown starts, so it stays unusable
                // until setCountDownText reaches zero.
                resetBtn();
                boolean checkStatus = PreferenceUitl.getInstance(mContext).getBoolean(CHECK, false);
                cb_agree.setChecked(checkStatus);
                countDown();
                onUMEventStart();
            }
        });

    }

    /**
     * 初始化第三方按钮显示效果
     */
    private void initThirdBtn() {
        // The branch picks what the second login button does: for the listed channels, and for the
        // LERONG channel only with these app ids, it becomes an account button wired to
        // ThirdClickListener; every other case opens the SMS login.
        LOG.i("TAG", "initThirdBtn Launcher.mChannel = " + Launcher.mChannel);

        if (ApiConstant.CHANNEL_XIAOMI.equals(Launcher.mChannel)
                || ApiConstant.CHANNEL_LESHI.equals(Launcher.mChannel)
                || (Launcher.mChannel.equalsIgnoreCase(ApiConstant.CHANNEL_LERONG) && (Launcher.mAppId == 1006
                || Launcher.mAppId == 1007
                || Launcher.mAppId == 1008
                || Launcher.mAppId == 1009))) {

            LOG.i("TAG", "initThirdBtn");
            iv_third_img.setImageResource(R.drawable.login_menu_account);
            tv_third_desc.setText("账号登录");

            btn_phone_login.setOnClickListener(new ThirdClickListener());
        } else {
            btn_phone_login.setOnClickListener(new PhoneLoginListener());
        }
    }

    private void initEvent() {
        btn_guest_login.setOnClickListener(this);
        // Focus listeners only report analytics. The guest button gets a click listener here, but
        // the phone button's click listener is chosen later in initThirdBtn.
        btn_guest_login.setOnFocusChangeListener(this);
        btn_weichat_login.setOnFocusChangeListener(this);
        btn_phone_login.setOnFocusChangeListener(this);

        btn_weichat_login.setOnClickListener(new WeiChatLoginListener());

        // Each toggle is saved at once, so the choice survives dismissal and is restored in the
        // show listener.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setStatus(isChecked);
            }
        });
    }

    private void setStatus(boolean status) {
        PreferenceUitl.getInstance(mContext).saveBoolean(CHECK, status);
    }

    /**
     * The first tick is posted with no delay and subtracts 1000 at once. Traced for a first login:
     * 20 is shown, then 19 immediately, then one step per second, until 0 is reached at about 19 s
     * and enables the button. The next tick, at about 20 s, makes duration -1000 and posts nothing
     * more, which is when onClick starts accepting guest login.
     */
    private void countDown() {
        boolean firstLogin = PreferenceUitl.getInstance(mContext).getBoolean(FIRST_LOGIN, true);
        // The first-login wait is 20 s; after any successful guest login it drops to 5 s.
        duration = 20 * 1000;
        if (!firstLogin) {
            duration = 5 * 1000;
        }
        setCountDownText(duration);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                duration -= 1000;
                if (duration >= 0) {
                    setCountDownText(duration);
                    handler.postDelayed(this, 1000);
                }
            }
        }, 0);
    }

    private void setCountDownText(int duration) {
        // Integer division truncates, so for example 4500 ms would show 4. Ticks always land on
        // whole seconds here.
        int current = duration / 1000;
        tv_countdown.setText("（" + current + "）");
        // At zero the label is cleared and the guest button gets its normal color, background and
        // focusability, reversing resetBtn.
        if (current == 0) {
            tv_countdown.setText("");
            tv_guest_desc.setTextColor(Color.parseColor("#f0f0f0"));
            btn_guest_login.setBackgroundResource(R.drawable.tag_btn_selector);
            btn_guest_login.setFocusable(true);
        }
    }

    private void resetBtn() {
        tv_guest_desc.setTextColor(Color.parseColor("#5c5c5c"));
        // Resource 0 removes the background, and making the button non-focusable keeps key
        // navigation off it while it is locked.
        btn_guest_login.setBackgroundResource(0);
        btn_guest_login.setFocusable(false);
    }

    /**
     * Builds the notice from nine segments and colors each one by its position. Odd segments use
     * one color and even segments, the key phrases, use the other.
     */
    private void initContent() {
        String note1 = "\t\t\t\t亲爱的玩家，您选择了";
        String note2 = "游客模式";
        String note3 = "登录游戏，该模式下的游戏数据（包含付费数据）在";
        String note4 = "删除游戏";
        String note5 = "、";
        String note6 = "更换设备后将被清空";
        String note7 = "！\n\t\t\t\t对此造成的损失，蓝鲸互娱不承担任何责任及补偿。\n\t\t\t\t为了您的虚拟财产安全，我们强烈建议您使用";
        String note8 = "微信登录";
        String note9 = "进行游戏！";

        // end stays 0, so each span starts at the sum of the preceding segment lengths. For
        // example, segment one is 14 characters (four tabs plus ten), so segment two, four
        // characters, spans [14, 18).
        int end = 0;
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
        mSpannableStringBuilder.append(note1);
        mSpannableStringBuilder.append(note2);
        mSpannableStringBuilder.append(note3);
        mSpannableStringBuilder.append(note4);
        mSpannableStringBuilder.append(note5);
        mSpannableStringBuilder.append(note6);
        mSpannableStringBuilder.append(note7);
        mSpannableStringBuilder.append(note8);
        mSpannableStringBuilder.append(note9);

        int length1 = note1.length();
        int length2 = note2.length();
        int length3 = note3.length();
        int length4 = note4.length();
        int length5 = note5.length();
        int length6 = note6.length();
        int length7 = note7.length();
        int length8 = note8.length();
        int length9 = note9.length();
        // Exclusive-exclusive spans do not grow when text is inserted at their edges.
        int mode = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f0f0f0")), end, end + length1, mode);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1414")), end + length1, end + length1 + length2, mode);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f0f0f0")), end + length1 + length2, end + length1 + length2 + length3, mode);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1414")), end + length1 + length2 + length3, end + length1 + length2 + length3 + length4, mode);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f0f0f0")), end + length1 + length2 + length3 + length4, end + length1 + length2 + length3 + length4 + length5, mode);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1414")), end + length1 + length2 + length3 + length4 + length5, end + length1 + length2 + length3 + length4 + length5 + length6, mode);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f0f0f0")), end + length1 + length2 + length3 + length4 + length5 + length6, end + length1 + length2 + length3 + length4 + length5 + length6 + length7, mode);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1414")), end + length1 + length2 + length3 + length4 + length5 + length6 + length7, end + length1 + length2 + length3 + length4 + length5 + length6 + length7 + length8, mode);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f0f0f0")), end + length1 + length2 + length3 + length4 + length5 + length6 + length7 + length8, end + length1 + length2 + length3 + length4 + length5 + length6 + length7 + length8 + length9, mode);
        tv_guest_content.setText(mSpannableStringBuilder);

    }


    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    /**
     * A plain Handler subclass with no overrides; it only carries the posted countdown runnables.
     */
    private static class MyHandler extends Handler {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guest_login:
                UMEvent.onEvent(mContext, "GUEST_LOGIN_guest_btn_clicked");
                LOG.i("duration", duration + "");
                // Clicks during the countdown are counted by analytics but ignored; login runs
                // only once duration has gone below zero.
                if (duration < 0) {
                    guestLogin();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus gains are reported, so losing focus sends no event.
        if (!hasFocus) return;
        switch (v.getId()) {
            case R.id.btn_guest_login:
                UMEvent.onEvent(mContext, "GUEST_LOGIN_guest_btn_selected");
                break;
            case R.id.btn_weichat_login:
                UMEvent.onEvent(mContext, "GUEST_LOGIN_weichat_btn_selected");
                break;
            case R.id.btn_phone_login:
                UMEvent.onEvent(mContext, "GUEST_LOGIN_sms_btn_selected");
                break;
        }
    }

    /**
     * Checks run in order: the agreement checkbox, then the network, and only then the request.
     * Each failed check shows a toast and returns without touching loginStatus.
     */
    private void guestLogin() {
        boolean isCheck = cb_agree.isChecked();
        if (!isCheck) {
            ToastUtil.show(mContext, "请勾选“同意上述服务”");
            return;
        }

        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
            return;
        }

        Api.fastLogin(mContext, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, "登录失败，请稍后再试");
                if (loginStatus != null) {
                    loginStatus.onComplete(false);
                }
            }

            @Override
            public void onResponse(InitInfo response) {
                // Success needs a non-null response whose flag is exactly "success". A null
                // response or any other flag takes the failure branch.
                if (response != null && response.getFlag() != null && response.getFlag().equals("success")) {
                    InitInfo.setBindFlagWhenLogin(response.getBindFlag());
                    LOG.i("bindFlag", String.valueOf(response.getBindFlag()));

                    UserLogin.setUserNickName(response.getUserNickName());
                    Launcher.getInstance().callNativeLogin(0, response);
                    // Clearing FIRST_LOGIN switches later countdowns to 5 seconds.
                    PreferenceUitl.getInstance(mContext).saveBoolean(FIRST_LOGIN, false);
                    if (loginStatus != null) {
                        loginStatus.onComplete(true);
                    }
                    // The dialog is dismissed only on success; on error it stays open for another
                    // try.
                    dismiss();
                } else {
                    if (loginStatus != null) {
                        loginStatus.onComplete(false);
                    }
                    ToastUtil.show(mContext, "登录错误，请稍后再试");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs and then dismiss is called, which also triggers the dismiss
        // listener's cleanup.
        super.onBackPressed();
        dismiss();
    }

    //微信登录
    private class WeiChatLoginListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext, "GUEST_LOGIN_weichat_btn_clicked");

            // On a phone it registers with the app id from DatConfigManager and stores
            // "plugin_can_exit" as true when registration fails. Otherwise it asks Launcher to
            // show the non-phone flow anchored on rootView. Both branches dismiss this dialog.
            boolean isPhone = DensityUtil.isPhone(mContext);
            if (isPhone) {
                WxLoginHelper.getInstance().resetAsyncAccount();
                boolean noRegister = !WxLoginHelper.getInstance().regToWeichat(mContext, DatConfigManager.getInstance().getWxAppId());
                PreferenceUitl.getInstance(mContext).saveBoolean("plugin_can_exit", noRegister);
                dismiss();
            } else {
                Launcher.getInstance().showLoginWeichat(rootView);
                dismiss();
            }

        }
    }

    //短信
    private class PhoneLoginListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext, "GUEST_LOGIN_sms_btn_clicked");
            // This dialog is dismissed before the SMS window opens. A successful SMS login also
            // closes the TV login dialog through its static closer, while a failure leaves it
            // open.
            dismiss();
            LoginSmsWindow loginSmsWindow = new LoginSmsWindow(mContext, new LoginStatus() {
                @Override
                public void onComplete(boolean isComplete) {
                    if (isComplete) {
                        LoginTvDialog.closeTvDialog();
                    }
                }
            });
            loginSmsWindow.show();
        }
    }

    //三方登录
    public class ThirdClickListener implements View.OnClickListener {

        /**
         * Uses the clicked view's context for the event, then starts Launcher's third-party login,
         * then calls login on the XYSDK singleton, and then dismisses this dialog.
         */
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(v.getContext(), "LOGIN_OPTION_third_btn_clicked");

            LOG.i("点击了三方登录", "------");
            Launcher.getInstance().thirdLogin();
            XYSDK.getInstance().login();
            dismiss();
        }
    }
}
