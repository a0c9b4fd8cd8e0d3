package com.zenvanix.mom.utils;

import com.library.utils.AppContext;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvanix.mom.beans.WxPayEntity;

/**
 * The app's WeChat SDK entry: sign-in, pay and share requests go out through api, and the
 * wxapi activities hand WeChat's answers to it. Without WeChat installed the requests fail and
 * nothing comes back.
 */
public class WeChatUtil {
    /** The same app id as wxapi/WXPayEntryActivity. */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Built on first use of the class, so AppContext must already hold the application context by
     * then.
     */
    public static IWXAPI api = createApi();

    private static IWXAPI createApi() {
        // true makes the SDK check WeChat's signature. registerApp makes WeChat accept requests
        // under APP_ID.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), APP_ID, true);
        wxApi.registerApp(APP_ID);
        return wxApi;
    }

    /**
     * Asks WeChat to sign the user in; its code comes back through wxapi/WXEntryActivity.
     */
    public static void SendAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo lets the server read the user's profile with the returned code.
        req.scope = "snsapi_userinfo";
        // WeChat returns the state unchanged with the code.
        req.state = "mom_wx_login";
        api.sendReq(req);
    }

    /**
     * Opens WeChat pay for the order the server prepared; the result comes back through
     * wxapi/WXPayEntryActivity.
     */
    public static void doPay(WxPayEntity entity) {
        PayReq req = new PayReq();
        // The sign covers these fields, so each must be passed exactly as the server gave it.
        req.appId = entity.getAppid();
        req.partnerId = entity.getPartnerid();
        req.prepayId = entity.getPrepayid();
        req.packageValue = entity.getPackageValue();
        req.nonceStr = entity.getNoncestr();
        req.timeStamp = entity.getTimestamp();
        req.sign = entity.getSign();
        api.sendReq(req);
    }
}
