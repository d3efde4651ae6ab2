/*
 * Lets the signed-in user bind a phone number, or replace one already bound, by entering the
 * number and an SMS code. Callers choose the mode with setCurrentType, and for a rebind set the
 * old number and code with setLastPhoneNumber and setLastPhoneCode, before showing the dialog,
 * because the show listener reads them to set the title, tip text and button label. The code
 * button runs getCode and the bind button runs bindPhone, each checking the number before calling
 * Api. A successful bind refreshes the cached user info, removes the old number from the locally
 * saved account map and closes the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.minemoudle.MineLeftLayout;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.PhoneFormatCheckUtils;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.TimeButton;

public class UserReBindDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "UserReBindDialog";
    private PercentRelativeLayout  rl_root_bind;
    private TextView tv_dec1;
    private TextView tv_bind_dec;
    private EditText et_phnumber;
    private EditText et_code;
    private Button bt_bind;
    private TimeButton bt_getCode;
    private MineLeftLayout leftLayout;
    /**
     * Taken from the first element of the real screen size array returned by DisplayHelper.
     */
    private int screenWidth;
    /**
     * Number already bound. It is sent with a rebind request, shown in the rebind tip and removed
     * from the local account file on success.
     */
    private String lastPhoneNumber = "";
    /**
     * Code sent with the old number in the bind request, set by the caller.
     */
    private String lastPhoneCode = "";
    /**
     * Defaults to 0, which equals TYPE_FIRST_BIND, so the dialog acts as a first bind unless
     * setCurrentType is called before it is shown.
     */
    private int currentType;

    public static final int TYPE_FIRST_BIND = 0;
    public static final int TYPE_RE_BIND = 1;

    public UserReBindDialog(@NonNull Context context) {
        super(context);
        // Taken once at construction, so it is not updated after a rotation.
        int[] size = DisplayHelper.getRealScreenSize(context);
        screenWidth = size[0];
    }

    @Override
    public int getLayout() {
        int resLayout = R.layout.layout_left_rebind_phone_dialog;
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            resLayout = R.layout.layout_left_rebind_phone_dialog_portrait;
        }
        return resLayout;
    }

    @Override
    public void initView(View rooView) {
        leftLayout = (MineLeftLayout) rooView.findViewById(R.id.rl_mine_left_layout);

        rl_root_bind = (PercentRelativeLayout) rooView.findViewById(R.id.rl_root_bind);
        tv_dec1 = (TextView) rooView.findViewById(R.id.tv_dec1);
        tv_bind_dec = (TextView) rooView.findViewById(R.id.tv_bind_dec);
        bt_bind = (Button) rooView.findViewById(R.id.bt_bind);
        bt_bind.setOnClickListener(this);
        bt_getCode = (TimeButton) rooView.findViewById(R.id.bt_getCode);
        et_code = (EditText) rooView.findViewById(R.id.et_code);
        et_phnumber = (EditText) rooView.findViewById(R.id.et_phnumber);
        bt_getCode.setOnClickListener(this);

        ScoreTopBarLayout topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
        // Both the standalone top bar and the left panel's bar close the dialog.
        topBarLayout.setTitleAndAction("绑定手机号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        leftLayout.getTopBarLayout().setTitleAndAction("绑定手机号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs on every show, so changes to the type or old number made before showing are
        // applied.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                firstBindTipShow(getCurrentType() == TYPE_FIRST_BIND);
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                if (ucUserInfo != null) {
                    // The left panel is filled only when cached info exists and has a nickname;
                    // otherwise it keeps its layout defaults.
                    if (!TextUtils.isEmpty(ucUserInfo.getNickName())) {
                        leftLayout.setTvNickname(ucUserInfo.getNickName());
                        leftLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
                        // The ID line uses the user name saved in InitInfo, not the one in the
                        // cached user info.
                        String xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
                        leftLayout.setTvUserId(String.format("ID:  %s", xyCloudUsername));
                    }
                }
            }
        });

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }

    /**
     * true sets up the first-bind texts; false sets up the rebind texts around the old number.
     */
    private void firstBindTipShow(boolean isShow){

        if(isShow){
            leftLayout.getTopBarLayout().setTitle("绑定手机号");
            SpannableString spannableString = new SpannableString("我们发现您的安全级别为: 低 建议绑定手机号");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.Red));
            // Colours offsets 13 to 14, which is the single character 低 after "为: " in the text,
            // so only the level word turns red.
            spannableString.setSpan(colorSpan, 13, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_dec1.setText(spannableString);
            tv_bind_dec.setVisibility(View.VISIBLE);
            bt_bind.setText("确定");

        } else {
            leftLayout.getTopBarLayout().setTitle("换绑手机号");
            // Passes the old number through getStarString3 with 3 and 4 before it is shown in the
            // tip.
            String str = StringUtils.getStarString3(lastPhoneNumber, 3, 4);
            tv_dec1.setText(String.format("当前账号已绑定: %s,  点击获取验证码",str));
            // The extra bind description is shown only for a first bind.
            tv_bind_dec.setVisibility(View.GONE);
            bt_bind.setText("更换手机号");
        }
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public String getLastPhoneNumber() {
        return lastPhoneNumber;
    }

    public void setLastPhoneNumber(String lastPhoneNumber) {
        this.lastPhoneNumber = lastPhoneNumber;
    }

    public String getLastPhoneCode() {
        return lastPhoneCode;
    }

    public void setLastPhoneCode(String lastPhoneCode) {
        this.lastPhoneCode = lastPhoneCode;
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down: the dialog is dismissed, and the event is still passed to
        // the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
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

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.bt_getCode:
                // The number is trimmed so surrounding spaces do not fail the format check.
                String phnumber = et_phnumber.getText().toString().trim();
                getCode(phnumber);
                break;
            case R.id.bt_bind:
                bindPhone();
                break;
        }

    }

    private void bindPhone() {

        String phnumber = et_phnumber.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        // Checks run in order (empty number, bad format, empty code), and only the first failure
        // is reported.
        if (TextUtils.isEmpty(phnumber)) {
            ToastUtil.getInstance(mContext).makeText("手机号不能为空");
        } else if (!PhoneFormatCheckUtils.isPhoneLegal(phnumber)) {
            ToastUtil.getInstance(mContext).makeText("手机号格式非法");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.getInstance(mContext).makeText("验证码不能为空");
        } else {
            // The account name is read from the live login object, not from the saved InitInfo
            // used by the show listener.
            UserLogin userLogin = Launcher.getInstance().getUserLogin();
            InitInfo initInfo = userLogin.getInitInfo();
            String xyAccountName = initInfo.getXyCloudUserName();
            // The old number and code go with the new ones; for a first bind they are the
            // empty-string defaults unless the setters were called.
            Api.phoneBind(xyAccountName, Launcher.mAppName, phnumber, code,lastPhoneNumber,lastPhoneCode, new JsonCallback<BaseResult>() {

                @Override
                public void onError(Exception e) {
                    ToastUtil.show(mContext,e.getMessage());
                }

                @Override
                public void onResponse(BaseResult response) {
                    if (response != null) {
                        String flag = response.getFlag();
                        // Success is matched ignoring case; each numeric flag maps to its own
                        // message, and any other flag shows nothing.
                        if (flag.equalsIgnoreCase("success")) {
                            ToastUtil.show(mContext,"绑定成功");
                            leftLayout.getTopBarLayout().setTitle("绑定成功");
                            // The form is hidden before the refresh and cleanup, and the dialog is
                            // then dismissed without waiting for the refresh.
                            rl_root_bind.setVisibility(View.GONE);
                            getServerInfo();
                            // Removes the replaced number from the saved accounts; nothing happens
                            // for a first bind while it is still empty.
                            deleteFromLocal(lastPhoneNumber);
                            dismiss();

                        } else if (flag.equalsIgnoreCase("402")) {
                            ToastUtil.show(mContext,"验证码失效");
                        } else if (flag.equalsIgnoreCase("403")) {
                            ToastUtil.show(mContext,"验证码错误");
                        } else if (flag.equalsIgnoreCase("407")) {
                            ToastUtil.show(mContext,"该手机号已经被绑定");
                        } else if (flag.equalsIgnoreCase("408")) {
                            ToastUtil.show(mContext,"该手机号已经被绑定");
                        }
                    }
                }
            });


        }
    }

    private void getCode(String phnumber) {
        // Same number checks as bindPhone, with no code check because the code has not been sent
        // yet.
        if (TextUtils.isEmpty(phnumber)) {
            ToastUtil.getInstance(mContext).makeText("手机号不能为空");
        } else if (!PhoneFormatCheckUtils.isPhoneLegal(phnumber)) {
            ToastUtil.getInstance(mContext).makeText("手机号格式非法~");
        } else {
            // 开始倒计时
            bt_getCode.setBegainCount(true);
            // 远程调用
            Api.getPhoneCode(Launcher.mAppName, phnumber, "bind", new Api.ApiCallback() {
                @Override
                public void onError(Exception e) {
                    LOG.i(TAG, "getPhoneCode onError:" + e.getMessage());
                    bt_getCode.setBegainCount(false);
                    ToastUtil.show(mContext,"网络异常,请稍后重试!");
                }

                @Override
                public void onResponse(Object response) {
                    // This callback passes the raw response, so it is cast to a String and parsed
                    // into a BaseResult here.
                    BaseResult baseResult = GsonUtil.parseJsonToBean((String) response, BaseResult.class);
                    if (baseResult != null) {
                        // Matched case-sensitively here, unlike the flag check in bindPhone.
                        if (baseResult.getFlag().equals("success")) {
                            et_code.setFocusable(true);
                            // On success the cursor moves to the code field so the user can type
                            // the SMS code next.
                            et_code.requestFocus();
                            bt_getCode.setBegainCount(false);
                        } else {
                            if (baseResult != null) {
                                bt_getCode.setBegainCount(false);
                                baseResult.getFlag();
                                ToastUtil.show(mContext,"获取验证码失败");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 服务器获取用户信息
     */
    public void getServerInfo() {
        // The request is made only when a user token is saved; otherwise the method does nothing.
        String userTk = InitInfo.getUserTk(mContext);
        if (!TextUtils.isEmpty(userTk)) {
            // 远程调用
            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onResponse(UCUserInfo response) {
                    // The new info is cached first and observers are notified after that, and
                    // errors are ignored.
                    UCUserInfo.saveCache(mContext,response);
                    UserInfoChangeObservable.getInstance().notifyChanged(response);
                }

            });
        }
    }

    private void deleteFromLocal(String phonenum) {
        if(!TextUtils.isEmpty(phonenum)){
            // A missing account file gives null and nothing is removed. The file is rewritten
            // only when the key was present.
            LRULinkedHashMap<String, String> ctHashMap = FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
            // An empty number is skipped by the outer check, so a first bind never reads the file.
            if(ctHashMap != null && ctHashMap.containsKey(phonenum)){
                ctHashMap.remove(phonenum);
                FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
            }
        }

    }


}
