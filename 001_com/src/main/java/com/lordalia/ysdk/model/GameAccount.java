package com.lordalia.ysdk.model;

import java.io.Serializable;

/**
 * 游戏角色信息。GameAccountEvent 把它以 JSON 交给插件，roleCreate 把它放进广播的 Intent 中。
 */
public class GameAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roleName;
    private String roleId;
    private String serverId;
    private String serverName;

    public GameAccount(String roleName, String roleId, String serverId, String serverName) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
        this.serverName = serverName;
    }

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

    @Override
    public String toString() {
        return "GameAccount{" +
                "roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
