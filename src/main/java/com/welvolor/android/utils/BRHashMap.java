/*
 * Insertion-ordered, string-keyed map whose put returns the map for chaining and whose typed get
 * converts a stored value to the type of the default.
 */
package com.welvolor.android.utils;

import java.util.LinkedHashMap;

/**
 * 键值表：put 可链式调用，get 按默认值的类型转换存入的值
 */
public class BRHashMap extends LinkedHashMap<String, Object> {

    public BRHashMap() {
    }

    public BRHashMap(String key, Object value) {
        put(key, value);
    }

    @Override
    public BRHashMap put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = super.get(key);
        // A missing value returns the default, and a null default returns the raw value without
        // conversion.
        if (value == null || def == null) {
            return value == null ? def : (T) value;
        }
        try {
            if (def instanceof String) {
                value = String.valueOf(value);
            } else if (def instanceof Boolean && !(value instanceof Boolean)) {
                // Non-boolean values are parsed from their text, so anything other than "true" in
                // any letter case becomes false.
                value = Boolean.parseBoolean(String.valueOf(value));
            } else if (def instanceof Number && !def.getClass().isInstance(value)) {
                // Numbers go through double and are then narrowed; for example, "3.9" with an
                // Integer default becomes 3.
                double number = Double.parseDouble(String.valueOf(value));
                if (def instanceof Integer) {
                    value = (int) number;
                } else if (def instanceof Long) {
                    value = (long) number;
                } else if (def instanceof Float) {
                    value = (float) number;
                } else {
                    value = number;
                }
            }
            return (T) def.getClass().cast(value);
        } catch (Throwable tr) {
            BRLogger.w(tr, "Bad value for %s: %s", key, value);
            return def;
        }
    }
}
