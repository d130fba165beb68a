/*
 * Collects role report values in fields that have no getters. The setters use camel-case names but
 * fill fields with other names: roleId goes to charid, roleName to role_name, roleLevel to level
 * and serverId to server_id.
 */
package com.tellerel.gamesdk.bean.params;

/**
 * 角色上报参数（字段名即上报的参数名）
 */
public class GameRoleParams {
    private int reportId;
    private String charid;
    private String role_name;
    private String level;
    private String power;
    private String server_id;
    private String server_name;

    /**
     * reportId is the only numeric field; every other value is kept as a String.
     */
    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public void setRoleId(String roleId) {
        this.charid = roleId;
    }

    public void setRoleName(String roleName) {
        this.role_name = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.level = roleLevel;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setServerId(String serverId) {
        this.server_id = serverId;
    }

    public void setServerName(String serverName) {
        this.server_name = serverName;
    }
}
