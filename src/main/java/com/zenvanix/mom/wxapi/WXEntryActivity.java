/*
 * Activity that the WeChat SDK calls back into. onCreate hands the launch intent to the shared
 * WeChatUtil.api, which dispatches to onReq or onResp. A login response is rebroadcast inside this
 * app with its auth code, and then the activity finishes. A share response shows a toast on
 * success or cancel and finishes. Requests from WeChat open the phone-binding screen.
 */
package com.zenvanix.mom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.library.utils.LogUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.ui.entrance.BindingPhoneActivity;
import com.zenvanix.mom.utils.StatusBarUtil;
import com.zenvanix.mom.utils.WeChatUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Response types compared against BaseResp.getType() in onResp; a type matching neither case
     * leaves the activity open.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);
        super.onCreate(savedInstanceState);
        WeChatUtil.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Every incoming request, whatever its kind, starts the phone-binding screen; this
        // activity is not finished here.
        startActivity(new Intent(this, BindingPhoneActivity.class));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case RETURN_MSG_TYPE_LOGIN:
                // The cast assumes a login-type response is a SendAuth.Resp. The code may be null,
                // and only whether it is present is logged, never the code itself.
                String code = ((SendAuth.Resp) baseResp).code;
                LogUtil.d("code received: " + (code != null));
                Intent intent = new Intent();
                intent.setAction("MOM_WX_LOGIN_ACTION");
                // Setting the package limits delivery to receivers in this app, so the auth code
                // is not broadcast to other apps.
                intent.setPackage(getPackageName());
                intent.putExtra("code", code);
                sendBroadcast(intent);
                finish();
                break;
            case RETURN_MSG_TYPE_SHARE:
                // Any other share error code closes the activity without a toast.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ToastUtil.showToast("微信分享成功");
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastUtil.showToast("微信分享取消");
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
        }
    }
}
