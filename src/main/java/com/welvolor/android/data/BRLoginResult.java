/*
 * Holds the login reply: user and game data, floating-menu items, notices to show after login, a
 * cover image with an optional link, and floating-button settings, each kept in its own nested
 * type. The flag methods turn the server's string fields into booleans by exact comparison with
 * "1", "2" or "3"; the phone checks build those strings from VALUE_ONE and VALUE_THREE. userData
 * and gameData start as empty objects and the lists as empty lists, so the getters give non-null
 * defaults unless these fields are set to null.
 */
package com.welvolor.android.data;

import android.text.TextUtils;

import com.welvolor.android.utils.BRUtils;

import java.util.Collections;
import java.util.List;

public class BRLoginResult {

    private UserData userData = new UserData();
    private GameData gameData = new GameData();
    /**
     * Collections.emptyList is immutable, so adding to the default list throws
     * UnsupportedOperationException.
     */
    private List<FloatItem> floatItemData = Collections.emptyList();
    private List<Notice> noticeData = Collections.emptyList();// 登陆成功，显示的游戏公告
    /**
     * Null when the reply has no cover; hasKfPic checks both this object and its picture URL.
     */
    private CoverData kfPicData = null; // 首次登陆客服链接封面图和触发链接
    private ControlGuide floatConfData = null;// 悬浮球配置

    public UserData getUserData() {
        return userData;
    }

    public GameData getGameData() {
        return gameData;
    }

    public CoverData getKfPicData() {
        return kfPicData;
    }

    public List<FloatItem> getFloatItemData() {
        return floatItemData;
    }

    public List<Notice> getNoticeData() {
        return noticeData;
    }

    public boolean hasIdentify() {
        if (BRUtils.isNotEmpty(userData)) {
            String isShowIdentify = userData.isShowIdentify;
            // Both "1" and "2" count as having identity information; isIdentifyShown tells the two
            // apart.
            if (TextUtils.equals(isShowIdentify, "1") || TextUtils.equals(isShowIdentify, "2")) { // 1 弹框，2不弹框
                return true;
            }
        }
        return false;
    }

    public boolean isIdentifyShown() {
        if (BRUtils.isNotEmpty(userData)) {
            String isShowIdentify = userData.isShowIdentify;
            // Only "1" means the dialog is shown, so "2" returns false here while hasIdentify
            // returns true.
            if (TextUtils.equals(isShowIdentify, "1")) {
                return true;
            }
        }
        return false;
    }

    public boolean isPhoneVisible() {
        // VALUE_ONE + "" builds the string "1" to compare with the string field.
        return BRUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowPhone, VALUE_ONE + "");
    }

    public boolean isPhoneBindVisible() {
        // The same test against "3" for the bind entry; an isShowPhone of "2" satisfies neither
        // method.
        return BRUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowPhone, VALUE_THREE + "");
    }

    public boolean isTrumpetOpen() {
        if (BRUtils.isNotEmpty(userData)) {
            // Open unless closeTrumpet is "1" and trumpetData is present: closeTrumpet "1" with no
            // trumpetData still returns true, and any other closeTrumpet returns true.
            return !TextUtils.equals(userData.closeTrumpet, VALUE_ONE + "") || BRUtils.isEmpty(userData.trumpetData);
        }

        return false;
    }

    public boolean hasKfPic() {
        // Needs both the cover object and a non-empty picture URL; the skip URL is optional, see
        // hasSkipUrl.
        return BRUtils.isNotEmpty(kfPicData) && BRUtils.isNotEmpty(kfPicData.getPicUrl());
    }

    public boolean hasWelfareTips() {
        // Each level is checked in turn, so a missing welfareTips or list short-circuits before it
        // is dereferenced.
        return BRUtils.isNotEmpty(floatConfData) && BRUtils.isNotEmpty(floatConfData.welfareTips)
                && BRUtils.isNotEmpty(floatConfData.welfareTips.list);
    }

    public ControlGuide getFloatConf() {
        return floatConfData;
    }

    @Override
    public String toString() {
        return "BRLoginResult{" +
                "userData=" + userData +
                ", gameData=" + gameData +
                ", floatItemData=" + floatItemData +
                ", noticeData=" + noticeData +
                '}';
    }

    /**
     * Numeric forms of the flag values, turned into strings by the phone checks.
     */
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_THREE = 3;


    /**
     * One notice after login, with an id, a title and a page URL.
     */
    public static class Notice {
        private String id;
        private String title;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Notice{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Game information from the reply; only the name is kept.
     */
    public static class GameData {
        private String gameName;

        public String getGameName() {
            return gameName;
        }

        @Override
        public String toString() {
            return "GameData{" +
                    "gameName='" + gameName + '\'' +
                    '}';
        }
    }

    /**
     * Account, tokens and flag strings for the logged-in user; trumpetData is the only field with
     * a setter, so the trumpet record can be replaced after login.
     */
    public static class UserData {
        private String account; // 用户账号
        private String userToken; // 用户端token
        private String userId; // 用户ID
        private String gameToken;// 游戏token
        private String isShowPhone;// 是否展示绑定手机
        private String isShowIdentify;
        private String closeTrumpet; // 是否关闭小喇叭
        private TrumpetInfo trumpetData; // 小喇叭的信息，包含参数

        public String getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getGameToken() {
            return gameToken;
        }

        public TrumpetInfo getTrumpetData() {
            return trumpetData;
        }

        public void setTrumpetData(TrumpetInfo trumpetData) {
            this.trumpetData = trumpetData;
        }

        @Override
        public String toString() {
            return "UserData{" +
                    "account='" + account + '\'' +
                    ", userToken='" + userToken + '\'' +
                    ", userId='" + userId + '\'' +
                    ", gameToken='" + gameToken + '\'' +
                    ", isShowPhone='" + isShowPhone + '\'' +
                    ", isShowIdentify='" + isShowIdentify + '\'' +
                    ", closeTrumpet='" + closeTrumpet + '\'' +
                    '}';
        }
    }


    /**
     * Cover picture URL plus an optional skip URL.
     */
    public static class CoverData {
        private String picUrl;
        private String skipUrl;

        public String getPicUrl() {
            return picUrl;
        }


        public String getSkipUrl() {
            return skipUrl;
        }

        /**
         * True only when the skip URL is not empty.
         */
        public boolean hasSkipUrl() {
            return BRUtils.isNotEmpty(getSkipUrl());
        }

        @Override
        public String toString() {
            return "CoverData{" +
                    "picUrl='" + picUrl + '\'' +
                    ", skipUrl='" + skipUrl + '\'' +
                    '}';
        }
    }

    /**
     * Floating-menu entry with a name, two icons and a target URL; the no-argument constructor
     * leaves every field null.
     */
    public static class FloatItem {
        private String name;
        private String iconA;
        private String iconB;
        private String url;

        public FloatItem() {

        }

        public FloatItem(String name, String iconA, String iconB, String url) {
            this.name = name;
            this.iconA = iconA;
            this.iconB = iconB;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getIconA() {
            return iconA;
        }

        public String getIconB() {
            return iconB;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "FloatItem{" +
                    "name='" + name + '\'' +
                    ", iconA='" + iconA + '\'' +
                    ", iconB='" + iconB + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }


    /**
     * Floating-button settings, read through public fields: an icon and optional welfare tips.
     */
    public static class ControlGuide {
        public String floatIcon;
        public GuideData welfareTips;

        /**
         * A tip group with a key and its images; hasWelfareTips needs this list to be non-empty.
         */
        public static class GuideData {
            public String key;
            public List<GuideImage> list;

            @Override
            public String toString() {
                return "GuideData{" +
                        "key='" + key + '\'' +
                        ", list=" + list +
                        '}';
            }
        }

        /**
         * One tip image in a landscape and a portrait version.
         */
        public static class GuideImage {
            public String landPic;
            public String portPic;

            @Override
            public String toString() {
                return "GuideImage{" +
                        "landPic='" + landPic + '\'' +
                        ", portPic='" + portPic + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "ControlGuide{" +
                    "floatIcon='" + floatIcon + '\'' +
                    ", welfareTips=" + welfareTips +
                    '}';
        }
    }
}
