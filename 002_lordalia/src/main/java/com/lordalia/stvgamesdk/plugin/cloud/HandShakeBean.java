package com.lordalia.stvgamesdk.plugin.cloud;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * First message after the OkSocket connection is made, telling the host which game is on the
 * other end: {"event":"handShake","value":{"packageName":"..."}}.
 */
public class HandShakeBean extends MsgDataBean {

    public HandShakeBean() {
        super(handShakeJson());
    }

    private static String handShakeJson() {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("packageName", Launcher.activity != null ? Launcher.activity.getPackageName() : "");
        ApiEventMsg msg = new ApiEventMsg("handShake");
        msg.setValue(value);
        return GsonUtil.bean2Json(msg);
    }
}
