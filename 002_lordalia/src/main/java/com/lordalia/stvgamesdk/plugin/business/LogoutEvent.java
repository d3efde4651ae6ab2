/*
 * Handles the LogoutEventExit event by parsing its data as an Integer exit type. In cloud mode
 * that type is sent to the IPC peer inside a logout message. Otherwise it goes to
 * Launcher.onShowExit, so the same value drives the exit in both modes.
 */
package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.cloud.ApiEventMsg;
import com.lordalia.stvgamesdk.plugin.cloud.IPCServer;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class LogoutEvent extends ObservableEvent{

    public static final String NAME = "LogoutEventExit";
    public void run() {
        LOG.i(NAME, "LogoutEvent start");
        Integer type = GsonUtil.parseJsonToBean(getData(), Integer.class);
        LOG.i("exit Type",type+"");
        if (CloudUtil.isCloud()) {
            LOG.i(NAME, "LogoutEvent is cloud");
            ApiEventMsg msg = new ApiEventMsg("logout");
            Map<String, Object> value = new HashMap<String, Object>();
            value.put("type", type);
            msg.setValue(value);
            IPCServer.getInstance().sendMessage(GsonUtil.bean2Json(msg));
            LOG.i(NAME, "LogoutEvent send message end");
        } else {
            Launcher.getInstance().onShowExit(type);
        }
    }
}
