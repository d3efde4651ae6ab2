/*
 * Last recovery step. It takes the new password twice, validates it, and sends its MD5 through
 * Api.setNewPWDByCode with account, phone, app name and the verified SMS code. initData must run
 * before the reset button is used, because the request reads all three stored values. On a success
 * flag it saves the account to the local account file and shows a toast. It then broadcasts the
 * close-page action, so the earlier dialogs registered for it dismiss, and closes itself.
 */
package com.lordalia.stvgamesdk.plugin.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.RePWDResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RetrievePasswordStep4Dialog extends BaseDialog {

    /**
     * The map is static, so all instances share it. saveToLocal replaces it with the account
     * file's contents before each update.
     */
    private static LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<>(10);
    private EditText etResetPassword;
    private EditText etResetPasswordAgain;
    private String account;
    private String phone;
    private String smsCode;
    private Context mContext;

    public RetrievePasswordStep4Dialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getLayout() {
        if (DeviceState.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            return R.layout.layout_retrieve_password_step_4_portrait;
        }
        return R.layout.layout_retrieve_password_step_4;
    }

    public void initData(String account, String phone, String smsCode) {
        this.account = account;
        this.phone = phone;
        this.smsCode = smsCode;
    }

    @Override
    public void initView(View view) {
        etResetPassword = view.findViewById(R.id.et_reset_password);
        etResetPasswordAgain = view.findViewById(R.id.et_reset_password_again);
        etResetPassword.requestFocus();

        Button btuResetPassword = view.findViewById(R.id.btu_login_reset);
        ScoreTopBarLayout back = view.findViewById(R.id.tv_login_by_reset_tips);

        back.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrievePasswordStep4Dialog.this.dismiss();
            }
        });

        btuResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPwd();
            }
        });
    }

    /**
     * 提交新密码
     */
    private void submitNewPwd() {
        // Both entries are trimmed, so leading and trailing spaces are not part of the password.
        final String newPwd = etResetPassword.getText().toString().trim();
        final String reNewPwd = etResetPasswordAgain.getText().toString().trim();
        // Checks run in order: empty, then isPWDLegal on both entries, then equality. Each failure
        // shows one toast and sends nothing. For example, two entries that pass isPWDLegal but
        // differ, such as abc123 and abc124, stop at the mismatch toast.
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(reNewPwd)) {
            if (!Util.isPWDLegal(newPwd) || !Util.isPWDLegal(reNewPwd)) {
                ToastUtil.show(mContext, " 请输入6-16位数字或字母");
            } else {
                if (!newPwd.equals(reNewPwd)) {
                    ToastUtil.show(mContext, "两次密码不一致，请重新输入~");
                } else {
                    // Only the MD5 of the password is sent, with Launcher.mAppName as the app
                    // name.
                    Api.setNewPWDByCode(account, phone, Util.md5(newPwd), Launcher.mAppName,
                            smsCode, new JsonCallback<RePWDResult>() {
                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.show(mContext, "网络异常,请稍后重试~");
                                }

                                @Override
                                public void onResponse(RePWDResult response) {
                                    // A null response shows nothing. If the flag is not success,
                                    // the server message is shown when both flag and message are
                                    // non-empty; otherwise a generic server-error toast appears.
                                    if (response != null) {
                                        if ("success".equalsIgnoreCase(response.getFlag())) {
                                            // The stored value joins the MD5 and Utils.getAPPName
                                            // with an underscore: hash h and app name G give h_G.
                                            String temp = Util.md5(newPwd) + "_" + Utils.getAPPName(mContext);
                                            saveToLocal(account, temp);
                                            ToastUtil.show(mContext, "设置成功");
                                            // The broadcast goes out before dismiss, so the phone
                                            // and choice dialogs still open beneath close along
                                            // with this one.
                                            mContext.sendBroadcast(new Intent("com.lordalia.close.page"));
                                            dismiss();

                                        } else if (!TextUtils.isEmpty(response.getFlag()) && !TextUtils.isEmpty(response.getResultMessage())) {
                                            ToastUtil.show(mContext, response.getResultMessage());
                                        } else {
                                            ToastUtil.show(mContext, "服务器内部异常");
                                        }
                                    }
                                }
                            });
                }
            }
        } else {
            ToastUtil.show(mContext, "密码不能为空");
        }
    }

    private void saveToLocal(String name, String pwd) {
        LRULinkedHashMap<String, String> localInfo = FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
        ctHashMap = localInfo != null ? localInfo : new LRULinkedHashMap<String, String>(10);
        // Removing first means the put inserts a fresh entry rather than overwriting the existing
        // value for this account.
        ctHashMap.remove(name);
        ctHashMap.put(name, pwd);
        // The whole map, including other saved accounts, is written back to the account file.
        FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back dismisses the dialog and still passes the event to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
