/*
 * Final step of password recovery: it takes a new password and submits it together with the
 * account, phone number and SMS code handed over earlier. initData stores those three values and
 * builds the view, so it must run before the user can submit. Submitting checks both fields
 * locally, then sends the MD5 of the password through Api.setNewPWDByCode. On a success flag it
 * saves an entry of the form "hash_appname" for the account in the saved-accounts map and file,
 * then finishes back to LoginByYAccountLayout. The back key and the top bar's back action both
 * just call finish().
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.RePWDResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.LoginByGuestWindow;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RetrievePasswordStep4Layout extends BaseFragmentLayout {
    private EditText etResetPassword;
    private EditText etResetPasswordAgain;
    private String account;
    private String phone;
    private String smsCode;
    /**
     * Static and shared by every instance; saveToLocal replaces it with the map from
     * LoginByGuestWindow or from the account file before each write, so this initial capacity-10
     * map is only a placeholder.
     */
    private static LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<>(10);
    private Context mContext;

    public RetrievePasswordStep4Layout(Context context) {
        this(context, null);
        mContext = context;
    }

    //初始化视图组件，绑定数据
    public void initData(String account, String phone,String smsCode) {
        this.account = account;
        this.phone = phone;
        this.smsCode = smsCode;

        // Views are inflated here rather than in a constructor, so the EditText fields stay null
        // until initData has run.
        View view = View.inflate(getContext(), R.layout.layout_retrieve_password_step_4, null);
        addView(view);
        initView(view);
    }

    private void initView(View view) {
        etResetPassword = (EditText) view.findViewById(R.id.et_reset_password);
        etResetPasswordAgain = (EditText) view.findViewById(R.id.et_reset_password_again);

        etResetPassword.requestFocus();
        Button btuResetPassword = (Button) view.findViewById(R.id.btu_login_reset);
        ScoreTopBarLayout back= (ScoreTopBarLayout) view.findViewById(R.id.tv_login_by_reset_tips);
        // The title is left empty; the action only pops this layout.
        back.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btuResetPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPwd();
            }
        });

    }

    public RetrievePasswordStep4Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RetrievePasswordStep4Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void submitNewPwd() {
        // Both inputs are trimmed, so leading or trailing spaces are neither validated nor sent.
        final String newPwd = etResetPassword.getText().toString().trim();
        String reNewPwd = etResetPasswordAgain.getText().toString().trim();

        // The empty check comes first; if either field is empty, the else branch shows the "cannot
        // be empty" toast.
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(reNewPwd)) {
            // Both entries must pass Util.isPWDLegal; the toast describes the rule as 6-16 digits
            // or letters.
            if (!Util.isPWDLegal(newPwd) || !Util.isPWDLegal(reNewPwd)) {
                ToastUtil.show(mContext, " 请输入6-16位数字或字母");
                return;
            }

            if(!newPwd.equals(reNewPwd)){
                ToastUtil.show(mContext, "两次密码不一致，请重新输入~");
                return;
            }

           // Only the MD5 hash of the password is sent, along with the app name from Launcher and
           // the SMS code from the earlier step.
           Api.setNewPWDByCode(account, phone, Util.md5(newPwd), Launcher.mAppName, smsCode, new JsonCallback<RePWDResult>() {
               @Override
               public void onError(Exception e) {
                   ToastUtil.show(mContext, "网络异常,请稍后重试~");
               }

               @Override
               public void onResponse(RePWDResult response) {
                   // A null response shows no message to the user.
                   if(response != null) {
                       if ("success".equalsIgnoreCase(response.getFlag())) {
                           // The saved value joins hash and app name with an underscore, for
                           // example "<md5>_<appname>", so it is stored under the account key.
                           String temp = Util.md5(newPwd) + "_" + Utils.getAPPName(mContext);
                           saveToLocal(account, temp);
                           ToastUtil.show(mContext, "设置成功");
                           finish(LoginByYAccountLayout.class);
                       } else {
                           // The server's own message is shown only when both the flag and the
                           // message are non-empty; otherwise a generic server error is shown.
                           if (!TextUtils.isEmpty(response.getFlag()) && !TextUtils.isEmpty(response.getResultMessage())) {
                               ToastUtil.show(mContext, response.getResultMessage());
                           } else {
                               ToastUtil.show(mContext, "服务器内部异常");
                           }
                       }
                   }
               }
           });

        }else {
            ToastUtil.show(mContext,"密码不能为空");
        }
    }

    /**
     * Prefers the in-memory map from LoginByGuestWindow and falls back to reading the map from the
     * account file.
     */
    private void saveToLocal(String name, String pwd) {
        if (LoginByGuestWindow.getCtHashMap() != null) {
            ctHashMap = LoginByGuestWindow.getCtHashMap();
        } else {
            ctHashMap = FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
        }
        // Removing the key first makes the put a fresh insertion instead of only overwriting the
        // value.
        if (ctHashMap.containsKey(name)) {
            ctHashMap.remove(name);
        }
        ctHashMap.put(name, pwd);

        // The whole map is written back to the same file it may have been read from.
        FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed; returning true keeps the parent from
        // handling it again.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();

                    return true;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
