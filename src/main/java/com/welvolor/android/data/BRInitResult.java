/*
 * Holds the init reply: game and channel ids, login mode, title, the anti-addiction, privacy,
 * agreement and password-recovery page URLs, update settings, an auth box name and a platform map.
 * Flags arrive as strings and are read by exact comparison with "1" or "3", so null or any other
 * value counts as false for the "1" tests. isChannelInvalid checks the platform map against the
 * platform that ConfigStore reports.
 */
package com.welvolor.android.data;

import android.text.TextUtils;

import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.utils.BRUtils;

import java.util.Map;

public class BRInitResult {
    private String gameId;
    private String channelId;
    private String loginMode;
    private String sdkTitle;
    private String fcmUrl; //防沉迷界面跳转的URL
    private String ysUrl; // 隐私界面跳转的URL
    private String xyUrl; // 协议界面跳转的URL
    private String getPwdUrl;
    private UpGame upGame;

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Only the exact string "1" turns login mode on; null, "0" or "2" do not.
     */
    public boolean isLoginMode() {
        return TextUtils.equals(loginMode, "1");
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public String getFcmUrl() {
        return fcmUrl;
    }

    public String getYsUrl() {
        return ysUrl;
    }

    public String getXyUrl() {
        return xyUrl;
    }
    public String getPwdUrl() {
        return getPwdUrl;
    }

    public boolean isGameUp() {
        // Needs upGame to be present and isUp to be exactly "1".
        return BRUtils.isNotEmpty(upGame) && TextUtils.equals(upGame.isUp, "1");
    }

    public boolean canDownloadGame() {
        // Any isUp except "3", null included, allows a download, provided upGame exists and
        // getDownloadUrl is not empty.
        return BRUtils.isNotEmpty(upGame) && !TextUtils.equals(upGame.isUp, "3") && BRUtils.isNotEmpty(getDownloadUrl());
    }

    public String getDownloadUrl() {
        // Returns an empty string when upGame is absent; otherwise dUrl passed through fmtNull.
        return BRUtils.isNotEmpty(upGame) ? BRUtils.fmtNull(upGame.dUrl) : "";
    }


    @Override
    public String toString() {
        return "BRInitResult{" +
                "gameId='" + gameId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", loginMode='" + loginMode + '\'' +
                ", sdkTitle='" + sdkTitle + '\'' +
                ", fcmUrl='" + fcmUrl + '\'' +
                ", ysUrl='" + ysUrl + '\'' +
                ", xyUrl='" + xyUrl + '\'' +
                ", getPwdUrl='" + getPwdUrl + '\'' +
                ", upGame=" + upGame +
                ", authBox=" + authBox +
                '}';
    }

    /**
     * 游戏版本更新相关参数
     */
    public static class UpGame {
        private String isUp; //是否升级

        private String dUrl; //下载地址

        @Override
        public String toString() {
            return "UpGame{" +
                    "isUp='" + isUp + '\'' +
                    ", dUrl='" + dUrl + '\'' +
                    '}';
        }
    }

    /**
     * Holds this package name as a default until another value is set on the field.
     */
    private String authBox = "com.brgame.store.debug"; // 授权盒

    private String boxTGUrl ="";

    public String getAuthBox() {
        return authBox;
    }

    public String getBoxTGUrl() {
        return boxTGUrl;
    }


    private Map<String, String> platforms; // 平台类型

    public Map<String, String> getPlatforms() {
        return platforms;
    }

    /**
     * 服务端下发了平台列表，且其中没有当前平台
     */
    public boolean isChannelInvalid() {
        // A null or empty platform map never marks the channel invalid; with keys a and b and
        // configured platform c the result is true.
        return BRUtils.isNotEmpty(platforms) && !platforms.containsKey(ConfigStore.getSdkPlatform());
    }
}
