/*
 * Hashes text with the JDK "SHA" MessageDigest and returns the digest as a hex string from
 * HexUtils. An unsupported encoding falls back to the platform default charset. Null is returned
 * when the algorithm is unavailable.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    public static final String DEFAULT_ENCODING = "UTF-8";

    public static String digest(String str) {
        return digest(str, DEFAULT_ENCODING);
    }

    public static String digest(String str, String enc) {
        // Trimming first makes " key " and "key" hash the same; a null str throws here.
        str = str.trim();
        byte[] bytes = null;
        try {
            bytes = str.getBytes(enc);
        } catch (UnsupportedEncodingException e) {
            bytes = str.getBytes();
        }
        MessageDigest md = null;
        try {
            // Standard Java providers resolve the name "SHA" to SHA-1.
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return HexUtils.toHexString(md.digest(bytes));
    }
}
