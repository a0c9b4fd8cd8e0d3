/*
 * Receives WeChat Pay results. The SDK handle is created in onCreate, and both onCreate and
 * onNewIntent pass the current intent to it, which calls onResp. onResp turns the error code into
 * a message, broadcasts it on PAY_ACTION inside this app, then finishes. Requests are ignored.
 */
package com.zenvanix.mom.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    protected IWXAPI api;

    /**
     * Builds an explicit intent for this activity, with no extras.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, WXPayEntryActivity.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery before the SDK handles it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int error = baseResp.errCode;
        Log.d("mba", "onResp: " + error);
        Intent intent = new Intent();
        intent.setAction("PAY_ACTION");
        intent.setPackage(getPackageName());
        // Only OK, general failure and user cancel set the message extra; any other code is
        // broadcast without it, so receivers must allow for a missing message.
        if (BaseResp.ErrCode.ERR_OK == error) {
            intent.putExtra("message", "支付成功");
        }
        if (BaseResp.ErrCode.ERR_COMM == error) {
            intent.putExtra("message", "支付失败");
        }
        if (BaseResp.ErrCode.ERR_USER_CANCEL == error) {
            intent.putExtra("message", "取消支付");
        }
        sendBroadcast(intent);
        finish();
    }
}
