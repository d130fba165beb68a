/*
 * Holds the SDK's process-wide state in one eagerly created singleton: three separate key/value
 * maps (local config, remote/channel config and device info), plus the parsed init, area-code,
 * login and real-name results and the current role. Loaders merge JSON text into the maps, setters
 * write single keys, and parse methods turn server JSON into beans. Most reads go through static
 * getters that fetch one key with a caller-supplied fallback. The token, user id and logged-in
 * flag are all derived from the stored login result, so clearing that one field logs the user out
 * for every reader at once.
 */
package com.welvolor.android.core;

import android.text.TextUtils;

import com.brplug.brgame.BRNative;
import com.brplug.encrypt.BRRSA;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.data.AreaCode;
import com.welvolor.android.data.BRInitResult;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.data.BRSdkConfig;
import com.welvolor.android.data.IdCardResult;
import com.welvolor.android.platform.BaseChannel;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigStore {
    /**
     * Singleton
     */
    private static ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }

    //Device equipment
    private BRHashMap deviceInfo = new BRHashMap();
    /**
     * Filled only by loadRemoteConfig and read through getRemoteValue, for example the brChannel
     * key that picks the platform class. It is kept apart from config, so a remote key never
     * shadows a local key with the same name.
     */
    private BRHashMap remoteConfig = new BRHashMap();
    //configure
    private BRHashMap config = new BRHashMap();

    //result
    private BRInitResult initResult;
    /**
     * Grows with every parseAreaCodes call and is never cleared here; getAreaCodes hands out this
     * same list object.
     */
    private List<AreaCode> areaCodes = new ArrayList<>();
    //result
    private BRLoginResult loginResult;
    /**
     * Set by parseRealName and left unchanged when parsing throws.
     */
    private IdCardResult realNameResult;
    //role
    private BRSdkRole role;


    /**
     * Private so the eagerly created instance is the only one.
     */
    private ConfigStore() {
    }


    //Signature Profile
    public void loadSignConfig(String config) {
        // Everything sits in one try block, so a parse or decrypt failure is logged and swallowed.
        // Any keys merged before the failure stay in place.
        try {
            if (isDebug()) {
                BRLogger.d("%s", config);
            }

            // Plain entries are merged first so the Sign value is available to the read below.
            BRJson.toBRMap(config, this.config);
            //decrypt and replace
            String sign = getConfigValue("Sign", "");
            // The Sign entry is decrypted with the embedded public key, and the resulting JSON is
            // merged into the same map. The decrypted keys therefore sit beside the plain ones,
            // and for shared names they are merged after them.
            BRJson.toBRMap(new BRRSA("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXVfYj8uxD08XhVbHOCMRW2FmY21PdAokpnWB1HNCDn4TBu7N/eNvV6MRgGAZyhFAq3okPy4FMVLCP7YX8bt/kU1kkQT2su0+m6wTivkMD6WIpij8nJjLuhk2HHeMptzfwdFecfGNnDYSzCUqUCzkB/ghBfqZQl5o31ttlwIYlyQIDAQAB")
                    .decryptByPublic(sign), this.config);

            //[ddd]
            this.config.put("ddd", BRNative.ddd());
            // Runs unconditionally after ddd is stored, unlike the debug-gated log of the raw
            // input above.
            BRLogger.d("%s", this.config);
        } catch (Throwable tr) {
            BRLogger.e(tr, "Sign config failed", config);
        }
    }
    //configuration file
    public void loadConfig(String config) {
        try {
            if (isDebug()) {
                BRLogger.d("%s", config);
            }

            // Merges into the same map as the signature config. Init calls this after
            // loadSignConfig, so these entries are merged later.
            BRJson.toBRMap(config, this.config);
        } catch (Throwable tr) {
            BRLogger.e(tr, "Configuration failed", config);
        }
    }
    //Remote configuration
    public void loadRemoteConfig(String config) {
        try {
            if (isDebug()) {
                BRLogger.d("%s", config);
            }

            // Called twice during init, first with the channel config and then with the channel
            // asset. A failure here is only a warning, so the remote defaults stay in force.
            BRJson.toBRMap(config, remoteConfig);
        } catch (Throwable tr) {
            BRLogger.w(tr, "Configuration failed: %s", config);
        }
    }

    public void setAppId(String appId) {
        config.put("AppId", appId);
    }

    public void setAppKey(String appKey) {
        config.put("AppKey", appKey);
    }

    public void setLanguage(String language) {
        config.put("Language", BRUtils.fmtNull(language));
    }

    public void setChannelCode(String channelCode) {
        deviceInfo.put("channelCode", channelCode);
    }

    public void setOaid(String oaid) {
        deviceInfo.put("deviceOAID", oaid);
    }

    public void setSplashShown(boolean splashShown) {
        // Stored in config rather than deviceInfo, and read back by isSplashShown.
        config.put("splashShown", splashShown);
    }

    public void setSdkPlatform(String sdkPlatform) {
        deviceInfo.put("sdkPlatform", sdkPlatform);
    }

    public void setPaymentCode(String paymentCode) {
        deviceInfo.put("paymentCode", paymentCode);
    }

    public void setInstallId(String installId) {
        deviceInfo.put("installId", installId);
    }

    public void setMacAddress(String macAddress) {
        deviceInfo.put("macAddress", macAddress);
    }

    public void setAndroidId(String androidId) {
        deviceInfo.put("androidId", androidId);
    }

    public void setAndroidImei(String androidImei) {
        deviceInfo.put("androidIMEI", androidImei);
    }

    public void setSysFontScale(float sysFontScale) {
        deviceInfo.put("sysFontScale", sysFontScale);
    }

    public void setFloatState(boolean floatState) {
        deviceInfo.put("floatState", floatState);
    }

    public void setSingleBrsdk(boolean singleBrsdk) {
        deviceInfo.put("singleBrsdk", singleBrsdk);
    }

    public void parseInitResult(JSONObject result) {
        try {
            BRLogger.d("%s", result);
            // A failed parse keeps the previous initResult. While it stays null,
            // SdkManager.showSplash keeps polling.
            initResult = BRJson.toBean(result, new BRInitResult());
            BRLogger.d("InitResult: %s", initResult);
        } catch (Throwable tr) {
            BRLogger.e(tr, "Initialization parsing failed");
        }
    }

    public void parseAreaCodes(JSONArray result) {
        try {
            BRLogger.d("%s", result);
            // Elements that are not objects come back from optJSONObject as null and are passed to
            // toBean as is. An exception stops the loop but keeps the entries already added.
            for (int i = 0; i < result.length(); i++) {
                JSONObject ac = result.optJSONObject(i);
                areaCodes.add(BRJson.toBean(ac, new AreaCode()));
            }
            BRLogger.d("AreaCode: %s", areaCodes);
        } catch (Throwable tr) {
            BRLogger.e(tr, "Phone area code failed.");
        }
    }

    public void parseLoginResult(JSONObject result) {
        try {
            BRLogger.d("%s", result);
            // Replaces any previous login; the token, user id and logged-in flag are all derived
            // from this field.
            loginResult = BRJson.toBean(result, new BRLoginResult());
            BRLogger.d("LoginResult: %s", loginResult);
        } catch (Throwable tr) {
            BRLogger.e(tr, "Login parsing failed");
        }
    }

    public void setRole(BRSdkRole role) {
        this.role = role;
    }

    public void clearLogin() {
        // After this, getToken returns an empty string, so isLoggedIn turns false.
        loginResult = null;
    }

    public void parseRealName(JSONObject result) {
        try {
            BRLogger.d("%s", result);
            realNameResult = BRJson.toBean(result, new IdCardResult());
            BRLogger.d("IDResult: %s", realNameResult);
        } catch (Throwable tr) {
            BRLogger.e(tr, "Real-name resolution failed");
        }
    }

    /**
     * The static getters below are thin wrappers over these three lookups, each naming its key and
     * fallback. The caller's default fixes T; for example, getSplashMode passes 2 and reads an
     * int.
     */
    public static <T> T getConfigValue(String key, T default_) {
        return getInstance().config.get(key, default_);
    }

    public static <T> T getRemoteValue(String key, T default_) {
        return getInstance().remoteConfig.get(key, default_);
    }

    public static <T> T getDeviceValue(String key, T default_) {
        return getInstance().deviceInfo.get(key, default_);
    }

    public static String getPlatform() {
        return getInstance().config.get("Platform", "");
    }

    public static boolean isDebug() {
        // Reads the ddd entry that loadSignConfig stores from BRNative.ddd(); before that entry
        // exists it answers false.
        return getInstance().config.get("ddd", false);
    }

    public static int getSplashMode() {
        return getInstance().config.get("Splash", 2);
    }

    public static int getSplashType() {
        return getInstance().config.get("SplashType", 1);
    }

    public static String getAppId() {
        return getConfigValue("AppId", "");
    }

    public static String getAppKey() {
        return getConfigValue("AppKey", "");
    }

    public static String getLanguage() {
        // Falls back to zh-CN, so isChinese is true until another language is stored.
        return getConfigValue("Language", "zh-CN");
    }

    public static boolean isChinese() {
        // Exact match only, so a value such as zh-TW or zh-cn gives false.
        return TextUtils.equals(getLanguage(), "zh-CN");
    }

    public static String getPlatformClassName() {
        // Names the channel class that SdkManager instantiates by reflection. Without a brChannel
        // entry, the base channel class itself is used.
        return getRemoteValue("brChannel", BaseChannel.class.getName());
    }

    public static String getUserPhoneUrl(String api) {
        // Each URL getter takes its base from config, falls back to a BRSdkConfig constant, and
        // joins the api path through BRUtils.fmtUrl.
        return BRUtils.fmtUrl(getConfigValue("UserPhone", BRSdkConfig.userPhone), api);
    }

    public static String getUserApiUrl(String api) {
        return BRUtils.fmtUrl(getConfigValue("UserApi", BRSdkConfig.userApi), api);
    }

    public static String getPayUrl(String api) {
        return BRUtils.fmtUrl(getConfigValue("PayPhone", BRSdkConfig.payPhone), api);
    }

    public static String getSdkWebUrl(String api) {
        String host = getConfigValue("SDKWebHost", BRSdkConfig.sdkHost);
        //backup
        if (BRUtils.isEmpty(host)) {
            // With no web host configured, the user phone base is reused with user.phone swapped
            // for sdk. A base whose host starts with user.phone. yields one starting with sdk.,
            // and a base without that text comes back unchanged.
            host = getUserPhoneUrl("").replace("user.phone", "sdk");
        }
        return BRUtils.fmtUrl(host, api);
    }

    public static String getOaid() {
        return getInstance().deviceInfo.get("deviceOAID", "");
    }

    public static boolean isSplashShown() {
        return getInstance().config.get("splashShown", false);
    }

    public static String getChannelCode() {
        return getInstance().deviceInfo.get("channelCode", "");
    }

    public static String getSdkPlatform() {
        return getInstance().deviceInfo.get("sdkPlatform", "yxchannelmain");
    }

    public static String getPaymentCode() {
        return getInstance().deviceInfo.get("paymentCode", "boRan");
    }

    public static String getInstallId() {
        return getInstance().deviceInfo.get("installId", "");
    }

    public static String getMacAddress() {
        return getInstance().deviceInfo.get("macAddress", "");
    }

    public static String getAndroidId() {
        return getInstance().deviceInfo.get("androidId", "");
    }

    public static String getAndroidImei() {
        return getInstance().deviceInfo.get("androidIMEI", "");
    }

    public static float getSysFontScale() {
        return getInstance().deviceInfo.get("sysFontScale", 1F);
    }

    public static boolean isFloating() {
        return getInstance().deviceInfo.get("floatState", false);
    }

    public static boolean isSingleBrsdk() {
        return getInstance().deviceInfo.get("singleBrsdk", false);
    }

    public static boolean isLoggedIn() {
        // True exactly when a stored login result with trumpet data carries a non-empty token.
        return BRUtils.isNotEmpty(getToken());
    }

    public static String getUserId() {
        // Returns an empty string when no login result is stored.
        return BRUtils.isNotEmpty(getLoginResult()) ? getLoginResult().getUserData().getUserId() : "";
    }

    public static String getToken() {
        // Both the login result and its trumpet data must be present; if either is missing, the
        // token is an empty string.
        return BRUtils.isNotEmpty(getLoginResult()) && BRUtils.isNotEmpty(getLoginResult().getUserData().getTrumpetData()) ?
                getLoginResult().getUserData().getTrumpetData().getToken() : "";
    }

    public static BRSdkRole getRole() {
        return getInstance().role;
    }

    public static BRInitResult getInitResult() {
        return getInstance().initResult;
    }

    public static List<AreaCode> getAreaCodes() {
        // Returns the live list, so later parseAreaCodes calls show up in a list a caller already
        // holds.
        return getInstance().areaCodes;
    }

    public static BRLoginResult getLoginResult() {
        return getInstance().loginResult;
    }
}
