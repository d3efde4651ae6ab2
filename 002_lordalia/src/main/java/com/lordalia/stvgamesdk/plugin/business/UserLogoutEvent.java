package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.cloud.ApiEventMsg;
import com.lordalia.stvgamesdk.plugin.cloud.IPCServer;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主的 "userLogout" 事件（游戏请求注销当前账号，不带数据）：向服务器注销，
 * 结果经 Launcher.logoutSuccess / logoutFailed 回调给游戏。云端时交给云端宿主处理。
 */
public class UserLogoutEvent extends ObservableEvent {

    public static final String NAME = "userLogout";

    @Override
    public void run() {
        LOG.i(NAME, "userLogout start");
        if (CloudUtil.isCloud()) {
            LOG.i(NAME, "userLogout is cloud");
            ApiEventMsg msg = new ApiEventMsg("logout");
            Map<String, Object> value = new HashMap<String, Object>();
            // 1 为注销（0 为退出），与 LogoutEvent 的退出方式一致
            value.put("type", 1);
            msg.setValue(value);
            IPCServer.getInstance().sendMessage(GsonUtil.bean2Json(msg));
            LOG.i(NAME, "userLogout send message end");
        } else {
            Launcher.userLogoutFromServer();
        }
    }
}
