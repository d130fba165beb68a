/*
 * A singleton map from string keys to untyped values. Callers cast what get returns, and a missing
 * key gives null.
 */
package com.tellerel.gamesdk.common.data.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合 SDK 的配置与运行值（sdk_url、game_id、game_key、player_id、is_login…）
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private final Map<String, Object> values = new HashMap<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** 渠道 id（聚合后台配置中的 channel_id） */
    public String getChannelId() {
        Object id = values.get("channel_id");
        // A missing channel id gives an empty string instead of null, and other values go through
        // toString, so an Integer 7 gives "7".
        return id == null ? "" : id.toString();
    }
}
