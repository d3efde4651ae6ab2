/*
 * Starts user login in one of several ways. In cloud mode it only sends a "login" ApiEventMsg as
 * JSON through IPCServer and returns. Otherwise Launcher.boundType selects the flow. A value of 0
 * builds a LoginInfo whose button list depends on the channel and the app id, stores it as JSON in
 * preferences under USER_LOGIN_BTN_DATA and then calls Launcher.userLogin. A value of 1 calls
 * showLoginWeichat, and 2 opens a LoginTvDialog. On the non-cloud path boundType is reset to 0
 * afterwards, so types 1 and 2 last for one run only.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.view.KeyEvent;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.LoginBtnItem;
import com.lordalia.stvgamesdk.plugin.bean.LoginInfo;
import com.lordalia.stvgamesdk.plugin.cloud.ApiEventMsg;
import com.lordalia.stvgamesdk.plugin.cloud.IPCServer;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserLoginEvent extends ObservableEvent {
    public static final String NAME = "userLogin";
    public static final String USER_LOGIN_BTN_DATA = "UserLoginEventLoginBtn";
    public static final int WEI_CHAT_TYPE = 1;
    public static final int PHONE_TYPE = 2;
    /**
     * App ids that, in the branch for one specific channel, add buttons 1, 2 and 0 after button 3;
     * the ids are boxed Integer so that Arrays.asList(...).contains matches the int app id after
     * autoboxing.
     */
    private Integer[] xiaomiLoginGame = {1006, 1007, 1009, 1022, 1024, 1032, 1036, 1029, 1031, 1033, 1037};

    @Override
    public void run() {
        LOG.i(NAME, "userLogin start");
        // Cloud mode bypasses every local login UI and leaves boundType unchanged, because it
        // returns before the reset at the end.
        if (CloudUtil.isCloud()) {
            LOG.i(NAME, "userLogin is cloud");
            ApiEventMsg event = new ApiEventMsg("login");
            IPCServer.getInstance().sendMessage(GsonUtil.bean2Json(event));
            LOG.i(NAME, "userLogin send message end");
            return;
        }

        if (Launcher.boundType == 0) {
            LoginInfo loginInfo = new LoginInfo();
            List<LoginBtnItem> items = new ArrayList<LoginBtnItem>();
            String channelStr = Launcher.mChannel;
            LOG.i("TAG", "UserLoginEvent run channelStr= " + channelStr);
            // Channel matching ignores case. This channel, or CHANNEL_LERONG together with app ids
            // 1006 to 1009, gets all four button codes 0 to 3 in ascending order, while every
            // channel in the long list below gets only code 3.
            if (channelStr.equalsIgnoreCase("leshi") || (channelStr.equalsIgnoreCase(ApiConstant.CHANNEL_LERONG) && (Launcher.mAppId == 1006 || Launcher.mAppId == 1007 || Launcher.mAppId == 1008 || Launcher.mAppId == 1009))) {
                items.add(new LoginBtnItem(0));
                items.add(new LoginBtnItem(1));
                items.add(new LoginBtnItem(2));
                items.add(new LoginBtnItem(3));
            } else if (channelStr.equalsIgnoreCase("iqiyi")
                    || channelStr.equalsIgnoreCase("cantvpay")
                    || channelStr.equalsIgnoreCase("leyou")
                    || channelStr.equalsIgnoreCase("lehaihai")
                    || channelStr.equalsIgnoreCase("tianqi")
                    || channelStr.equalsIgnoreCase("youhao")
                    || channelStr.equalsIgnoreCase("jiuyao") ||
                    channelStr.equalsIgnoreCase("niudao") ||
                    channelStr.equalsIgnoreCase("miguo") ||
                    channelStr.equalsIgnoreCase("tianyuyou") ||
                    channelStr.equalsIgnoreCase("landie") ||
                    channelStr.equalsIgnoreCase("yeshen") ||
                    channelStr.equalsIgnoreCase("haixinph") ||
                    channelStr.equalsIgnoreCase("kuaiyouph") ||
                    channelStr.equalsIgnoreCase("xiaoqi") ||
                    channelStr.equalsIgnoreCase("youxifan") ||
                    channelStr.equalsIgnoreCase("xiongmaowan") ||
                    channelStr.equalsIgnoreCase("tt")) {
                items.add(new LoginBtnItem(3));
            } else if (channelStr.equalsIgnoreCase("shiboyun")) {
                // Gets the same single button 3 as the list above, through its own branch.
                items.add(new LoginBtnItem(3));
            } else if (channelStr.equalsIgnoreCase("xiaomi")) {
                LOG.i("TAG", "UserLoginEvent into xiaomi");
                items.add(new LoginBtnItem(3));
                // Example: with app id 1007 the list becomes 3, 1, 2, 0; with an app id not in
                // xiaomiLoginGame it stays just 3.
                List<Integer> xiaomiLoginGamelList = Arrays.asList(xiaomiLoginGame);
                if(xiaomiLoginGamelList.contains(Launcher.mAppId)){
                    items.add(new LoginBtnItem(1));
                    items.add(new LoginBtnItem(2));
                    items.add(new LoginBtnItem(0));
                }
            } else {
                // Any channel not listed above gets 1, 2, 0 with no 3.
                items.add(new LoginBtnItem(1));
                items.add(new LoginBtnItem(2));
                items.add(new LoginBtnItem(0));
            }
            loginInfo.setLoginBtnItems(items);
            String message = GsonUtil.bean2Json(loginInfo);
            LOG.self().hzw("userLogin:"+message);
            // The button list is already stored under USER_LOGIN_BTN_DATA by the time
            // Launcher.userLogin is called.
            PreferenceUitl.getInstance(Launcher.activity).saveString(USER_LOGIN_BTN_DATA, message);
            Launcher.userLogin();
        } else if (Launcher.boundType == WEI_CHAT_TYPE) {
            Launcher.getInstance().showLoginWeichat(null);
        } else if (Launcher.boundType == PHONE_TYPE) {
            // Key events that the dialog reports through the callback are forwarded to
            // dispatchKeyEvent on the launcher's context.
            LoginTvDialog loginTvDialog = new LoginTvDialog(Launcher.getInstance().getContext(), new LoginTvDialog.TvDialogCallback() {
                @Override
                public void onDispatchKeyEvent(int keyCode, KeyEvent event) {
                    Launcher.getInstance().getContext().dispatchKeyEvent(event);
                }
            }, 0);
            loginTvDialog.show();
        }
        // The reset runs for every boundType value, including values that match no branch.
        Launcher.boundType = 0;
    }
}
