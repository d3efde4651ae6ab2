/*
 * Handles a logout request by choosing between an SDK logout or exit for third-party channels, a
 * server logout, and the launcher's exit dialog. userLogout returns when the launcher or its
 * context is missing. Otherwise it calls showExit only when UiName reports a showable or logout
 * screen. showExit first sends a refresh-UI message, then branches on the stored user name, the
 * UiName predicates, and whether Launcher.mChannel is in thirdLoginChannels.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.content.Context;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

import java.util.Arrays;

public class UserLogoutBySdkEvent extends ObservableEvent {
    public static final String NAME = "UserLogoutBySdkEvent";
    /**
     * Exact, case-sensitive channel names: isThirdLoginChannel uses contains, so, unlike the
     * equalsIgnoreCase checks in the login event, a channel spelled in a different case does not
     * count as third-party here.
     */
    public static String[] thirdLoginChannels = {"tt", "leyou", "xiaoqi", "youxifan", "lehaihai","xiongmaowan","tianqi","youhao","jiuyao","niudao","haixinph","kuaiyouph", "miguo", "tianyuyou", "landie", "yeshen"};

    @Override
    public void run() {
        userLogout();
    }

    public static void userLogout() {
        LOG.i(NAME, "开始执行注销1");
        if (Launcher.getInstance() == null || Launcher.getInstance().getContext() == null) {
            return;
        }
        LOG.i(NAME, "开始执行注销2");
        // isLogoutUi3 is not part of this gate, so it only affects which branch showExit takes.
        if (UiName.isCanShow() || UiName.isLogoutUi() || UiName.isLogoutUi2()) {
            showExit();
        }
    }

    /**
     * 退出
     */
    public static void showExit() {
        String userName = InitInfo.getUserName(Launcher.getInstance().getContext());
        LOG.i(NAME, "userName:" + userName);
        PluginMessage.sendRefreshUi();
        LOG.i(NAME, "showExit 1");
        LOG.i(NAME, "isLogoutUi->" + UiName.isLogoutUi());
        LOG.i(NAME, "showExit 2");
        // Branches are tried in order, and the first three need a non-empty user name. On a logout
        // screen, third-party channels log out through XYSDK, with any Throwable logged and
        // swallowed, while other channels get showExit(1).
        if (!StringUtils.isEmpty(userName) && UiName.isLogoutUi()) {
            LOG.i(NAME, "showExit 3");
            if (isThirdLoginChannel()) {
                try {
                    XYSDK.getInstance().logout();
                } catch (Throwable e) {
                    LOG.i(NAME, "注销异常 不影响其他逻辑:" + e.getMessage());
                }
            } else {
                Launcher.getInstance().showExit(1);
            }
        } else if (!StringUtils.isEmpty(userName) && UiName.isLogoutUi2()) {
            LOG.i(NAME, "isLogoutUi2");
            Launcher.userLogoutFromServer();
        } else if (!StringUtils.isEmpty(userName) && UiName.isLogoutUi3()) {
            LOG.i(NAME, "isLogoutUi5 userLogoutFromServer");
            Launcher.userLogoutFromServer();
        } else {
            // Reached when there is no user name or no matching logout screen: third-party
            // channels other than one exit through XYSDK, and all others get showExit(0).
            LOG.i(NAME, "showExit 4");
            if (!"xiaoqi".equals(Launcher.mChannel) && isThirdLoginChannel()) {
                try {
                    Context activity = Launcher.getInstance().getContext();
                    String pkName = activity.getPackageName();
                    if(!Launcher.mChannel.equalsIgnoreCase("tianyuyou")) {
                        // Packages whose name contains sango2 also call Launcher.onExit before the
                        // SDK exit, except on one channel.
                        if (pkName.contains("sango2")) {
                            Launcher.getInstance().onExit();
                        }
                    }
                    XYSDK.getInstance().exit();
                } catch (Throwable e) {
                    LOG.i(NAME, "退出异常 不影响其他逻辑:" + e.getMessage());
                }
            } else {
                Launcher.getInstance().showExit(0);
            }
        }
    }

    public static boolean isThirdLoginChannel() {
        boolean flag = false;
        // False when mChannel is null, so a missing channel falls through to the launcher dialogs.
        if (Launcher.mChannel != null && Arrays.asList(thirdLoginChannels).contains(Launcher.mChannel)) {
            flag = true;
        }
        return flag;
    }
}
