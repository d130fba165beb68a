/*
 * Callback interface that receives an OAID string once its lookup has finished.
 */
package com.welvolor.android.event;

/**
 * OAID 回调
 */
public interface BROAIDListener {
    void onFinished(String oaid);
}
