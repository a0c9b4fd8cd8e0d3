/*
 * Checks the reward list and the coupon screens against a freshly started MomServer, with the
 * seeded account signed in before each test. Each test builds its screen from the screen's
 * newInstance Intent, waits for rows through Rows.row, and then checks either what the screen
 * shows or the records the server stored. The coupon-detail test also decodes the drawn QR bitmap
 * with ZXing to show that it encodes the printed code.
 */
package com.zenvanix.mom.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.ui.my.coupon.CouponDetailActivity;
import com.zenvanix.mom.ui.my.coupon.GetCouponActivity;
import com.zenvanix.mom.ui.my.coupon.MyCouponActivity;
import com.zenvanix.mom.ui.my.coupon.SlectCouponActivity;
import com.zenvanix.mom.ui.my.reward.MyRewardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.MomServer;

/** Rewards, and coupons: mine in tabs, a detail, claiming, picking one for an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RewardAndCouponTest {
    private MomServer server;

    @Before
    public void setUp() {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRewardsAndTheirTotal() throws Exception {
        MyRewardActivity rewards = Robolectric.buildActivity(MyRewardActivity.class,
                MyRewardActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();

        // The total is checked as formatted text with two decimals, alongside one row's ¥ 20.00
        // amount and a count of three rows.
        assertEquals("35.00", text(rewards, R.id.tv_reward));
        RecyclerView rows = rewards.findViewById(R.id.recycler);
        assertTrue(Screens.visibleTexts(Rows.row(rows, "首单奖励")).contains("\uffe5 20.00"));
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    private MyCouponActivity openMyCoupons() {
        return Robolectric.buildActivity(MyCouponActivity.class,
                MyCouponActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Selects the tab and returns the list of its page. */
    private static RecyclerView tab(MyCouponActivity coupons, int position) {
        // The tabs are the direct children of s_tab, so position n is the n-th child.
        ViewGroup tabs = coupons.findViewById(R.id.s_tab);
        tabs.getChildAt(position).performClick();
        ViewPager pager = coupons.findViewById(R.id.pager);
        assertEquals(position, pager.getCurrentItem());
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
        // page's fragment is found by that tag; its view exists because that page was just
        // selected.
        return coupons.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
                .findViewById(R.id.recycler);
    }

    @Test
    public void myCouponsInFourTabsWithTheTipUntilNeverAgain() throws Exception {
        MyCouponActivity coupons = openMyCoupons();
        // The tip dialog shows on the first open; pressing its negative button is what keeps it
        // from showing again.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Rows.row(tab(coupons, 0), "新妈妈大礼包");
        Rows.row(tab(coupons, 1), "满200减30");
        Rows.row(tab(coupons, 2), "已使用");
        Rows.row(tab(coupons, 3), "已过期");
        // The second tab holds exactly one coupon, the same one that SlectCouponActivity offers.
        assertEquals(1, tab(coupons, 1).getAdapter().getItemCount());

        // Clears Robolectric's record of dialogs, so a null latest dialog after reopening proves
        // the tip did not come back.
        ShadowDialog.reset();
        openMyCoupons();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCouponsDetailShowsItsCodeAsQrImage() throws Exception {
        MyCouponActivity coupons = openMyCoupons();
        Rows.row(tab(coupons, 1), "满200减30").performClick();
        CouponDetailActivity detail = Rows.next(coupons, CouponDetailActivity.class);

        // The printed code is the value the QR image has to encode.
        assertEquals("000200010002", text(detail, R.id.tv_code));
        assertEquals("未使用", text(detail, R.id.tv_isuse));
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the pixels as ARGB ints, row by row, with the bitmap width as the stride, which
        // is the layout RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("000200010002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
    }

    @Test
    public void claimsACoupon() throws Exception {
        GetCouponActivity claim = Robolectric.buildActivity(GetCouponActivity.class,
                GetCouponActivity.newInstance(RuntimeEnvironment.getApplication(), "3")).setup().get();
        final RecyclerView rows = claim.findViewById(R.id.recycler);
        // Only the row's tv_hint button claims the coupon; clicking the row itself is not tested.
        Rows.row(rows, "¥100").findViewById(R.id.tv_hint).performClick();

        Screens.waitFor(() -> Screens.visibleTexts(Rows.row(rows, "¥100")).contains("已领取"));
        // The claim adds userCoupons record "5" pointing to coupon "5".
        assertEquals("5", server.store().find("userCoupons", "id", "5").get("couponId").getAsString());
        // The list keeps its four rows; claiming changes a row's label, not the count.
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    @Test
    public void picksAnUnusedCouponForAnOrder() throws Exception {
        SlectCouponActivity select = Robolectric.buildActivity(SlectCouponActivity.class,
                SlectCouponActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView rows = select.findViewById(R.id.recycler);
        // Only unused coupons are listed, here one; clicking it returns result 10 with that
        // coupon's id and label.
        Rows.row(rows, "满200减30").performClick();

        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(10, shadowOf(select).getResultCode());
        assertEquals("2", shadowOf(select).getResultIntent().getStringExtra("couponId"));
        assertEquals("满200减30", shadowOf(select).getResultIntent().getStringExtra("hint"));
    }
}
