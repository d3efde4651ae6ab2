/*
 * Shows and hides a single floating window that displays the current user's name, taken from the
 * login's InitInfo. The singleton keeps the Context of its first getInstance call and the last
 * window it created.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.windows.UserNameWindow;

public class UserNameManager {
    private static UserNameManager manager;
    private Context context;
    private UserNameWindow userNameWindow;
    private String userName = "";

    private UserNameManager(Context context) {
        this.context = context;
    }

    public static UserNameManager getInstance(Context context) {
        if (manager == null) {
            manager = new UserNameManager(context);
        }
        return manager;
    }

    public void show() {
        // A new window is built only when none exists or the previous one is not showing, so
        // repeated calls while it is visible do nothing.
        if (userNameWindow == null || !userNameWindow.isShowing()){
            userNameWindow = new UserNameWindow(context);
            userNameWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            userNameWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            userNameWindow.setOutsideTouchable(false);
            UserLogin userLogin = Launcher.getInstance().getUserLogin();
            if (userLogin != null) {
                InitInfo initInfo = userLogin.getInitInfo();
                if (initInfo != null) {
                    // User type 0 shows the nickname only when the bind flag is 1 and a fixed
                    // guest label otherwise; every other type shows the nickname. Without a login
                    // or InitInfo, the name from the previous call, initially empty, is reused.
                    if (initInfo.getUserType() == 0) {
                        if (initInfo.getBindFlag() == 1) {
                            userName = initInfo.getUserNickName();
                        } else {
                            userName = "游客";
                        }
                    } else {
                        userName = initInfo.getUserNickName();
                    }
                }
            }
            userNameWindow.setUserName(userName);
            if (!userNameWindow.isShowing()){
                // The window is anchored to the decor view of Launcher's activity, which must be
                // set before show() is called.
                View view = Launcher.activity.getWindow().getDecorView();
                userNameWindow.show(view);
            }
        }
    }

    /**
     * Does nothing when no window was created or it has already been dismissed.
     */
    public void hide() {
        if (userNameWindow != null && userNameWindow.isShowing()) {
            userNameWindow.dismiss();
        }
    }
}
