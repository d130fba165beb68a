/*
 * Collects SDK-wide constants: version, bundled config file names and their keys, channel names,
 * network timeout, a key length, the platform public key, the JavaScript bridge name, and the
 * server API paths grouped in ApiPaths. As interface fields they are all implicitly public, static
 * and final.
 */
package com.welvolor.android.data;

public interface SdkConstants {
    /**
     * 版本号
     */
    int VERSION_CODE = 961;

    /**
     * Keep this in step with VERSION_CODE, where 961 reads as 9.6.1.
     */
    String VERSION_NAME = "9.6.1";

    String SIGN_CONFIG_FILE = "welvolor_sign_config.json"; //签名配置文件

    String CONFIG_FILE = "welvolor_config.json"; //配置文件

    String CHANNEL_FILE = "welvolor_channel.json"; //渠道配置文件

    String APP_ID_KEY = "AppId"; //APP_ID key

    String APP_KEY_KEY = "AppKey";//APP_KEY key

    String CHANNEL_MAIN = "yxchannelmain";

    String CHANNEL_GOOGLE_PLAY = "googleplay";

    String SDK_FLAVOR = "boRan";

    /**
     * 网络请求的超时事件(毫秒数据)
     */
    long TIMEOUT_MS = 3000;


    /**
     * 2 * 3 * 8 evaluates to 48.
     */
    int KEY_LENGTH = 2 * 3 * 8;

    /**
     * 游戏平台公钥字符串
     */
    String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXVfYj8uxD08XhVbHOCMRW2FmY21PdAokpnWB1HNCDn4TBu7N/eNvV6MRgGAZyhFAq3okPy4FMVLCP7YX8bt/kU1kkQT2su0+m6wTivkMD6WIpij8nJjLuhk2HHeMptzfwdFecfGNnDYSzCUqUCzkB/ghBfqZQl5o31ttlwIYlyQIDAQAB";
    /**
     * 游戏平台JS接口全局名称
     */
    String JS_BRIDGE_NAME = "appAndroidJS";


    /**
     * 平台提交的api路径
     */
    interface ApiPaths {
        //初始化
        String PATH_INIT = "/init";

        //发送短信验证码
        String PATH_SMS_CODE = "/language/sms_code";

        //登录
        String PATH_USER_LOGIN = "/login/user";

        //授权
        String PATH_AUTH = "/login/auth";

        //平台登录
        String PATH_PLATFORM = "/login/platform";

        //游戏角色上报
        String PATH_GAME_ROLE = "/game_role";

        //游戏初始化信息
        String PATH_GAME_INIT = "/game/init";

        //校验游戏支付状态
        String PATH_CHECK_PAY_STATUS = "/game/check_pay_status";

        //登出
        String PATH_LOGOUT = "/logout";

        //注册-获取手机
        String PATH_REG_GET_PHONE = "/reg/get_phone";

        //注册-随机生成用户名接口
        String PATH_REG_USER_NAME = "/reg/user_name";

        //注册-提交注册信息
        String PATH_REG_AUTH_PHONE = "/reg/auth_phone";

        //上报日志
        String PATH_CRASH = "/crash";


        //提交实名认证信息
        String PATH_IDENTIFY_SET = "/info/identify_set";

        //绑定到账号的手机-发送验证码
        String PATH_PHONE_BIND_CODE = "/info/phone_bind/get_code";

        //绑定到账号的手机-提交手机号和验证码
        String PATH_PHONE_BIND_AUTH = "/info/phone_bind/auth_code";

        //获取小号列表
        String PATH_TRUMPET_LIST = "/trumpet/list";

        //添加小号
        String PATH_TRUMPET_ADD = "/trumpet/add";

        //小号更换备注
        String PATH_TRUMPET_SET_REMARK = "/trumpet/set_remark";

        //小号切换校验
        String PATH_TRUMPET_CHECK = "/trumpet/check";

        //通知游戏开始防沉迷
        String PATH_GAME_IDENTIFY = "/game/sdk/identify";

        //通用请求处理
        String PATH_HANDLE_REQUEST = "/handle_request";

        //上报广告信息
        String PATH_AD_SEND_INFO = "/ad_sdk_send_info";

    }


}
