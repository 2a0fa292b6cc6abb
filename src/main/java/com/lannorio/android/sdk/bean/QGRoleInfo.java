/*
 * A plain holder for the role fields the game fills in before it reports a role; every field is a
 * String, the levels included, and none is checked or parsed here.
 */
package com.lannorio.android.sdk.bean;

/** A game role as the game reports it; party name and balance stay null unless set. */
public class QGRoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Levels are kept as text, so whatever form the game gives passes through unchanged.
     */
    private String roleLevel;
    private String serverName;
    private String vipLevel;
    private String rolePartyName;
    private String roleBalance;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public String getRolePartyName() { return rolePartyName; }
    public String getRoleBalance() { return roleBalance; }
}
