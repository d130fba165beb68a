/*
 * Generic single-method callback that delivers one value of type T.
 */
package com.welvolor.android.event;

/**
 * 值回调
 */
public interface BRValueListener<T> {
    void onValue(T value);
}
