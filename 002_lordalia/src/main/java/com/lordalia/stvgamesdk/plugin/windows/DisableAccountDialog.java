/*
 * Shows why an account is frozen and lets the user send feedback before being returned to a
 * logged-out state. The close button and an empty feedback both clear login info and dismiss at
 * once. Non-empty feedback is sent through Api.freezeFeedback, and only a response whose flag is
 * "success" fires the ok callback, clears login info and dismisses. setInitInfo supplies the
 * reason text and the user name used in the request, and must follow initView.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class DisableAccountDialog extends BaseDialog {
    private static final String TAG = "DisableAccountDialog";
    private TextView tv_account_unusual;
    private EditText et_feedback;
    private Button btn_close;
    private Button btn_ok;
    private InitInfo initInfo;

    /**
     * May be null; each call site checks it before use.
     */
    private DisableAccountCallback disableAccountCallback;

    public interface DisableAccountCallback {
        void close();

        void ok();
    }

    public DisableAccountDialog(@NonNull Context context, DisableAccountCallback disableAccountCallback) {
        super(context);
        this.disableAccountCallback = disableAccountCallback;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_disable_account_dialog;
    }

    @Override
    public void initView(View rooView) {
        tv_account_unusual = rooView.findViewById(R.id.tv_account_unusual);
        et_feedback = rooView.findViewById(R.id.et_feedback);
        btn_close = rooView.findViewById(R.id.btn_close);
        btn_ok = rooView.findViewById(R.id.btn_ok);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close callback runs before login info is cleared and the dialog dismissed.
                if (disableAccountCallback != null) disableAccountCallback.close();
                toLogin();
                DisableAccountDialog.this.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
            }
        });

        // On devices that isPhone reports as not a phone, the OK button takes focus at start so
        // key navigation begins on it.
        if (!DensityUtil.isPhone(getContext())) {
            btn_ok.setFocusable(true);
            btn_ok.setFocusableInTouchMode(true);
            btn_ok.requestFocus();
        }


    }


    /**
     * Only clears the stored login info through UserLogin; a null Launcher or UserLogin makes it a
     * no-op.
     */
    private void toLogin() {
        LOG.i(TAG, "toLogin");
        if (Launcher.getInstance() != null) {
            UserLogin userLogin = Launcher.getInstance().getUserLogin();
            if (userLogin != null) {
                userLogin.clearLoginInfo();
            }
        }
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent, since the alpha byte is 00.
        return Color.parseColor("#00000000");
    }

    /**
     * Must run after initView, which finds tv_account_unusual, and before OK is pressed with text,
     * because feedback reads the user name from initInfo; a null or empty reason shows as empty
     * text.
     */
    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
        tv_account_unusual.setText(TextUtils.isEmpty(initInfo.getRefreezeReason()) ? "" : initInfo.getRefreezeReason());
    }


    private void feedback() {
        String content = et_feedback.getText().toString().trim();
        // Whitespace-only input trims to empty and takes this path: no request and no ok callback,
        // just the same logout and dismiss as the close button.
        if (TextUtils.isEmpty(content)) {
            toLogin();
            DisableAccountDialog.this.dismiss();
            return;
        }

        Api.freezeFeedback(initInfo.getUserName(), content, new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception error) {

            }

            @Override
            public void onResponse(String response) {
                LOG.i(TAG, response);
                BaseResult baseResult = GsonUtil.parseJsonToBean(response, BaseResult.class);
                // A response that does not parse or carries any other flag is only logged, and the
                // dialog stays open for another try.
                if (baseResult != null && baseResult.getFlag().equals("success")) {
                    if (disableAccountCallback != null) disableAccountCallback.ok();
                    toLogin();
                    DisableAccountDialog.this.dismiss();
                } else {
                    LOG.i(TAG, "提交反馈失败");
                }
            }
        });
    }
}
