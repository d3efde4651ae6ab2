/*
 * Unwraps the event's JSON data as a plain string and hands it to Launcher.onMessage with no
 * further checks.
 */
package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;

public class OnMessageEvent extends ObservableEvent{

    public static final String NAME = "OnMessageEvent";

    public void run() {
        String data = GsonUtil.parseJsonToBean(getData(), String.class);
        Launcher.getInstance().onMessage(data);
    }
}
