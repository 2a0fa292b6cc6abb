/*
 * Plain holder for a game role's server, role, level and account identifiers, with public fields
 * plus getters and setters. AIHelp.updateUserInfo reads the user id, role name, server id and
 * level from it.
 */
package com.fendanix.sdk.implement;

public class RoleInfo {

    public String serverId;

    public String roleId;

    public String roleName;

    /**
     * Defaults to 0 when never set, while the String fields default to null.
     */
    public int roleLevel;

    public String userId;

    /**
     * Not read by AIHelp.updateUserInfo, which uses roleName as the user name.
     */
    public String userName;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
