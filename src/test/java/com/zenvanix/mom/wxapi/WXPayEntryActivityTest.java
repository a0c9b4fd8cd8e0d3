/*
 * Sends WeChat pay results with codes 0, -2 and 5 through WXPayEntryActivity.onResp, and checks
 * that every entry activity finishes and that a receiver for "PAY_ACTION" passes each message to
 * its callback in order.
 */
package com.zenvanix.mom.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.IntentFilter;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.receives.PayCallbackReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A WeChat pay result is passed on to the paying screen as "PAY_ACTION". */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void aPayResultIsPassedOnAsPayActionWithItsMessage() throws Exception {
        List<String> results = new ArrayList<>();
        PayCallbackReceiver receiver = new PayCallbackReceiver();
        receiver.setWxCallback(results::add);
        // Registered before any result is sent, so no broadcast is missed.
        RuntimeEnvironment.getApplication().registerReceiver(receiver, new IntentFilter("PAY_ACTION"));

        for (int errCode : new int[]{0, -2, 5}) {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
        }
        // The test waits until all three messages have arrived rather than reading them at once.
        Screens.waitFor(() -> results.size() == 3);
        // Code 0 gives the first text, -2 the second, and code 5 a null message.
        assertEquals("[支付成功, 取消支付, null]", results.toString());
    }
}
