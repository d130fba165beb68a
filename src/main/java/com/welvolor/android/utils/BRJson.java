/*
 * Maps between org.json values and plain Java objects by reflection over instance fields,
 * inherited ones included, with JSON keys matched to field names exactly. toBean walks
 * getAllFields and passes each present value to convert, which recurses into lists, maps and
 * nested beans. A failing field is logged and skipped, and the rest still load. toJson goes the
 * other way through toJsonValue, building a JSONObject and JSONArray tree, and if any step throws
 * the whole call falls back to the object's string form.
 */
package com.welvolor.android.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 与对象互转（按字段名反射，包括父类字段）
 */
public class BRJson {

    /**
     * 用 JSON 填充对象的字段，JSON 中缺少或为 null 的字段保持原值
     */
    public static <T> T toBean(JSONObject src, T bean) {
        // A null source or bean returns the bean untouched (possibly null), so callers need no
        // check before chaining.
        if (src == null || bean == null) {
            return bean;
        }
        for (Field field : getAllFields(bean.getClass())) {
            // Absent keys and explicit JSON null both skip the field, so values set by the bean's
            // constructor or field initializers survive.
            if (!src.has(field.getName()) || src.isNull(field.getName())) {
                continue;
            }
            try {
                // setAccessible lets private fields be written as well as public ones.
                field.setAccessible(true);
                field.set(bean, convert(src.get(field.getName()), field.getType(), field.getGenericType()));
            } catch (Throwable tr) {
                BRLogger.w(tr, "Field %s failed", field.getName());
            }
        }
        return bean;
    }

    /**
     * Converts one JSON value to the field's declared type. Scalars go through their text form, so
     * JSON numbers and numeric strings both work: for an int field, 3.9 or "3.9" parse as a double
     * and truncate to 3. Booleans accept "1" or "true" in any case, and anything else is false.
     * Enums need the exact constant name.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> type, Type generic) throws Exception {
        String text = String.valueOf(value);
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return (int) Double.parseDouble(text);
        } else if (type == long.class || type == Long.class) {
            return (long) Double.parseDouble(text);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return "1".equals(text) || Boolean.parseBoolean(text);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, text);
        }
        // Type arguments come from the field's generic signature; a raw List has none.
        Type[] args = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments() : new Type[0];
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            // Only a plain Class argument is used as the element type. A raw list, a wildcard or a
            // parameterized element such as List<String> inside a List falls back to Object, so
            // those items stay as raw JSON values (inner arrays remain JSONArray).
            Class<?> item = args.length > 0 && args[0] instanceof Class ? (Class<?>) args[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // JSON nulls become null entries instead of being dropped, so indexes match the
                // source array.
                list.add(array.isNull(i) ? null : convert(array.get(i), item, item));
            }
            return list;
        } else if (Map.class.isAssignableFrom(type) && value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Map values are always stored as strings via getString, whatever the map's
                // declared value type; a nested object or array becomes its JSON text.
                map.put(key, object.isNull(key) ? null : object.getString(key));
            }
            return map;
        } else if (value instanceof JSONObject && type != Object.class) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return toBean((JSONObject) value, constructor.newInstance());
        }
        // Unmatched cases return the value as is, for example a JSONArray for an Object field; if
        // that does not fit the field, field.set throws and the field is skipped.
        return value;
    }

    /**
     * Callers always get a string back. On a reflection or JSON error the result is the plain
     * String.valueOf(src) text instead of JSON.
     */
    public static String toJson(Object src) {
        try {
            return String.valueOf(toJsonValue(src));
        } catch (Throwable tr) {
            BRLogger.w(tr, "toJson failed");
            return String.valueOf(src);
        }
    }

    private static Object toJsonValue(Object src) throws Exception {
        if (src == null) {
            // JSONObject.NULL rather than Java null, so null fields and map values stay in the
            // output as JSON null instead of being left out.
            return JSONObject.NULL;
        } else if (src instanceof String || src instanceof Number || src instanceof Boolean
                || src instanceof JSONObject || src instanceof JSONArray) {
            return src;
        } else if (src instanceof Enum) {
            return ((Enum<?>) src).name();
        } else if (src instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) src) {
                array.put(toJsonValue(item));
            }
            return array;
        } else if (src instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) src).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            }
            return object;
        }
        // Any other object is treated as a bean: each non-static, non-synthetic field, inherited
        // ones included, becomes a key holding its converted value.
        JSONObject object = new JSONObject();
        for (Field field : getAllFields(src.getClass())) {
            field.setAccessible(true);
            object.put(field.getName(), toJsonValue(field.get(src)));
        }
        return object;
    }

    /**
     * 解析 JSON 对象并合并到 map 中，json 无效时抛出异常
     */
    public static void toBRMap(String json, BRHashMap into) throws Exception {
        // Invalid JSON throws here, before anything is put, so into is left unchanged. Values are
        // stored raw, as nested JSONObject or JSONArray or JSONObject.NULL, one put per top-level
        // key.
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, object.get(key));
        }
    }

    /**
     * 类及其父类声明的实例字段
     */
    public static Field[] getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Walks up from the class to just below Object, so subclass fields come before superclass
        // fields. A field hidden by a subclass appears twice under one name, and in toJsonValue
        // the superclass value, put last, wins.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields and synthetic ones, such as an inner class's outer reference, are
                // left out, so neither shared state nor the enclosing object is read or written.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        return fields.toArray(new Field[0]);
    }
}
