package com.lordalia.stvgamesdk.plugin.cloud;

import java.util.Map;

/**
 * A message between the plugin and the cloud-game host, sent as JSON:
 * {"event":"login","value":{...}}. Events sent: login, logout, pay, setGameAccount; received:
 * login, paySuccess, payFailure, logoutSuccess, logoutFailure.
 */
public class ApiEventMsg {

    private String event;
    private Map<String, Object> value;

    public ApiEventMsg(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public Map<String, Object> getValue() {
        return value;
    }

    public void setValue(Map<String, Object> value) {
        this.value = value;
    }
}
