/*
 * Shows a dialog where the user types a new password twice and sends it by one of three server
 * calls, picked by currentType. A newly bound account uses a fast-login bind. A password change
 * sends the old password too. A phone reset sends the phone number and verification code. Callers
 * set the type, and for the phone path the number and code, before show(); the show listener reads
 * the type to decide whether the old-password field and forgot link appear. On success each path
 * rewrites the cached local account entry with the new MD5 password and stores the returned user
 * token.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.RePWDResult;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.minemoudle.MineLeftLayout;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

/**
 * 设置新的密码dialog（修改密码dialog）
 *
 */
public class UserRePWDDialog extends BaseDialog {

    /**
     * 是已重设过密码的存储key值
     */
    public static final String PRE_KEY_ISRESETPWD = "isresetedped";
    private static final String TAG = "UserRePWDDialog";
    /**
     * 新绑定的账号，需要设置新密码
     */
    public static final int TYPE_NEW_PEDED = 0;
    /**
     * 本地手机账号正在修改密码，需要重新输入新密码
     */
    public static final int TYPE_REBY_PHONE = 1;
    /**
     * 小鱼账号正在修改密码，需要重新输入原始密码和新密码
     */
    public static final int TYPE_REBY_OLDPWD = 2;

    /**
     * 当前获取密码的方式，默认是新绑定的账号，让设置新密码
     */
    private int currentType;
    /**
     * Only visible, and only read, in TYPE_REBY_OLDPWD mode; firstPWDTipShow hides it in the other
     * modes.
     */
    private EditText et_orgin_pwd;
    /**
     * Shown and hidden together with the old-password field.
     */
    private View view1;
    private EditText et_new_pwd;
    private EditText et_re_new_pwd;
    private Button bt_ok;
    private TextView tv_foget;
    private MineLeftLayout mineLeftLayout;
    private PercentLinearLayout ll_left_mine;
    /**
     * Width taken from index 0 of the real screen size array at construction time.
     */
    private int screenWidth;
    /**
     * Both stay empty unless setPhoneNumberAndCode is called; only the TYPE_REBY_PHONE request
     * sends them.
     */
    private String phoneNumber = "";
    private String phoneCode = "";

    public UserRePWDDialog(@NonNull Context context) {
        super(context);
        screenWidth = DisplayHelper.getRealScreenSize(context)[0];
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Must be called before show(), because firstPWDTipShow reads the type inside onShow; if it is
     * never set, the default 0 selects TYPE_NEW_PEDED.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public void setPhoneNumberAndCode(String phoneNumber, String code) {
        this.phoneNumber = phoneNumber;
        this.phoneCode = code;
    }

    @Override
    public int getLayout() {
        // Portrait devices get a separate layout; both layouts must supply every id looked up in
        // initView.
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R
                .layout.layout_re_pwd_dialog_portrait : R.layout.layout_re_pwd_dialog;
    }

    @Override
    public void initView(View rooView) {
        // This lookup goes through the root view, while most of the others use the dialog's own
        // findViewById.
        ll_left_mine = (PercentLinearLayout) rooView.findViewById(R.id.ll_left_mine);
        et_orgin_pwd = (EditText) findViewById(R.id.et_orgin_pwd);
        view1 = findViewById(R.id.view1);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_re_new_pwd = (EditText) findViewById(R.id.et_re_new_pwd);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subNewPWD();
            }
        });
        tv_foget = (TextView) findViewById(R.id.tv_foget);
        ScoreTopBarLayout topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
        // Both top bars get the same title and a dismiss action, so the back control works
        // whichever layout is inflated.
        topBarLayout.setTitleAndAction("设置新密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mineLeftLayout = (MineLeftLayout) rooView.findViewById(R.id.rl_mine_left_layout);
        tv_foget.setFocusable(true);
        tv_foget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer-service recovery dialog on top of this one without dismissing
                // it.
                FindPWDByCSDialog findPWDByCSDialog = new FindPWDByCSDialog(mContext);
                findPWDByCSDialog.show();
            }
        });
        mineLeftLayout.getTopBarLayout().setTitleAndAction("设置新密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs on every show, so a type changed between shows is applied again.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                firstPWDTipShow();
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                if (ucUserInfo != null) {
                    // The user header is filled only when a nickname exists; otherwise it keeps
                    // its layout defaults.
                    if (!TextUtils.isEmpty(ucUserInfo.getNickName())) {
                        mineLeftLayout.setTvNickname(ucUserInfo.getNickName());
                        mineLeftLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
                        String uid = InitInfo.getXyCloudUsername(mContext);
                        mineLeftLayout.setTvUserId(String.format("ID:  %s", uid));
                    }
                }
            }
        });

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
    }

    //上传修改后的密码
    private void subNewPWD() {
        // Trimming turns whitespace-only input into empty, which falls through to the final else
        // branch.
        String newPwd = et_new_pwd.getText().toString().trim();
        String reNewPwd = et_re_new_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(reNewPwd)) {
            // An illegal password and an empty one get the same toast.
            if (Util.isPWDLegal(newPwd) && Util.isPWDLegal(reNewPwd)) {
                if (newPwd.equals(reNewPwd)) {
                    UserLogin userLogin = Launcher.getInstance().getUserLogin();
                    InitInfo initInfo = userLogin.getInitInfo();
                    String xyAccountName = InitInfo.getXyCloudUsername(mContext);
                    final String username = initInfo.getUserName();
                    // Final so the callbacks can use it; only this MD5 hash is sent to the server
                    // or cached, never the plain text.
                    final String md5Pwd = Util.md5(newPwd);

                    LOG.e("devlog", "xyAccountName:" + xyAccountName + ",username:" + username);
                    if (getCurrentType() == TYPE_NEW_PEDED) {//新绑定账号
                        showLoadingView();
                        // The device ID and Wi-Fi MAC address are MD5-hashed before they are
                        // passed to the request.
                        Api.xyFastLogin(Launcher.mAppName, Encrypt.encryptToMD5(Utils.getDeviceID(mContext)),
                                Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(mContext)), xyAccountName,
                                md5Pwd, new Api.ApiCallback<BindResultInfo_SMS>() {

                                    @Override
                                    public void onError(Exception e) {
                                        hideLoadingView();
                                        ToastUtil.show(mContext, "设置失败");
                                    }

                                    @Override
                                    public void onResponse(final BindResultInfo_SMS response) {
                                        hideLoadingView();
                                        // A null response hides the loader but shows no message.
                                        if (response != null) {
                                            String flag = response.getFlag();
                                            if (flag.equalsIgnoreCase("success")) {
                                                // An empty phone number means only the username
                                                // entry in the cached account map is replaced.
                                                deleteFromLocal(username, "", md5Pwd);
                                                InitInfo.saveUserTk(mContext, response.getUserTk());
                                                // Records under PRE_KEY_ISRESETPWD that a password
                                                // has been set.
                                                PreferenceUitl.getInstance(mContext).saveBoolean(PRE_KEY_ISRESETPWD, true);
                                                ToastUtil.show(mContext, "设置成功");
                                                // Called after saveUserTk because getServerInfo only
                                                // sends its request when a stored token exists.
                                                getServerInfo();
                                                dismiss();
                                            } else {
                                                ToastUtil.show(mContext, "设置失败");
                                            }
                                        }
                                    }
                                });
                    } else if (getCurrentType() == TYPE_REBY_OLDPWD) {//修改密码，接口传原始密码
                        // The old password is hashed the same way as the new one before it is
                        // sent.
                        String oldPwd = et_orgin_pwd.getText().toString().trim();
                        String oldPwdMd5 = Util.md5(oldPwd);
                        // Unlike the new-account path, no loading view is shown during this
                        // request.
                        Api.updatePWDByXYAccount(xyAccountName, oldPwdMd5, md5Pwd,
                                new JsonCallback<RePWDResult>() {

                                    @Override
                                    public void onError(Exception e) {
                                        ToastUtil.show(mContext, "修改失败");
                                    }

                                    @Override
                                    public void onResponse(final RePWDResult response) {
                                        if (response != null) {
                                            String flag = response.getFlag();
                                            if (flag.equalsIgnoreCase("success")) {
                                                deleteFromLocal(username, "", md5Pwd);
                                                InitInfo.saveUserTk(mContext, response.getUserTk());
                                                PreferenceUitl.getInstance(mContext).saveBoolean(PRE_KEY_ISRESETPWD, true);
                                                ToastUtil.show(mContext, "修改成功");
                                                dismiss();
                                            } else if (flag.equalsIgnoreCase("401")) {
                                                ToastUtil.show(mContext, "参数不能为空");
                                            } else if (flag.equalsIgnoreCase("402")) {
                                                ToastUtil.show(mContext, "新密码与原密码相同");
                                            } else if (flag.equalsIgnoreCase("403")) {
                                                ToastUtil.show(mContext, "用户不存在");
                                            } else if (flag.equalsIgnoreCase("405")) {
                                                ToastUtil.show(mContext, "原密码错误");
                                            }
                                        }
                                    }
                                });
                    } else if (getCurrentType() == TYPE_REBY_PHONE) {//修改密码
                        Api.setNewPWDByCode(xyAccountName, phoneNumber, md5Pwd, Launcher.mAppName, phoneCode, new JsonCallback<RePWDResult>() {
                            @Override
                            public void onError(Exception volleyError) {
                                ToastUtil.show(mContext, "修改失败");
                            }

                            @Override
                            public void onResponse(RePWDResult result) {
                                if (result != null) {
                                    String flag = result.getFlag();
                                    if (flag.equalsIgnoreCase("success")) {
                                        // Gives the same hash as the outer md5Pwd, since newPwd is
                                        // unchanged.
                                        String md5Pwd = Util.md5(newPwd);
                                        String s = md5Pwd + "_" + Utils.getAPPName(mContext);
                                        // Passing the phone number also removes any cache entry
                                        // keyed by that number, leaving one entry under the
                                        // username.
                                        deleteFromLocal(username, phoneNumber, md5Pwd);
                                        InitInfo.saveUserTk(mContext, result.getUserTk());
                                        ToastUtil.show(mContext, "修改成功");
                                        dismiss();
                                    } else if (!TextUtils.isEmpty(result.getFlag()) && !TextUtils.isEmpty(result.getResultMessage())) {
                                        ToastUtil.show(mContext, result.getResultMessage());
                                    }
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.show(mContext, "两次输入密码不一致");
                }
            } else {
                ToastUtil.show(mContext, "请输入6-16位数字或字符");
            }
        } else {
            ToastUtil.show(mContext, "请输入6-16位数字或字符");
        }
    }

    //根据当前类型切换标题，以及原密码输入框和忘记密码的显示
    private void firstPWDTipShow() {
        // The old-password mode is titled "修改密码" and reveals the old-password field, divider and
        // forgot link; the other two modes hide all three.
        if (getCurrentType() == TYPE_REBY_OLDPWD) {//修改密码
            mineLeftLayout.getTopBarLayout().setTitle("修改密码");
            et_orgin_pwd.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            tv_foget.setVisibility(View.VISIBLE);
        } else {
            mineLeftLayout.getTopBarLayout().setTitle("设置新密码");
            et_orgin_pwd.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            tv_foget.setVisibility(View.GONE);
        }
    }

    @Override
    public int getBackGroundColor() {
        // An ARGB value with zero alpha, so the dialog background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down dismisses the dialog, and the event is still passed on to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:// 返回
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 更新本地保存的账号信息：移除旧记录（含手机号记录），并写入新密码
     */
    private void deleteFromLocal(String name, String phoneNumber, String pwdmd5) {
        // Nothing changes unless the cached map already holds the username. The method cannot add
        // a new account; it only replaces an existing one.
        if (!TextUtils.isEmpty(name)) {
            LRULinkedHashMap<String, String> ctHashMap = FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
            if (ctHashMap != null && ctHashMap.containsKey(name)) {
                ctHashMap.remove(name);
                if (!TextUtils.isEmpty(phoneNumber))
                    if (ctHashMap.containsKey(phoneNumber))
                        ctHashMap.remove(phoneNumber);
                // The stored value is "<md5>_<app name>"; for example, hash h and app name Game
                // give "h_Game".
                String temp = pwdmd5 + "_" + Utils.getAPPName(mContext);
                ctHashMap.put(name, temp);
                // The whole map is written back to the account file after the change.
                FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
            }
        }

    }

    /**
     * Fetches the user profile with the stored token, caches it, then notifies observers so other
     * views refresh.
     */
    public void getServerInfo() {
        String userTk = InitInfo.getUserTk(mContext);
        if (!TextUtils.isEmpty(userTk)) {
            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                @Override
                public void onError(Exception volleyError) {
                }

                @Override
                public void onResponse(UCUserInfo result) {
                    UCUserInfo.saveCache(mContext, result);
                    UserInfoChangeObservable.getInstance().notifyChanged(result);
                }
            });
        }

    }
}
