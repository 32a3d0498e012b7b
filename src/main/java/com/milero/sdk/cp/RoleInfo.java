/*
 * Holds the role a caller passes in: role id, name and level, plus server id and name. The values
 * sit in public fields that plain getters and setters mirror.
 */
package com.milero.sdk.cp;

/**
 * 角色信息(传入)
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    /**
     * roleLevel is an int, so an unset level reads as 0, while the string fields read as null
     * until they are set.
     */
    public int roleLevel;
    public String serverId;
    public String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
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
}
