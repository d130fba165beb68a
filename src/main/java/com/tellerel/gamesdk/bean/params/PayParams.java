/*
 * Collects order values in fields that have no getters. Several setters fill fields with other
 * names: setProductId goes to productID, setMoney to amount, setRoleID to charid, setExtension to
 * extinfo and setNotifyUrl to notify_url. Unset fields stay null.
 */
package com.tellerel.gamesdk.bean.params;

/**
 * 支付参数（字段名即下单的参数名），金额单位为元
 */
public class PayParams {
    private String productName;
    private String productDesc;
    private String productID;
    private String amount;
    private String charid;
    private String role_name;
    private String level;
    private String server_id;
    private String server_name;
    private String notify_url;
    private String extinfo;
    private String gorder;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productID = productId;
    }

    /**
     * The amount is kept as the given text, with no number parsing or checking.
     */
    public void setMoney(String money) {
        this.amount = money;
    }

    /**
     * The capital ID in setRoleID and setServerID differs from the setRoleId spelling in
     * GameRoleParams.
     */
    public void setRoleID(String roleId) {
        this.charid = roleId;
    }

    public void setRoleName(String roleName) {
        this.role_name = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.level = roleLevel;
    }

    public void setServerID(String serverId) {
        this.server_id = serverId;
    }

    public void setServerName(String serverName) {
        this.server_name = serverName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notify_url = notifyUrl;
    }

    /**
     * The extension text is stored in extinfo.
     */
    public void setExtension(String extension) {
        this.extinfo = extension;
    }

    public void setGorder(String gorder) {
        this.gorder = gorder;
    }
}
