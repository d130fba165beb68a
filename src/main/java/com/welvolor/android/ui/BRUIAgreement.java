package com.welvolor.android.ui;

/**
 * 标记协议页面：实现此接口的 Activity 恢复时不显示闪屏
 */
public interface BRUIAgreement {
}
