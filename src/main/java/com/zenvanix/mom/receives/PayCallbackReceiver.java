package com.zenvanix.mom.receives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "PAY_ACTION" broadcast that WXPayEntryActivity sends after a WeChat payment and
 * passes its "message" extra (支付成功, 支付失败 or 取消支付) on to the registered screen.
 */
public class PayCallbackReceiver extends BroadcastReceiver {
    private PayCallback payCallback;

    public interface PayCallback {
        void payResult(String msg);
    }

    /**
     * Set this before registering the receiver; a broadcast arriving with none set throws
     * NullPointerException.
     */
    public void setWxCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sender puts no message for result codes other than 0, -1 and -2; then this is null.
        payCallback.payResult(intent.getStringExtra("message"));
    }
}
