/*
 * Lets the logged-in user change their password and reports the server's answer as toasts.
 * Clicking OK runs the submit path, which validates the three trimmed fields locally and then
 * sends the account name with the old and new passwords passed through Util.md5 to
 * Api.updatePWDByXYAccount. On a success flag the callback removes the user's saved account entry,
 * stores the returned user token and closes the dialog. On non-phone devices, focus changes on the
 * three fields restyle them through setEditViewStyle. The static ctHashMap is shared by every
 * instance and is reloaded from the account file whenever an entry is deleted.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.RePWDResult;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class ModifyPWDDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "ModifyPWDDialog";
    private EditText et_newpwd;
    private EditText et_re_newpwd;
    private EditText et_oldpwd;
    private Button btn_ok;
    private PercentRelativeLayout rl_reset_pwd;
    private TextView tv_title;
    /**
     * Static, so it is shared by all instances; deleteFromLocal replaces it with whatever the
     * account file yields, which may be null.
     */
    private static LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<>(10);

    public ModifyPWDDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_modify_pwd_dialog;
    }

    @Override
    public void initView(View rooView) {
        rl_reset_pwd = (PercentRelativeLayout) rooView.findViewById(R.id.rl_modify_pwd);
        et_oldpwd = (EditText) rooView.findViewById(R.id.et_oldpwd);
        // Each field gets its own listener instance, but all of them apply the same restyling
        // rule.
        et_oldpwd.setOnFocusChangeListener(new MyOnFouceListener());
        et_newpwd = (EditText) rooView.findViewById(R.id.et_newpwd);
        et_newpwd.setOnFocusChangeListener(new MyOnFouceListener());
        et_re_newpwd = (EditText) rooView.findViewById(R.id.et_re_newpwd);
        et_re_newpwd.setOnFocusChangeListener(new MyOnFouceListener());
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        tv_title = (TextView) rooView.findViewById(R.id.tv_title);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submmitNewPwd();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: any empty field, then Util.isPWDLegal on
     * the new password only, then whether the two new entries match. A request is sent only when
     * all checks pass.
     */
    private void submmitNewPwd() {
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        InitInfo initInfo = userLogin.getInitInfo();
        String xyAccountName = initInfo.getXyCloudUserName();
        // This is final because the async callback reads it; it is the nickname used as the key of
        // the saved account map.
        final String username = initInfo.getUserNickName();
        String oldPwd = et_oldpwd.getText().toString().trim();
        String newPwd = et_newpwd.getText().toString().trim();
        String reNewPwd = et_re_newpwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(reNewPwd)) {
            ToastUtil.show(mContext, "密码不能为空");
            return;
        }
        if (!Util.isPWDLegal(newPwd)) {
            ToastUtil.show(mContext, "密码格式不合法！");
            return;
        }

        if (TextUtils.isEmpty(reNewPwd) || TextUtils.isEmpty(oldPwd)) {
            ToastUtil.show(mContext, "密码格式不合法！");
            return;
        }
        // Both values were trimmed, so "abc " and "abc" count as equal, and the trimmed text is
        // what gets sent.
        if (!newPwd.equals(reNewPwd)) {
            ToastUtil.show(mContext, "两次密码不一致，请重新输入~");
            return;
        }
        LOG.i("dev_tag", "xyAccountName:" + xyAccountName);
        Api.updatePWDByXYAccount(xyAccountName, Util.md5(oldPwd), Util.md5(newPwd), new JsonCallback<RePWDResult>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, "网络异常,请稍后重试!");
            }

            @Override
            public void onResponse(RePWDResult response) {
                // A null response does nothing, and a flag other than the ones listed shows no
                // message; in both cases the dialog stays open for another try.
                if (response != null) {
                    String flag = response.getFlag();
                    if (flag.equalsIgnoreCase("success")) {
                        // The saved account entry is keyed by nickname, and the empty phone number
                        // argument is not used when looking it up.
                        deleteFromLocal(username, "");
                        // The new token is saved before dismiss, so the session holds it by the
                        // time the dialog is gone.
                        InitInfo.saveUserTk(mContext, response.getUserTk());
                        ToastUtil.show(mContext, "修改密码成功");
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
    }

    @Override
    public int getBackGroundColor() {
        // Alpha 00 makes the dialog background fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses only on key-down; the event is still passed to the superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    class MyOnFouceListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Phones skip restyling entirely; on other devices only the three password fields are
            // affected, and only when the view really is an EditText.
            if (!DensityUtil.isPhone(mContext)) {
                EditText editText = null;
                if (v instanceof EditText) {
                    editText = (EditText) v;
                }
                if (editText != null) {
                    switch (v.getId()) {
                        case R.id.et_newpwd:
                        case R.id.et_re_newpwd:
                        case R.id.et_oldpwd:
                            setEditViewStyle(editText, hasFocus);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Reads the stored map, and rewrites the file only when the name was present. If reading
     * yields null, nothing is written and ctHashMap is left null.
     */
    private void deleteFromLocal(String name, String phonenum) {
        ctHashMap = FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
        if (ctHashMap != null && ctHashMap.containsKey(name)) {
            ctHashMap.remove(name);
            FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
        }
    }
}
