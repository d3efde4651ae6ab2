/*
 * Offers to switch the account to another login method. Each of the two buttons records the chosen
 * type in Launcher.boundType, logs out through Launcher.userLogoutFromServer, and closes the
 * dialog. While it is showing, the dialog is registered with UserLogoutObservable as a UserLogout
 * observer, so a logout from anywhere closes it. The dismiss listener removes that registration.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.business.UserLoginEvent;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserLogout;
import com.lordalia.stvgamesdk.plugin.utils.UserLogoutObservable;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class BoundAccountDialog extends BaseDialog implements UserLogout {


    private PercentRelativeLayout btn_weichat_login;
    private PercentRelativeLayout btn_phone_login;
    private PercentLinearLayout ll_bound_bg;


    public BoundAccountDialog(@NonNull Context context) {
        super(context);
        // Registration happens on show, not in the constructor, and the dismiss listener removes
        // it, so the observable holds this dialog only while it is visible.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                UserLogoutObservable.getInstance().registerObserver(BoundAccountDialog.this);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                UserLogoutObservable.getInstance().unregisterObserver(BoundAccountDialog.this);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.layout_bound_account;
    }

    @Override
    public void initView(View rooView) {
        btn_weichat_login = (PercentRelativeLayout) rooView.findViewById(R.id.btn_bound_weichat_login);
        btn_phone_login = (PercentRelativeLayout) rooView.findViewById(R.id.btn_bound_phone_login);
        ll_bound_bg = (PercentLinearLayout) rooView.findViewById(R.id.ll_bound_bg);
        // The corner radius is 1% of the first element of baseRealScreenSize, truncated by the int
        // cast; for example, 1920 gives 19.2 and then 19.
        int radii = (int) (baseRealScreenSize[0] * 0.01f);
        ll_bound_bg.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#e6000000"), 0, 0));
        // Both buttons get a selector from SelectorUtil.getToastSelector, so they share the same
        // look for pressed and focused states.
        btn_weichat_login.setBackgroundDrawable(SelectorUtil.getToastSelector(mContext));
        btn_phone_login.setBackgroundDrawable(SelectorUtil.getToastSelector(mContext));

        btn_weichat_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // boundType is set before logout so that whatever handles the logout knows which
                // login method to offer next.
                Launcher.boundType = UserLoginEvent.WEI_CHAT_TYPE;
                Launcher.userLogoutFromServer();
                dismiss();
            }
        });
        btn_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the weichat button, but with PHONE_TYPE, so the logout handling
                // can tell which of the two methods was chosen.
                Launcher.boundType = UserLoginEvent.PHONE_TYPE;
                Launcher.userLogoutFromServer();
                dismiss();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on key down, and the event still goes on to super.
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

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_weichat_login) {
                Launcher.userLogoutFromServer();
            } else if (v.getId() == R.id.btn_phone_login) {
                Launcher.userLogoutFromServer();
            }
            dismiss();
        }
    };

    @Override
    public void userLogout() {
        dismiss();
    }
}
