/*
 * Offers a guest user two paths: bind a WeChat account or keep playing as a guest. The WeChat
 * button hands the account to WxLoginHelper, starts registration, and closes the dialog only when
 * that call returns true. The guest button always closes it and reports
 * onGuestLoginComplete(true). Every dismissal, including those two, also reaches onDismissListener
 * on the shared BindGuestToastInterface, which may be null.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;

public class BindGuestToastWindow extends BaseDialog {
    private Button btn_bind_weichat;
    private Button btn_go_on_guest;
    private AsyncAccount account;
    private BindGuestToastInterface bindGuestToastInterface;

    public interface BindGuestToastInterface {
        //微信登录操作监听
        void onWeichatClickListener();

        //游客 登录已经完成
        void onGuestLoginComplete(boolean needUI);

        void onDismissListener();
    }

    public BindGuestToastWindow(@NonNull Context context, AsyncAccount account, BindGuestToastInterface bindGuestToastInterface) {
        super(context);
        this.account = account;
        this.bindGuestToastInterface = bindGuestToastInterface;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_bind_guest_toast;
    }

    @Override
    public void initView(View rooView) {
        btn_bind_weichat = (Button) rooView.findViewById(R.id.btn_bind_weichat);
        btn_go_on_guest = (Button) rooView.findViewById(R.id.btn_go_on_guest);

        btn_bind_weichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxLoginHelper.getInstance().setAsyncAccount(account);
                UMEvent.onEvent(mContext, "ACC_PH_clickBindingWX");
                boolean canExit=WxLoginHelper.getInstance().regToWeichat(mContext, DatConfigManager.getInstance().getWxAppId(),false);
                // Stores the inverse of canExit: true when registration returned false and the
                // dialog stays open, false when it closes.
                PreferenceUitl.getInstance(mContext).saveBoolean("plugin_can_exit",!canExit);
                if (canExit){
                    dismiss();
                    if (null != bindGuestToastInterface) {
                        bindGuestToastInterface.onWeichatClickListener();
                    }
                }
            }
        });

        btn_go_on_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMEvent.onEvent(mContext, "ACC_PH_clickGoonGuest");
                dismiss();
                if (null != bindGuestToastInterface) {
                    bindGuestToastInterface.onGuestLoginComplete(true);
                }
            }
        });
        // Fires for the buttons' dismiss calls and for back presses alike, so a caller gets this
        // callback in addition to onWeichatClickListener or onGuestLoginComplete.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != bindGuestToastInterface) {
                    bindGuestToastInterface.onDismissListener();
                }
            }
        });

    }

    @Override
    public int getBackGroundColor() {
        // 0 is the ARGB value with zero alpha, a fully transparent colour.
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Calls dismiss after the default back handling, so the back key closes the dialog
        // whatever that handling does.
        super.onBackPressed();
        dismiss();
    }
}
