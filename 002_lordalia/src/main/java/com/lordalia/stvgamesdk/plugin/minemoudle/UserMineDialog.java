/*
 * Runs the account center dialog: one shared instance is opened by showMineCenter and closed by
 * dismissMCImmediately. Each time it appears it shows the stored username, registers as a
 * user-info observer and asks the server for real-name data. The reply, or on error the locally
 * cached UCUserInfo alone, goes to initUserInfo, which fills the item labels and sets the
 * isHasSetPwd, isBinded and isAuthed flags. Item clicks go through onItemClick to sub-dialogs
 * chosen by those flags. After certification succeeds, getServerInfo caches fresh info and
 * notifies observers, which re-enters initUserInfo through onChanged while the dialog is visible.
 */
package com.lordalia.stvgamesdk.plugin.minemoudle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.addication.bean.RealInfo;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.InfoChange;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.v.dialog.CompleteUserInfoDialog;
import com.lordalia.stvgamesdk.plugin.widgets.NewRadioButton;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.UserMineItem;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.CertificatedDialog;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;
import com.lordalia.stvgamesdk.plugin.windows.PhoneConfirmDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterIconDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserChangeNickNameDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCouponMall;
import com.lordalia.stvgamesdk.plugin.windows.UserReBindDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserRePWDDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;

/**
 * Serves as the click listener for the UserMineItem rows it registers in initView, and as an
 * InfoChange observer while it is visible, between onShow and onDismiss.
 */
public class UserMineDialog extends BaseDialog implements UserMineItem.OnItemClickListener, InfoChange {
    private static final String TAG = "UserMineDialog";
    /**
     * Created on the first showMineCenter call and recreated when a different Context is passed,
     * so later calls from the same Context reuse the same dialog.
     */
    private static UserMineDialog userMineDialog;
    /**
     * Preference key for the auto-login switch; both reads treat a missing value as true, so
     * auto-login starts switched on.
     */
    public static final String SWITCH_AOTU_LOGIN = "isAotuLogin";
    private static PercentLinearLayout ll_left_mine;
    private UserMineItem rl_pc;
    private UserMineItem rl_userid;
    private UserMineItem rl_nickname;
    private UserMineItem rl_modify_pwd;
    private UserMineItem rl_bind_phone;
    private UserMineItem rl_wollet;
    private UserMineItem rl_authen;
    private UserMineItem rl_coupon;
    private UserMineItem rl_complete_info;
    private PercentRelativeLayout rl_switch;
    private UserCouponMall userCouponMall;
    private UserCenterIconDialog iconDialog;
    private UserChangeNickNameDialog nickNameDialog;
    private UserRePWDDialog rePWDDialog;
    private PhoneConfirmDialog phoneConfirmDialog;
    private UserReBindDialog userReBindDialog;
    private BindPhoneTipsDialog phoneTipsDialog;
    private UserWalletDialog walletDialog;
    /**
     * Set only when the loaded info has a non-empty phone, otherwise it keeps its earlier value;
     * it is passed to PhoneConfirmDialog and BindPhoneTipsDialog.
     */
    private String lastPhoneNumber;
    private Button bt_auto_swith;
    private NewRadioButton rb_open;
    private NewRadioButton rb_close;
    private MineLeftLayout mineLeftLayout;
    /**
     * These three flags are false until initUserInfo first runs, and onItemClick, showRePWDDialog
     * and showReBindDialog read them to choose which sub-dialog to open.
     */
    private boolean isHasSetPwd;
    private boolean isBinded;
    private boolean isAuthed;
    /**
     * identity is replaced only by a non-empty value, while realName is overwritten on every
     * initUserInfo call, even with null.
     */
    private String identity;
    private String realName;
    private CompleteUserInfoDialog mComInfoDialog;
    private int screenWidth;


    public UserMineDialog(@NonNull Context context) {
        super(context);
        screenWidth = DisplayHelper.getRealScreenSize(context)[0];
        // Only logs focus moves inside the window and does not change focus.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                LOG.i(TAG, "oldFocus:" + oldFocus + " newFocus:" + newFocus);
            }
        });
    }

    @Override
    public int getLayout() {
        // The layout is chosen from the orientation at inflation time: the portrait layout in
        // portrait, the landscape layout otherwise.
        return DeviceState.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_user_mine_dialog_portrait : R.layout.layout_user_mine_dialog;
    }

    @Override
    public void initView(View rooView) {
        // Eight rows register this dialog as their click listener; rl_userid registers none, so
        // clicks on it never reach onItemClick.
        ll_left_mine = (PercentLinearLayout) rooView.findViewById(R.id.ll_left_mine);
        rl_pc = (UserMineItem) rooView.findViewById(R.id.rl_pc);
        rl_pc.setOnItemClickListener(rl_pc, this);
        rl_nickname = (UserMineItem) rooView.findViewById(R.id.rl_nickname);
        rl_nickname.setOnItemClickListener(rl_nickname, this);
        rl_userid = (UserMineItem) rooView.findViewById(R.id.rl_userid);
        rl_modify_pwd = (UserMineItem) rooView.findViewById(R.id.rl_modify_pwd);
        rl_modify_pwd.setOnItemClickListener(rl_modify_pwd, this);
        rl_bind_phone = (UserMineItem) rooView.findViewById(R.id.rl_bind_phone);
        rl_bind_phone.setOnItemClickListener(rl_bind_phone, this);
        rl_wollet = (UserMineItem) rooView.findViewById(R.id.rl_wollet);
        rl_wollet.setOnItemClickListener(rl_wollet, this);
        rl_coupon = (UserMineItem) rooView.findViewById(R.id.rl_coupon);
        rl_coupon.setOnItemClickListener(rl_coupon, this);
        rl_authen = (UserMineItem) rooView.findViewById(R.id.rl_authen);
        rl_authen.setOnItemClickListener(rl_authen, this);
        rl_complete_info = (UserMineItem) rooView.findViewById(R.id.rl_complete_info);
        rl_complete_info.setOnItemClickListener(rl_complete_info, this);
        rl_switch = (PercentRelativeLayout) rooView.findViewById(R.id.rl_switch);
        rb_open = (NewRadioButton) rooView.findViewById(R.id.rb_open);
        rb_close = (NewRadioButton) rooView.findViewById(R.id.rb_close);
        mineLeftLayout = (MineLeftLayout) rooView.findViewById(R.id.rl_mine_left_layout);
        bt_auto_swith = (Button) rooView.findViewById(R.id.bt_auto_swith);
        // Toggles the stored auto-login flag by saving its negation, then makes the drawable and
        // radio button show the new value. Example: nothing stored reads as true, so the flag
        // saves false, shows switch_off and checks rb_close.
        rl_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = PreferenceUitl.getInstance(mContext).getBoolean(SWITCH_AOTU_LOGIN, true);
                if (isOpen) {
                    bt_auto_swith.setBackgroundResource(R.drawable.switch_off);
                    rb_close.setChecked(true);
                    PreferenceUitl.getInstance(mContext).saveBoolean(SWITCH_AOTU_LOGIN, !isOpen);
                } else {
                    bt_auto_swith.setBackgroundResource(R.drawable.switch_on);
                    rb_open.setChecked(true);
                    PreferenceUitl.getInstance(mContext).saveBoolean(SWITCH_AOTU_LOGIN, !isOpen);
                }

            }
        });

        // A second logging listener added to the same observer; both listeners stay active.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                LOG.i("devlog", "old focus = " + oldFocus + "  and new focus = " + newFocus);


            }
        });

        // The top bar title reads "个人中心" (personal center), and its action closes the shared
        // instance instead of this reference.
        mineLeftLayout.getTopBarLayout().setTitleAndAction("个人中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMCImmediately();
            }
        });

        // Runs on every show, so labels and observer registration are refreshed each time the
        // dialog reappears.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LOG.i(TAG, "...onShow()...");
                // On non-phone devices, focus starts on the avatar row and the switch is made
                // focusable so key navigation can reach it.
                if (!DensityUtil.isPhone(mContext)) {
                    rl_pc.requestFocus();
                    rl_switch.setFocusable(true);
                    rl_switch.setFocusableInTouchMode(true);
                }

                // Wallet and coupon rows are hidden on every show, so they cannot be clicked from
                // this screen while hidden.
                rl_wollet.setVisibility(View.GONE);
                rl_coupon.setVisibility(View.GONE);

                final String xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
                // Example: a cloud username "abc" shows as "ID:  abc" with two spaces.
                mineLeftLayout.setTvUserId(String.format("ID:  %s", xyCloudUsername));
                // May be null; in that case neither callback below fills any labels and the rows
                // keep their previous text.
                final UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);//本地保存的用户信息
                // Registered on each show and unregistered in onDismiss, so updates only arrive
                // while the dialog is open.
                UserInfoChangeObservable.getInstance().registerObserver(UserMineDialog.this);
                // On error the cached info is shown unchanged. On a non-null reply, the server's
                // ID card number and name overwrite the cached identity and realName before
                // display. A null reply leaves the labels as they were.
                Api.getUsernameInfo(new JsonCallback<RealInfo>() {
                    @Override
                    public void onError(Exception e) {
                        LOG.i("devlog", "get id card has exception = " + e.getMessage());
                        if (ucUserInfo != null) initUserInfo(ucUserInfo);
                    }

                    @Override
                    public void onResponse(RealInfo response) {
                        if (response != null) {
                            if (ucUserInfo != null) {
                                ucUserInfo.setIdentity(response.getIdcard());
                                ucUserInfo.setRealName(response.getName());
                                initUserInfo(ucUserInfo);
                            }
                        }
                    }
                });
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LOG.i(TAG, "...OnDismiss()...");
                UserInfoChangeObservable.getInstance().unregisterObserver(UserMineDialog.this);
            }
        });

    }

    /**
     * Caller must pass non-null info. The method fills the left panel and rows, and sets the flags
     * that drive the sub-dialog choices.
     */
    private void initUserInfo(UCUserInfo ucUserInfo) {
        String head = ucUserInfo.getHeadPortrait();
        String nickName = ucUserInfo.getNickName();
        rl_nickname.setRightText("" + nickName);
        mineLeftLayout.setTvNickname(nickName);
        mineLeftLayout.setIvUserIcon(head);

        String isSetPwd = ucUserInfo.getIsSetPwd();
        String phone = ucUserInfo.getPhone();
        String identity = ucUserInfo.getIdentity();
        String realName = ucUserInfo.getRealName();
        this.realName = realName;
        // Only "N", in any case, means no password is set. Null or any other value counts as set.
        // Example: "n" gives the set-new-password label, and null gives the change-password label.
        if ("N".equalsIgnoreCase(isSetPwd)) {
            isHasSetPwd = false;
            rl_modify_pwd.setLeftText("设置新密码");
        } else {
            isHasSetPwd = true;
            rl_modify_pwd.setLeftText("修改密码");
        }

        // A null or empty phone marks the account unbound and shows a red label; any other value
        // marks it bound and remembers the number.
        if (!TextUtils.isEmpty(phone)) {
            isBinded = true;
            lastPhoneNumber = phone;
            rl_bind_phone.setRightText("已绑定");
            rl_bind_phone.setRightTextColor(mContext.getResources().getColor(R.color.score_select_color));
        } else {
            isBinded = false;
            rl_bind_phone.setRightText("未绑定");
            rl_bind_phone.setRightTextColor(mContext.getResources().getColor(R.color.Red));
        }

        // Same rule for identity: a non-empty value marks the user certified and stores it for
        // showCertificatedDialog.
        if (!TextUtils.isEmpty(identity)) {
            isAuthed = true;
            this.identity = identity;
            rl_authen.setRightText("已认证");
            rl_authen.setRightTextColor(mContext.getResources().getColor(R.color.score_select_color));
        } else {
            isAuthed = false;
            rl_authen.setRightText("未认证");
            rl_authen.setRightTextColor(mContext.getResources().getColor(R.color.Red));
        }

        // Re-syncs the switch with the stored preference on every refresh, defaulting to on.
        boolean isOpen = PreferenceUitl.getInstance(mContext).getBoolean(SWITCH_AOTU_LOGIN, true);
        if (isOpen) {
            rb_open.setChecked(true);
            bt_auto_swith.setBackgroundResource(R.drawable.switch_on);
        } else {
            rb_close.setChecked(true);
            bt_auto_swith.setBackgroundResource(R.drawable.switch_off);
        }
    }


    /**
     * Contexts are compared by reference, so a different Context object builds a new instance even
     * if it is the same screen. A call while the dialog is already showing only logs.
     */
    public static void showMineCenter(Context context) {
        if (userMineDialog == null || userMineDialog.mContext != context) {
            userMineDialog = new UserMineDialog(context);
        }
        if (!userMineDialog.isShowing()) {
            userMineDialog.show();
        } else {
            LOG.i(TAG, "UserMineDialog ... isShowing...");
        }
    }

    /**
     * Does nothing if the instance was never created or is already hidden.
     */
    public static void dismissMCImmediately() {
        if (userMineDialog != null && userMineDialog.isShowing()) {
            userMineDialog.dismiss();
        }
    }

    @Override
    public int getBackGroundColor() {
        // Alpha 0, so the window background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN closes the shared instance, which is this dialog when it was opened
        // through showMineCenter; the event still passes to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissMCImmediately();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onItemClick(View v) {
        // Routes clicks by view id. The certification row opens the read-only view when isAuthed
        // is true and the certification form otherwise. The complete-info row builds a new dialog
        // in a local variable on each click.
        switch (v.getId()) {
            case R.id.rl_bind_phone:
                showReBindDialog();
                break;
            case R.id.rl_modify_pwd:
                showRePWDDialog();
                break;
            case R.id.rl_nickname:
                showNickNames();
                break;
            case R.id.rl_pc:
                showIcons();
                break;
            case R.id.rl_coupon:
                showCoupon();
                break;
            case R.id.rl_wollet:
                showWallet();
                break;
            case R.id.rl_authen:
                if (isAuthed) {
                    showCertificatedDialog();
                } else {
                    showCertificationDialog();
                }
                break;
            case R.id.rl_complete_info:
                CompleteUserInfoDialog mComInfoDialog =
                        new CompleteUserInfoDialog(getContext(), 0);
                mComInfoDialog.show();
                break;

        }
    }

    /**
     * Updates that arrive while the dialog is hidden are dropped; the next onShow reloads the info
     * anyway.
     */
    public void updateUserInfo(UCUserInfo userInfo) {
        if (isShowing()) {
            initUserInfo(userInfo);
        }
    }

    /**
     * The icon and nickname dialogs are created once and reused, and are shown only if they are
     * not already visible.
     */
    private void showIcons() {
        if (iconDialog == null) {
            iconDialog = new UserCenterIconDialog(mContext);
        }
        if (!iconDialog.isShowing()) {
            iconDialog.show();
        }
    }

    private void showNickNames() {
        if (nickNameDialog == null) {
            nickNameDialog = new UserChangeNickNameDialog(mContext);
        }
        if (!nickNameDialog.isShowing()) {
            nickNameDialog.show();

        }
    }

    /**
     * Shows the toast only when channel pay is in use and the device is not a phone.
     */
    private void showGuideToast() {
        if (XYSDK.getInstance().isUseChannelPay()) {
            if (!DensityUtil.isPhone(null)){
                ToastUtil.getInstance(mContext).makeText("下载手机版可使用y币和代金券");
            }


        }
    }

    /**
     * Builds a new wallet dialog whenever none is showing, but only if a token exists; without a
     * token the click does nothing.
     */
    public void showWallet() {
        if (walletDialog == null || !walletDialog.isShowing()) {

            if (InitInfo.isHasTk(mContext)) {
                showGuideToast();
                walletDialog = new UserWalletDialog(mContext);
                walletDialog.show();
            }

        }
    }

    /**
     * Same rule as showWallet: a new coupon dialog is built only when none is showing and a token
     * exists.
     */
    public void showCoupon() {
        if (userCouponMall == null || !userCouponMall.isShowing()) {

            if (InitInfo.isHasTk(mContext)) {
                showGuideToast();
                userCouponMall = new UserCouponMall(mContext);
                userCouponMall.show();
            }

        }
    }

    /**
     * Shows the identity and realName held from the last initUserInfo call, so it reflects the
     * server reply when one arrived.
     */
    private void showCertificatedDialog() {
        CertificatedDialog certificatedDialog = new CertificatedDialog(mContext);
        // The user name comes from the stored login info, as in showCertificationDialog.
        certificatedDialog.setUserName(InitInfo.getUserName(Launcher.getInstance().getContext()));
        certificatedDialog.setID(identity);
        certificatedDialog.setRealName(realName);
        certificatedDialog.show();
    }

    /**
     * A successful certification triggers getServerInfo, which refreshes this dialog through the
     * observer; cancel does nothing.
     */
    private void showCertificationDialog() {
        String userName = InitInfo.getUserName(Launcher.getInstance().getContext());
        CertificationDialog certificationDialog =
                new CertificationDialog(getContext(), new CertificationDialog.CertificationDialogCallback() {
                    @Override
                    public void ok() {
                        getServerInfo();
                    }

                    @Override
                    public void cancel() {
                    }
                });
        certificationDialog.setUserName(userName);
        certificationDialog.show();
    }

    /**
     * Outcomes: password set and phone bound opens PhoneConfirmDialog type 0 with the last phone;
     * password set and no phone opens UserRePWDDialog type 2; no password opens UserRePWDDialog
     * type 0. Each branch dismisses and drops any earlier instance so a fresh one is shown.
     */
    private void showRePWDDialog() {

        if (isHasSetPwd) {
            if (isBinded) {
                if (phoneConfirmDialog != null) {
                    if (phoneConfirmDialog.isShowing()) {
                        phoneConfirmDialog.dismiss();
                    }
                    phoneConfirmDialog = null;
                }

                phoneConfirmDialog = new PhoneConfirmDialog(mContext);
                phoneConfirmDialog.setCurrentType(0);
                phoneConfirmDialog.setLastPhone(lastPhoneNumber);
                phoneConfirmDialog.show();
            } else {
                if (rePWDDialog != null) {
                    if (rePWDDialog.isShowing()) {
                        rePWDDialog.dismiss();
                    }
                    rePWDDialog = null;
                }

                rePWDDialog = new UserRePWDDialog(mContext);
                rePWDDialog.setCurrentType(2);
                rePWDDialog.show();
            }
        } else {
            if (rePWDDialog != null) {
                if (rePWDDialog.isShowing()) {
                    rePWDDialog.dismiss();
                }
                rePWDDialog = null;
            }

            rePWDDialog = new UserRePWDDialog(mContext);
            rePWDDialog.setCurrentType(0);
            rePWDDialog.show();

        }


    }

    /**
     * Bound accounts get BindPhoneTipsDialog with the remembered phone, and unbound ones get
     * UserReBindDialog type 0. As in showRePWDDialog, any earlier instance is dismissed and
     * replaced.
     */
    private void showReBindDialog() {
        if (isBinded) {
            if (phoneTipsDialog != null) {
                if (phoneTipsDialog.isShowing()) {
                    phoneTipsDialog.dismiss();
                }
                phoneTipsDialog = null;
            }
            phoneTipsDialog = new BindPhoneTipsDialog(mContext);
            phoneTipsDialog.setLastPhone(lastPhoneNumber);
            phoneTipsDialog.show();
        } else {
            if (userReBindDialog != null) {
                if (userReBindDialog.isShowing()) {
                    userReBindDialog.dismiss();
                }
                userReBindDialog = null;
            }
            userReBindDialog = new UserReBindDialog(mContext);
            userReBindDialog.setCurrentType(0);
            userReBindDialog.show();

        }
    }

    /**
     * Called by UserInfoChangeObservable while registered; it defers to updateUserInfo, which
     * ignores the call if the dialog is hidden.
     */
    @Override
    public void onChanged(UCUserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    /**
     * Sends no request when there is no user token. On a response it caches the info before
     * notifying, so observers and later cache reads see the same data. Errors are ignored and
     * nothing is refreshed.
     */
    public void getServerInfo() {
        String userTk = InitInfo.getUserTk(mContext);
        if (!TextUtils.isEmpty(userTk)) {
            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onResponse(UCUserInfo response) {
                    UCUserInfo.saveCache(mContext, response);
                    UserInfoChangeObservable.getInstance().notifyChanged(response);
                }
            });
        }
    }
}
