/*
 * Holds a game role's name, id, server id and server name, and keeps one account as a JSON string
 * in preferences under ACCOUNT_KEY. saveAccountInfo stores the caller's JSON as given, and
 * getAccountInfo reads it back and parses it into a GameAccount. Both reach the preference store
 * through the Launcher's context, so when Launcher.getInstance() is null saving does nothing and
 * reading yields null.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

public class GameAccount {

    public static final String ACCOUNT_KEY = "gameAccount";
    private static final String TAG = "GameAccount";
    private String roleName;
    private String roleId;
    private String serverId;
    private String serverName;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public GameAccount(String roleName, String roleId, String serverId, String serverName) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * The three-argument form leaves serverName null.
     */
    public GameAccount(String roleName, String roleId, String serverId) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    /**
     * The string is stored without any check, so any value, including an empty one, replaces what
     * was saved before.
     */
    public static void saveAccountInfo(String json) {
        if (Launcher.getInstance() != null) {
            PreferenceUitl.getInstance(Launcher.getInstance().getContext()).saveString(ACCOUNT_KEY, json);
        }
    }

    /**
     * Returns null when there is no Launcher instance or when the stored value is empty, which is
     * also the "" default when nothing was saved. Otherwise it returns whatever the parse
     * produces.
     */
    public static GameAccount getAccountInfo() {
        GameAccount accountInfo = null;
        if (Launcher.getInstance() != null) {
            String json = PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(ACCOUNT_KEY, "");
            if (!StringUtils.isEmpty(json)) {
                Log.e(TAG, json);
                accountInfo = GsonUtil.parseJsonToBean(json, GameAccount.class);
            }
        }
        return accountInfo;
    }
}
