/*
 * Builds request timestamps and MD5 hex digests for BackendRequest's signature.
 */
package com.tellerel.gamesdk.common.utils_base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 请求签名
 */
public class SignUtils {

    /** 秒级时间戳 */
    public static String getTimestamp() {
        // Whole seconds since the epoch, truncated; for example, 1700000000123 ms gives
        // "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 32 位小写 MD5 */
    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte to two lowercase hex digits, so the 16 digest bytes give 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
