/*
 * Receives the game's role and server details as JSON and either forwards them to the IPC peer or
 * stores them locally.
 */
package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.stvgamesdk.plugin.bean.GameAccount;
import com.lordalia.stvgamesdk.plugin.cloud.ApiEventMsg;
import com.lordalia.stvgamesdk.plugin.cloud.IPCServer;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class GameAccountEvent extends ObservableEvent{

    public static final String NAME = "GameAccountEvent";
    public void run() {
        GameAccount gameAccount = GsonUtil.parseJsonToBean(getData(), GameAccount.class);
        // In cloud mode the four role and server fields go to the IPC peer as a setGameAccount
        // message. Otherwise the parsed account is turned back into JSON and saved through
        // GameAccount.saveAccountInfo. Because it is re-serialized, JSON keys that GameAccount
        // does not declare are left out of the stored string.
        if (CloudUtil.isCloud()) {
            LOG.i("GameAccountEvent", "LogoutEvent is cloud");
            ApiEventMsg msg = new ApiEventMsg("setGameAccount");
            Map<String, Object> value = new HashMap<String, Object>();
            value.put("roleName", gameAccount.getRoleName());
            value.put("roleId", gameAccount.getRoleId());
            value.put("serverId", gameAccount.getServerId());
            value.put("serverName", gameAccount.getServerName());
            msg.setValue(value);
            IPCServer.getInstance().sendMessage(GsonUtil.bean2Json(msg));
            LOG.i("GameAccountEvent", "LogoutEvent send message end");
        } else {
            String strAccountInfo = GsonUtil.bean2Json(gameAccount);
            LOG.i(NAME, strAccountInfo);
            GameAccount.saveAccountInfo(strAccountInfo);
        }
    }
}
