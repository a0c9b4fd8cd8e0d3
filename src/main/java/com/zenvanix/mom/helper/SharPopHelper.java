/*
 * Builds a full-screen share popup for an activity and sends a web link to WeChat. The chain is
 * with(), then setParams() and setContents(), then show(). These calls must come before a share
 * button is tapped, because share() reads url, title and content at that moment. Every tap, on a
 * share button or elsewhere, ends in dismiss. The two share buttons first build a webpage message
 * and hand it to WeChatUtil.api with a chat or moments scene.
 */
package com.zenvanix.mom.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.utils.WeChatUtil;

/**
 * Popup that shares a page of the app's share site to WeChat friends or moments.
 */
public class SharPopHelper implements View.OnClickListener {
    private Activity    context;
    private PopupWindow mPop;
    private String      url;
    private String      title;
    private String      content;

    /**
     * Private, so instances come only from with(), and each call inflates a new popup.
     */
    private SharPopHelper(Activity activity) {
        init(activity);
    }

    public static SharPopHelper with(Activity activity) {
        return new SharPopHelper(activity);
    }

    private void init(Activity activity) {
        context = activity;
        View contentView = context.getLayoutInflater().inflate(R.layout.pop_share, null);
        // The popup matches the parent in both sizes and is not focusable; taps on the cancel text
        // and on ll_transView only close it.
        mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        contentView.findViewById(R.id.tv_share_friend).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.ll_transView).setOnClickListener(this);
    }

    /**
     * The page to share, relative to the share site, e.g. "demand.html?demandId=1".
     */
    public SharPopHelper setParams(String page) {
        // A later call replaces the URL. With no call at all, url stays null when share() builds
        // the message.
        url = ApiClient.SHARE_URL + page;
        return this;
    }

    /**
     * The title and the description WeChat shows with the link.
     */
    public SharPopHelper setContents(String title, String content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public void show(View parent) {
        // The popup is anchored at the bottom of the parent's window with no offset; being full
        // size, it covers the screen.
        mPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_friend:
                share(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tv_share_circle:
                share(SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
        // Runs for every tap, so cancel and ll_transView, which match no case, only close the
        // popup, while the share buttons close it after sending.
        mPop.dismiss();
    }

    /**
     * Sends the link to WeChat; WeChat's answer comes back through wxapi/WXEntryActivity.
     */
    private void share(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // the transaction tells this request's answer apart from others
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The scene chooses the target: WXSceneSession sends to a chat, WXSceneTimeline posts to
        // moments.
        WeChatUtil.api.sendReq(req);
    }
}
