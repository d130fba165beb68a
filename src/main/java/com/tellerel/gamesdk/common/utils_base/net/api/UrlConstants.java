/*
 * Backend endpoint paths; BackendRequest joins sdk_url and a path by plain concatenation, adding
 * no separator.
 */
package com.tellerel.gamesdk.common.utils_base.net.api;

/**
 * 聚合后台接口路径（相对 sdk_url）
 */
public class UrlConstants {
    public static final String CONFIG_PATH = "juhe/config";
    public static final String LOGIN_PATH = "juhe/login";
    public static final String ORDER_PATH = "juhe/order";
    public static final String REPORT_PATH = "juhe/report";
}
