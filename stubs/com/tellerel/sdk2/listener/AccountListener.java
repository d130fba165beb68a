// Stand-in: callback of the vendor channel SDK stand-in (KyzhLib).
package com.tellerel.sdk2.listener;

public interface AccountListener {

    void success(String userToken, String uuid);

    void error(String message);
}
