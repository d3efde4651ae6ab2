/*
 * Shows a real-name verification dialog that takes a name and an ID card number, checks both
 * locally, and sends them through Api.getUserIdCard. The reply code decides whether the real-name
 * state in CertificationHelper is set, whether the callback's ok() runs, and whether the dialog
 * closes. Closing by the title bar or the back key instead calls cancel(). From construction on,
 * the dialog is tracked by DialogManager and observes UserInfoChangeObservable, so both onShow and
 * onChanged fill the left panel with the current user's nickname, avatar and ID.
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

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.addication.CertificationHelper;
import com.lordalia.stvgamesdk.plugin.addication.bean.CerificationResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.minemoudle.MineLeftLayout;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DialogManager;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.InfoChange;
import com.lordalia.stvgamesdk.plugin.utils.RegexValidateUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;

/**
 * 用户实名认证dailog
 */

public class CertificationDialog extends BaseDialog implements InfoChange {

    private static final String TAG = "CertificationDialog";
    private EditText et_name;
    private EditText et_id_card;
    private Button btn_ok;
    private MineLeftLayout leftLayout;

    boolean isForce = false;
    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * May be null; every use checks it first. ok() runs only after a successful verification and
     * cancel() only on a user close, each just before dismiss().
     */
    private CertificationDialogCallback callback;

    public interface CertificationDialogCallback {
        void ok();
        void cancel();
    }

    /**
     * The dialog is registered as an observer here, so onChanged can be called for it as soon as
     * user info changes.
     */
    public CertificationDialog(@NonNull Context context, CertificationDialogCallback callback) {
        super(context);
        this.callback = callback;
        DialogManager.getInstance().addDialog(this);
        UserInfoChangeObservable.getInstance().registerObserver(this);
    }

    /**
     * Picks the portrait layout only when the device reports portrait orientation; any other
     * orientation gets the landscape layout.
     */
    @Override
    public int getLayout() {
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_certification_dialog_portrait :
                R.layout.layout_certification_dialog;
    }

    /**
     * Both the left panel's top bar and the top_back bar get the same title and close action
     * (notify cancel, then dismiss), so closing from either one behaves the same.
     */
    @Override
    public void initView(View rooView) {
        et_name = (EditText) rooView.findViewById(R.id.et_name);
        et_id_card = (EditText) rooView.findViewById(R.id.et_id_card);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        leftLayout = rooView.findViewById(R.id.rl_mine_left_layout);
        leftLayout.getTopBarLayout().setTitleAndAction("实名认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.cancel();
                dismiss();
            }
        });

        ScoreTopBarLayout topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
        topBarLayout.setTitleAndAction("实名认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.cancel();
                dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Refreshes the panel from the stored user info on every show. If there is no info or the
        // nickname is empty, the panel keeps whatever it showed before.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                if (ucUserInfo != null && !TextUtils.isEmpty(ucUserInfo.getNickName())) {
                    leftLayout.setTvNickname(ucUserInfo.getNickName());
                    leftLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
                    String xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
                    // The ID line puts two spaces after the colon, e.g. username "abc" gives "ID:
                    // abc".
                    leftLayout.setTvUserId(String.format("ID:  %s",xyCloudUsername));
                }
            }
        });
        // Clearing on dismiss means a reused instance opens with empty fields, whether it was
        // closed by cancel or after success.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                et_id_card.setText("");
                et_name.setText("");
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent: the alpha byte is 00.
        return Color.parseColor("#00000000");
    }
    /**
     * Inputs are trimmed, so whitespace-only input counts as empty. The checks run in order (name
     * present, name passes checkChinese, ID present, ID passes checkIdCard). The first failure
     * shows a toast and returns without any request.
     */
    public void submit() {
        LOG.i(TAG, "submit");
        String name = et_name.getText().toString().trim();
        String idCard = et_id_card.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(getContext(), "请输入姓名");
            return;
        }
        if (!RegexValidateUtil.checkChinese(name)) {
            ToastUtil.show(getContext(), "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.show(getContext(), "请输入身份证");
            return;
        }
        if (!RegexValidateUtil.checkIdCard(idCard)) {
            ToastUtil.show(getContext(), "请输入有效身份证号");
            return;
        }

        // The network reply is handled in onResponse; onError logs and shows a toast, so a failed
        // request leaves the dialog open.
        Api.getUserIdCard(name, idCard, new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception e) {
                LOG.e("certlog", "UserIdCard has exception = " + e.getMessage());
                ToastUtil.show(getContext(), "认证失败,请检查网络");
            }

            @Override
            public void onResponse(String response) {
                LOG.i(TAG, response);
                // If parsing yields null, nothing is shown and the dialog stays open.
                CerificationResult result = GsonUtil.parseJsonToBean(response, CerificationResult.class);
                if (result != null) {
                    // Code 200 with verify equal to 1 is the only path that sets the state to
                    // true, calls ok() and dismisses. Code 200 with any other verify value sets
                    // the state to false and keeps the dialog open for correction.
                    if (result.getCode() == 200) {
                        if (result.getData().getVerify() == 1) {
                            ToastUtil.show(getContext(), "认证成功");
                            CertificationHelper.getInstance().setRealNameState(true);
                            if(callback != null){
                                callback.ok();
                            }
                            dismiss();
                        } else {
                            CertificationHelper.getInstance().setRealNameState(false);
                            ToastUtil.show(getContext(), "认证失败,请填写正确的身份证号和姓名");
                        }
                    } else if (result.getCode() == 4002) {
                        // Non-200 codes leave CertificationHelper's state untouched and the dialog
                        // open. 4003 and 4005 get specific messages, while 4002 and unknown codes
                        // get the generic failure toast.
                        ToastUtil.show(getContext(), "认证失败");
                    } else if (result.getCode() == 4003) {
                        //该账号已实名
                        ToastUtil.show(getContext(), "认证失败,该账号已实名");
                    } else if (result.getCode() == 4005) {
                        //该证件绑定账号数已到最大值
                        ToastUtil.show(getContext(), "认证失败,该证件绑定账号数已到最大值");
                    } else {
                        ToastUtil.show(getContext(), "认证失败");
                    }
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key press, not its release, triggers cancel and dismiss. The event is still
        // passed to super afterwards, and all other keys go straight to super.
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
            if(callback != null){
                callback.cancel();
            }
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChanged(UCUserInfo ucUserInfo) {
        // Same panel refresh as in onShow, but driven by the observable, so the panel updates
        // while the dialog is already showing. Null info or an empty nickname is ignored.
        if (ucUserInfo != null && !TextUtils.isEmpty(ucUserInfo.getNickName())) {
            leftLayout.setTvNickname(ucUserInfo.getNickName());
            leftLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
            String xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
            leftLayout.setTvUserId(String.format("ID:  %s",xyCloudUsername));
        }
    }
}
