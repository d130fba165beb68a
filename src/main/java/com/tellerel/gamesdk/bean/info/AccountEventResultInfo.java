/*
 * Carries one account event for the game: an event type, a status code, a message and the player.
 * Every field is set through a setter and starts at 0 or null.
 */
package com.tellerel.gamesdk.bean.info;

/**
 * 交给游戏的账号事件：1000-1002 登录成功/失败/取消，1003-1005 切换账号，1006-1008 登出
 */
public class AccountEventResultInfo {
    private int eventType;
    private int statusCode;
    private String msg;
    private PlayerInfo playerInfo;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    @Override
    public String toString() {
        // The player part is printed by PlayerInfo's own toString, which shows only the player's
        // id and name.
        return "AccountEventResultInfo{eventType=" + eventType + ", statusCode=" + statusCode
                + ", msg='" + msg + "', playerInfo=" + playerInfo + '}';
    }
}
