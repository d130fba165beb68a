/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, where one byte array serves as
 * both the secret key and the initialization vector. The string methods wrap the byte methods.
 * encryptString turns UTF-8 text into ciphertext and then Base64 text through Base64Codec, and
 * decryptString reverses those steps; both swallow every failure.
 */
package app.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {


    public static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";


    /**
     * AES needs a 16-byte IV, so initVector must be exactly 16 bytes, which also makes the key
     * AES-128. Any other length fails in init and comes out as a RuntimeException.
     */
    public static byte[] decryptAes(byte[] ciphertext, byte[] initVector) {
        try {
            SecretKeySpec key = new SecretKeySpec(initVector, "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(initVector));

            return cipher.doFinal(ciphertext);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("decrypt fail!", e);
        }
    }

    public static byte[] encryptAes(byte[] plaintext, byte[] initVector) {

        try {
            SecretKeySpec key = new SecretKeySpec(initVector, "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(initVector));
            return cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("encrypt fail!", e);
        }
    }


    /**
     * Returns an empty string instead of throwing when Base64 decoding, the key length, the
     * padding check or anything else fails, so a caller cannot tell an empty plaintext from a
     * failure.
     */
    public static String decryptString(String ciphertext, String key) {
        String deciphered = "";

        try {
            byte[] cipher8Bit = Base64Codec.decode(ciphertext.getBytes());
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);

            byte[] decrypted = decryptAes(cipher8Bit, keyBytes);

            deciphered = new String(decrypted, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return deciphered;
    }


    public static String encryptString(String plaintext, String key) {
        String ciphered = "";

        try {
            byte[] plain8Bit = plaintext.getBytes(StandardCharsets.UTF_8);
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);

            byte[] encrypted = encryptAes(plain8Bit, keyBytes);
            ciphered = new String(Base64Codec.encode(encrypted));

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ciphered;
    }


}
