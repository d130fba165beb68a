/*
 * Mutable role record that the game fills with chained setters and passes to the SDK, for example
 * in role reports. Every string field starts with a placeholder, "0" or "无", so unset fields still
 * carry a value. The two enums hold a numeric reporting code as text in value(). Field names
 * double as parameter names, so MapUtils.toMap can turn a role into request parameters, keyed by
 * field name.
 */
package com.welvolor.android.bean;

/**
 * 角色信息（字段名与属性名一致，支付时按名字合并到订单）
 */
public class BRSdkRole {

    /**
     * The defaults keep every field non-null until a setter stores null; MapUtils.toMap then drops
     * that key.
     */
    private String roleId = "0";
    private String roleName = "无";
    private String roleLevel = "0";
    private String serverId = "0";
    private String serverName = "无";
    private String balance = "0";
    private String createTime = "0";
    private String partyId = "0";
    private String partyName = "无";
    private String vipLevel = "0";
    private String rolePower = "0";
    private String reincarnation = "0";
    private String profession = "无";
    /**
     * roleEvent defaults to other (code "0") and gender to unknown (code "0").
     */
    private Event roleEvent = Event.other;
    private Gender gender = Gender.unknown;

    public String getRoleId() {
        return roleId;
    }

    /**
     * Setters return this so calls chain, for example new
     * BRSdkRole().setRoleId("7").setRoleLevel("30").
     */
    public BRSdkRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public BRSdkRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * Levels, balance and power are stored as strings, so the game formats its numbers before
     * setting them.
     */
    public BRSdkRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public BRSdkRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public BRSdkRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getBalance() {
        return balance;
    }

    public BRSdkRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public BRSdkRole setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getPartyId() {
        return partyId;
    }

    public BRSdkRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public BRSdkRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public BRSdkRole setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public String getRolePower() {
        return rolePower;
    }

    public BRSdkRole setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public BRSdkRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public String getProfession() {
        return profession;
    }

    public BRSdkRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public Event getRoleEvent() {
        return roleEvent;
    }

    public BRSdkRole setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
        return this;
    }

    public Gender getGender() {
        return gender;
    }

    public BRSdkRole setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    /**
     * 上报时机
     */
    public enum Event {
        /** 创建角色 */
        create("1"),
        /** 进入游戏 */
        online("2"),
        /** 退出游戏 */
        offline("3"),
        /** 其他 */
        other("0");

        /**
         * The code sent for this event is separate from the constant name; for example,
         * online.name() is "online" but online.value() is "2".
         */
        private final String value;

        Event(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * 角色性别
     */
    public enum Gender {
        unknown("0"),
        male("1"),
        female("2");

        /**
         * Numeric code as text; for example, female.value() returns "2".
         */
        private final String value;

        Gender(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
