/*
 * Collects the user id and the role's id, name, level and server in private fields. Only setters
 * exist, so nothing in this class reads the values back.
 */
package com.yp.mutilbase;

/**
 * Plain holder for the role that is passed to enterServer and createRole.
 */
public class RoleReportInfo {

    private String userId;

    private String roleId;

    private String roleName;

    /**
     * roleLevel is an int, so an unset level is 0.
     */
    private int roleLevel;

    private String serverId;

    private String serverName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
