/*
 * Static build settings, shared across the whole process and reassignable by any code.
 */
package com.welvolor.android.data;

/**
 * 构建参数：配置文件未指定时使用的服务地址，以及 walle 渠道块的 id
 */
public class BRSdkConfig {
    public static String userPhone = "";
    public static String userApi = "";
    public static String payPhone = "";
    public static String sdkHost = "";
    public static int walleChannel = 0x71777777;
}
