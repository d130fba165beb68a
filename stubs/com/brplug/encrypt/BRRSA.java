// Stand-in for the RSA helper that unhides the config's signed part: it refuses every call, so no
// hidden config is ever decoded (no working decoder ships).
package com.brplug.encrypt;

public class BRRSA {

    public BRRSA(String publicKey) {
    }

    public String decryptByPublic(String cipher) {
        throw new UnsupportedOperationException("signed config is not decoded here");
    }
}
