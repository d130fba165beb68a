// Stand-in: callback of the vendor channel SDK stand-in (KyzhLib).
package com.tellerel.sdk2.listener;

public interface PayListener {

    void success(String message);

    void error(String message);
}
