// Stand-in for the RSA step that unhides the speed tool's own hidden (encrypted) scripts: it
// refuses every call, so no hidden script is ever decoded (no working decoder ships).
package app.util;

public class RsaCipher {

    public static String decryptByPrivateKey(String data, String privateKey) throws Exception {
        throw new UnsupportedOperationException("hidden scripts are not decoded here");
    }
}
