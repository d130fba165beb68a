/*
 * Reflection helpers that flatten a parameter object into a map, and that read map values as text.
 */
package com.tellerel.gamesdk.common.utils_base.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 参数对象与 Map
 */
public class MapUtils {

    /** 对象的字段（按字段名），空值不放入 */
    public static HashMap<String, Object> toMap(Object bean) {
        HashMap<String, Object> map = new HashMap<>();
        // getDeclaredFields covers only the bean's own class, so inherited fields are not
        // included.
        for (Field field : bean.getClass().getDeclaredFields()) {
            // Static fields are skipped, so only instance state is copied.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(bean);
                if (value != null) {
                    // Values keep their type. For example, a default BRSdkRole gives roleId -> "0"
                    // and roleEvent -> Event.other, the enum itself rather than its value().
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                LogUtils.print(e);
            }
        }
        return map;
    }

    /** 值的文本，没有时为 null */
    public static String get(HashMap<String, Object> map, String key) {
        // A null map and a missing key both give null; other values go through String.valueOf, so
        // 5 becomes "5".
        Object value = map == null ? null : map.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
