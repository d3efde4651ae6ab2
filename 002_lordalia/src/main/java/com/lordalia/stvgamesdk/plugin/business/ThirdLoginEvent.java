/*
 * Handles a third-party login request by parsing the event's JSON data into a ThirdLogin bean;
 * when parsing yields an object, it passes the account and access token to
 * Launcher.callThirdLoginByGame with a trailing 0, and otherwise it only logs that the data was
 * empty.
 */
package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.ThirdLogin;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;

public class ThirdLoginEvent extends ObservableEvent {
    public static final String NAME = "ThirdLoginEvent";
    @Override
    public void run() {
        LOG.i(NAME, "开始执行");
        ThirdLogin thirdLogin = GsonUtil.parseJsonToBean(getData(), ThirdLogin.class);
        if (thirdLogin != null) {
            LOG.i(NAME, getData());
            Launcher.getInstance().callThirdLoginByGame(thirdLogin.getAccount(), thirdLogin.getAccessToken(), 0);
        }else{
            LOG.i(NAME, "数据为空");
        }
    }
}
