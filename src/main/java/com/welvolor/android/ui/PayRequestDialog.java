package com.welvolor.android.ui;

import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.SdkManager;

/** 查单窗口 */
public class PayRequestDialog extends LoadingDialog {

    /** 支付信息 */
    private BRSdkPay payInfo;

    /** 构造 */
    public PayRequestDialog() {
        super(R.string.welvolor_pay_request);
    }

    public PayRequestDialog self() {
        return this;
    }

    /**
     * 开启查单窗口
     *
     * @param payInfo   支付信息
     * @return 查单窗口对象
     */
    public PayRequestDialog showWithPay(BRSdkPay payInfo) {
        this.payInfo = payInfo;
        this.showSafely();
        return this;
    }

    /** 确认支付 */
    private void confirmPay() {
        SdkManager.getInstance().onPayEnd(BRSdkState.error(""), this.payInfo);
        this.dismiss();
    }

    /** 取消支付 */
    private void cancelPay() {
        SdkManager.getInstance().onPayEnd(BRSdkState.success(""), this.payInfo);
        this.dismiss();
    }
}
