/*
 * Holds a game's id, game key and pay key, set by the constructor; the fields stay public and
 * writable.
 */
package com.tellerel.gamesdk;

/**
 * 游戏在聚合后台的 id 和密钥
 */
public class GameInfoSetting {
    public String gameid;
    public String gamekey;
    public String paykey;

    public GameInfoSetting(String gameid, String gamekey, String paykey) {
        this.gameid = gameid;
        this.gamekey = gamekey;
        this.paykey = paykey;
    }
}
