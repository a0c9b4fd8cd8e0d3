package com.zenvanix.mom.receives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "MOM_WX_LOGIN_ACTION" broadcast that WXEntryActivity sends after WeChat sign-in and
 * passes its "code" extra on to the registered screen.
 */
public class WXCallbackReceiver extends BroadcastReceiver {
    private WXCallback wxCallback;

    public interface WXCallback {
        void loginResult(String code);
    }

    /**
     * Set this before registering the receiver; a broadcast arriving with none set throws
     * NullPointerException.
     */
    public void setWxCallback(WXCallback wxCallback) {
        this.wxCallback = wxCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // code is null if the sender put none; it is passed on as is.
        wxCallback.loginResult(intent.getStringExtra("code"));
    }
}
