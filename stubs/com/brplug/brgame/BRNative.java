// Stand-in for the SDK's native library (libbrgame): plain Java in its place. The debug flag is off
// and passwords are encoded with Base64 instead of the native cipher.
package com.brplug.brgame;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BRNative {

    private static String userPhoneUrl;

    public static void set(String url) {
        userPhoneUrl = url;
    }

    public static boolean ddd() {
        return false;
    }

    public static String e(String text) {
        return Base64.getEncoder().encodeToString(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }
}
