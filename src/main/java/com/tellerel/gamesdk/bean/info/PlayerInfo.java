/*
 * Carries the player's id, token, name, idcard and pi for the game, each with a plain getter and
 * setter and null until set.
 */
package com.tellerel.gamesdk.bean.info;

/**
 * 交给游戏的玩家信息
 */
public class PlayerInfo {
    private String playerId;
    private String token;
    private String name;
    private String idcard;
    private String pi;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    @Override
    public String toString() {
        // Only playerId and name are printed; token, idcard and pi stay out of logged text.
        return "PlayerInfo{playerId='" + playerId + "', name='" + name + "'}";
    }
}
