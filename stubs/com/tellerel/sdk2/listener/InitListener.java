// Stand-in: callback of the vendor channel SDK stand-in (KyzhLib).
package com.tellerel.sdk2.listener;

public interface InitListener {

    void success();

    void error();
}
