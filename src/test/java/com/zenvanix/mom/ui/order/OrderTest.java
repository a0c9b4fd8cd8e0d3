/*
 * Runs the shop flows under Robolectric against a local MomServer: goods lists and detail, placing
 * goods and service orders, paying them from the balance or by WeChat, and cancelling, confirming
 * and deleting orders from list and detail screens. Each test gets a fresh server with five seeded
 * orders and a user who has pay password 666888 and a 500.00 balance, signed in before the test
 * starts. Screens are chained by opening the Intent the previous screen started (next) and by
 * handing results back by hand (back). Rows, buttons and dialogs are found by their shown text.
 * Order status is checked in the store: 20 while unpaid, 40 once paid, 10 when cancelled and 80
 * when received.
 */
package com.zenvanix.mom.ui.order;

import static com.zenvanix.mom.Screens.app;
import static com.zenvanix.mom.Screens.open;
import static com.zenvanix.mom.Screens.text;
import static com.zenvanix.mom.Screens.texts;

import static com.zenvanix.mom.Screens.visibleTexts;
import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.ui.goods.GoodsDetailActivity;
import com.zenvanix.mom.ui.goods.GoodsListActivity;
import com.zenvanix.mom.ui.my.setting.PayPwdSetActivity;
import com.zenvanix.mom.ui.order.commit.CommitRealThingOrderActivity;
import com.zenvanix.mom.ui.order.commit.CommitServiceOrderActivity;
import com.zenvanix.mom.ui.order.detail.RealThingOrderDetailActivity;
import com.zenvanix.mom.ui.order.detail.ServiceOrderDetailActivity;
import com.zenvanix.mom.ui.order.list.RealThingOrderListActivity;
import com.zenvanix.mom.ui.order.list.ServiceOrderListActivity;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.view.dialog.view.ChoicePayDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.MomServer;
import server.Store;

/** The shop: goods and their detail, placing goods and service orders, paying and handling them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class OrderTest {
    private MomServer server;
    private Store store;
    /**
     * The user row itself: edits to it change what the server answers, and server writes show up
     * in it.
     */
    private JsonObject user;

    @Before
    public void setUp() {
        server = MomServer.start();
        store = server.store();
        user = store.user("13800000001");
        // With these values balance payments go through unless a test changes them.
        user.addProperty("payPassword", "666888");
        user.addProperty("balance", "500.00");
        // Signed in after the row edits so the cached account carries them.
        Screens.signIn(server, "13800000001");
    }



    /** The screen this one started last, built with the Intent it started it with. */
    private static <T extends Activity> T next(Activity from) throws Exception {
        // Each call consumes the start it reads, so two calls return two different screens. The
        // unchecked T fails only where the caller assigns the result to the wrong type.
        return open(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity from, Activity finished) {
        // The result is matched to its request by the finished screen's own Intent, which next()
        // opened it with, so the code and data it set reach the starting screen.
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(from).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }



    private static View find(View v, String text) {
        // Views that are not shown are skipped, so a button hidden for the order's current state
        // does not match. The waits that expect find to return null rely on this.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        // Fails naming the text when no shown view carries it.
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    /** Waits until the list shows a row with this text, and returns that row. */
    private static View row(RecyclerView list, String text) throws Exception {
        // An array so the lambda can hand the matching row out of the wait.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (visibleTexts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Casts the newest dialog and checks that the expected message is among its shown texts before
     * any button is used.
     */
    private static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(message));
        return dialog;
    }

    private static void confirm(String message) {
        dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** In the pay way sheet: R.id.balancePayItemView or R.id.wechatPayItemView. */
    private static void payWith(FragmentActivity screen, int way) {
        ((ChoicePayDialog) screen.getSupportFragmentManager().findFragmentByTag(ChoicePayDialog.class.getName()))
                .getView().findViewById(way).performClick();
    }

    private static void enterPayPassword(String password) {
        // The pay password prompt is the app's newest popup window, not a dialog.
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        EditText field = pop.findViewById(R.id.et_content);
        // Checks that the field masks its input before typing the password.
        assertTrue("the pay password is masked", field.getTransformationMethod() instanceof PasswordTransformationMethod);
        field.setText(password);
        pop.findViewById(R.id.tv_confirm).performClick();
    }

    private JsonObject order(String id) {
        return store.find("orders", "id", id);
    }

    private JsonObject lastOrder() {
        // Rows are appended, so the newest order is last; an insert at index 0 does not change
        // this.
        return store.table("orders").get(store.table("orders").size() - 1);
    }

    /** The order screen that the goods' 立即购买 opens. */
    private static <T extends Activity> T buy(String goodsId) throws Exception {
        // Waits for the root view to show, because the goods load asynchronously, then starts the
        // order screen and waits for "李静" on it so the returned screen has loaded its data.
        GoodsDetailActivity detail = open(GoodsDetailActivity.newIntent(app(), goodsId));
        waitFor(() -> detail.findViewById(R.id.root).isShown());
        detail.findViewById(R.id.buyRightNowButton).performClick();
        T commit = next(detail);
        waitFor(() -> texts(commit).contains("李静"));
        return commit;
    }

    @Test
    public void goodsOfOneTypeArePagedAndOpenTheirDetail() throws Exception {
        // Adds 15 copies of the goods at index 1, with ids 5 to 19; with them the type lists 17
        // goods.
        for (int id = 5; id < 20; id++) {
            JsonObject goods = store.table("goods").get(1).deepCopy();
            goods.addProperty("id", id);
            store.table("goods").add(goods);
        }
        GoodsListActivity list = open(GoodsListActivity.newIntent(app(), "生产必备", 1));
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // The first page holds 15 rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 15);
        assertEquals("生产必备", text(list, R.id.tv_title));

        // Scrolling far past the end loads the next page, which adds the last 2 for 17.
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 17);
        // row() searches only laid-out children, so the list is scrolled back to the top before
        // the lookup.
        rows.scrollToPosition(0);
        row(rows, "待产包全套").performClick();
        // The row starts the detail with its goods id as a string extra.
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("goodsId"));
    }

    @Test
    public void aGoodsDetailShowsPicturesAndContentAndBuysTheCount() throws Exception {
        String description = "<p>含吸管杯等18件，纯棉100%，#1号箱发货。</p>";
        store.find("goods", "id", "1").addProperty("description", description);
        GoodsDetailActivity detail = open(GoodsDetailActivity.newIntent(app(), "1"));
        waitFor(() -> "待产包全套".equals(text(detail, R.id.goodsTextView)));

        assertEquals("￥199.00", text(detail, R.id.goodsPriceTextView));
        assertEquals("还剩下20件", text(detail, R.id.remainGoodsNumberTextView));
        ViewGroup banner = detail.findViewById(R.id.bannerView);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // the whole HTML, "%" and "#" too, is the page's text in UTF-8, not a url to decode
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) detail.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL();
        assertEquals(description, page.data);
        assertEquals("UTF-8", page.encoding);
        // From 1, one plus makes 2, and the order screen shows 2 × 199.00 = 398.00.
        detail.findViewById(R.id.counterPlusButton).performClick();
        detail.findViewById(R.id.buyRightNowButton).performClick();

        CommitRealThingOrderActivity commit = next(detail);
        assertEquals("2", text(commit, R.id.counterNumberTextView));
        assertEquals("￥398.00", text(commit, R.id.commitPriceTextView));
    }

    @Test
    public void placesAGoodsOrderToAnotherAddressWithACouponPaidFromTheBalance() throws Exception {
        CommitRealThingOrderActivity commit = buy("1");
        commit.findViewById(R.id.counterPlusButton).performClick();
        assertEquals("￥398.00", text(commit, R.id.commitPriceTextView));

        commit.findViewById(R.id.addressView).performClick();
        Activity addresses = next(commit);
        row(addresses.findViewById(R.id.mRecyclerView), "王芳").performClick();
        // Hands the picked address back to the order screen; the coupon is handed back the same
        // way.
        back(commit, addresses);
        commit.findViewById(R.id.couponFormView).performClick();
        Activity coupons = next(commit);
        row(coupons.findViewById(R.id.recycler), "满200减30").performClick();
        back(commit, coupons);
        // The balance pay way is preselected, so the password field is shown and filled.
        assertTrue(texts(commit).containsAll(Arrays.asList("王芳", "满200减30", "余额")));
        ((EditText) commit.findViewById(R.id.et_pwd)).setText("666888");
        commit.findViewById(R.id.commitButton).performClick();
        // The order screen finishes once the balance payment goes through.
        waitFor(commit::isFinishing);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After a paid goods order the next screen gets type 2; in the unpaid WeChat case it gets
        // type 1.
        assertEquals(2, shadowOf(commit).getNextStartedActivity().getIntExtra("type", -1));
        JsonObject order = lastOrder();
        assertEquals("40", order.get("status").getAsString());
        assertEquals("王芳", order.get("consignee").getAsString());
        // 398.00 − 30.00 = 368.00, and 500.00 − 368.00 = 132.00. The coupon is marked used and the
        // stock falls from 20 by 2 to 18.
        assertEquals("368.00", order.get("totalMoney").getAsString());
        assertEquals("132.00", user.get("balance").getAsString());
        assertEquals(1, store.find("userCoupons", "id", "2").get("isUse").getAsInt());
        assertEquals("18", store.find("goods", "id", "1").get("stock").getAsString());
    }

    @Test
    public void weChatPayEndsUnpaidAndLeadsToTheOrdersToPay() throws Exception {
        CommitRealThingOrderActivity commit = buy("1");
        commit.findViewById(R.id.payWayFormView).performClick();
        payWith(commit, R.id.wechatPayItemView);
        // WeChat needs no pay password, so that row is hidden.
        assertFalse(commit.findViewById(R.id.ll_pwd).isShown());
        commit.findViewById(R.id.commitButton).performClick();
        // Commit creates the order first; the dialog then offers to pay it now.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm("订单提交成功，是否立即支付？");

        // no WeChat here; what WXPayEntryActivity sends when the pay does not go through
        app().sendBroadcast(new Intent("PAY_ACTION").putExtra("message", "取消支付"));
        waitFor(commit::isFinishing);

        // Without a pay result the order stays at 20 and no money moves.
        assertEquals(1, shadowOf(commit).getNextStartedActivity().getIntExtra("type", -1));
        assertEquals("20", lastOrder().get("status").getAsString());
        assertEquals("500.00", user.get("balance").getAsString());
    }

    @Test
    public void anOrderOverTheStockWithoutAddressOrPayPasswordIsNotSent() throws Exception {
        GoodsDetailActivity detail = open(GoodsDetailActivity.newIntent(app(), "2"));
        // Goods 2 has 3 in stock.
        waitFor(() -> "还剩下3件".equals(text(detail, R.id.remainGoodsNumberTextView)));
        // From 1, three clicks make 4, one more than the stock.
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.counterPlusButton).performClick();
        }
        detail.findViewById(R.id.buyRightNowButton).performClick();
        CommitRealThingOrderActivity commit = next(detail);
        waitFor(() -> texts(commit).contains("李静"));
        ((EditText) commit.findViewById(R.id.et_pwd)).setText("666888");
        commit.findViewById(R.id.commitButton).performClick();
        // Refused on the phone before anything is sent, so the toast is read at once without
        // waiting.
        assertEquals("商品库存不足", ShadowToast.getTextOfLatestToast());

        // With the address table empty, a new order screen built from the same Intent finds no
        // address and refuses to commit.
        store.table("addresses").clear();
        CommitRealThingOrderActivity noAddress = open(commit.getIntent());
        noAddress.findViewById(R.id.commitButton).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

        user.addProperty("payPassword", "");
        Screens.signIn(server, "13800000001");
        // The first screen is used again: one minus brings the count to 3, within the stock, so
        // the next refusal is about the pay password.
        commit.findViewById(R.id.counterMinusButton).performClick();
        commit.findViewById(R.id.commitButton).performClick();
        confirm("您还未设置支付密码，是否前往设置？");
        assertEquals(PayPwdSetActivity.class.getName(),
                shadowOf(commit).getNextStartedActivity().getComponent().getClassName());
        // Still the five seeded orders: none of the three refused attempts created one.
        assertEquals(5, store.table("orders").size());
    }

    @Test
    public void theServerRefusesAWrongPayPasswordAndACouponUnderItsThreshold() throws Exception {
        CommitRealThingOrderActivity commit = buy("1");
        ((EditText) commit.findViewById(R.id.et_pwd)).setText("000000");
        // The order is created before the password is checked, so it stays at 20 and the balance
        // stays at 500.00.
        commit.findViewById(R.id.commitButton).performClick();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20", lastOrder().get("status").getAsString());
        assertEquals("500.00", user.get("balance").getAsString());

        commit.findViewById(R.id.couponFormView).performClick();
        Activity coupons = next(commit);
        row(coupons.findViewById(R.id.recycler), "满200减30").performClick();
        back(commit, coupons);
        commit.findViewById(R.id.commitButton).performClick();
        // A single 199.00 item is under the coupon's 200 threshold, so the server refuses the
        // coupon.
        waitFor(() -> "该优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(commit.isFinishing());
        // Six orders are the five seeded plus the one from the wrong-password attempt; the refused
        // coupon attempt added none.
        assertEquals(6, store.table("orders").size());
    }

    @Test
    public void placesAServiceOrderForThePickedDay() throws Exception {
        CommitServiceOrderActivity commit = buy("3");
        commit.findViewById(R.id.dateFormView).performClick();
        // The button's grandparent holds the picker; its child 1 holds the year, month and day
        // NumberPickers in that order.
        ViewGroup picker = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")
                .getParent().getParent();
        // The month column is zero-based: 5 is shown as June, so {2030, 5, 18} becomes 2030-06-18.
        int[] day = {2030, 5, 18};
        for (int i = 0; i < day.length; i++) {
            NumberPicker column = (NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(i);
            int old = column.getValue();
            column.setValue(day[i]);
            // NumberPicker.setValue does not call the change listener, so it is called by hand
            // with the old and new value to let the screen see the change.
            shadowOf(column).getOnValueChangeListener().onValueChange(column, old, day[i]);
        }
        click(picker, "确定");
        assertTrue(texts(commit).contains("2030-06-18"));
        ((EditText) commit.findViewById(R.id.et_pwd)).setText("666888");
        commit.findViewById(R.id.commitButton).performClick();
        waitFor(commit::isFinishing);

        assertEquals(ServiceOrderListActivity.class.getName(),
                shadowOf(commit).getNextStartedActivity().getComponent().getClassName());
        JsonObject order = lastOrder();
        assertEquals("40", order.get("status").getAsString());
        // The appointment is stored as epoch milliseconds and formatted back for the comparison.
        assertEquals("2030-06-18", TimeFormatUtil.paseDateFormat3(order.get("appointment").getAsLong()));
        // 202.00 left of 500.00 means the service goods cost 298.00.
        assertEquals("202.00", user.get("balance").getAsString());
    }

    /** Selects the tab and returns the list of its page. */
    private static RecyclerView tab(RealThingOrderListActivity orders, int position) {
        ((ViewGroup) orders.findViewById(R.id.mTabLayout)).getChildAt(position).performClick();
        // Tab views have no ids, so the tab is clicked as the nth child of the tab layout, and the
        // pager must then be on that page.
        assertEquals(position, ((ViewPager) orders.findViewById(R.id.mViewPager)).getCurrentItem());
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; that tag
        // finds the page's fragment and its list.
        return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position)
                .getView().findViewById(R.id.mRecyclerView);
    }

    @Test
    public void goodsOrdersInFiveTabsAreCancelledConfirmedDeletedAndOpened() throws Exception {
        RealThingOrderListActivity orders = open(RealThingOrderListActivity.newIntent(app(), 0));
        RecyclerView all = tab(orders, 0);
        // The row wait makes sure the list has loaded before counting: three goods orders under
        // the all tab, one under tab 3.
        row(all, "202405111020000003");
        assertEquals(3, all.getAdapter().getItemCount());
        row(tab(orders, 3), "202405080930000001");
        assertEquals(1, tab(orders, 3).getAdapter().getItemCount());
        tab(orders, 0);

        // Cancelling order 2 removes it from the all tab, sets it to 10 and returns its goods: the
        // stock of goods 2 goes from 3 to 5.
        click(row(all, "202405101415000002"), "取消订单");
        confirm("是否确定取消订单?");
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        assertEquals("10", order("2").get("status").getAsString());
        assertEquals("5", store.find("goods", "id", "2").get("stock").getAsString());
        click(row(all, "202405080930000001"), "确认收货");
        confirm("是否确定收货?");
        // The row is looked up again on each poll, because the list may bind the order to a
        // different view after the update.
        waitFor(() -> visibleTexts(row(all, "202405080930000001")).contains("已完成"));
        assertEquals("80", order("1").get("status").getAsString());
        click(row(all, "202405111020000003"), "删除订单");
        confirm("是否确定删除订单?");
        // Deleting removes the order from the store.
        waitFor(() -> order("3") == null);

        row(all, "202405080930000001").performClick();
        RealThingOrderDetailActivity detail = next(orders);
        assertTrue(texts(detail).contains("待产包全套"));
    }

    @Test
    public void aGoodsOrdersDetailConfirmsReceiptAndPaysFromTheBalance() throws Exception {
        RealThingOrderListActivity orders = open(RealThingOrderListActivity.newIntent(app(), 0));
        RecyclerView all = tab(orders, 0);
        row(all, "202405080930000001").performClick();
        RealThingOrderDetailActivity received = next(orders);
        // The bottom bar's buttons follow the order's status, so after receipt the confirm button
        // is no longer shown.
        click(received.findViewById(R.id.bottomActionButtonLayout), "确认收货");
        confirm("是否确定收货?");
        waitFor(() -> "80".equals(order("1").get("status").getAsString()));
        waitFor(() -> find(received.findViewById(R.id.bottomActionButtonLayout), "确认收货") == null);
        // The back button finishes the detail; back() delivers its result, and the list row then
        // shows 已完成.
        received.findViewById(R.id.i_btn_back).performClick();
        back(orders, received);
        waitFor(() -> visibleTexts(row(all, "202405080930000001")).contains("已完成"));

        row(all, "202405101415000002").performClick();
        RealThingOrderDetailActivity toPay = next(orders);
        // Order 2 costs 79.80: 500.00 − 79.80 = 420.20.
        assertTrue(texts(toPay).contains("￥79.80"));
        click(toPay.findViewById(R.id.bottomActionButtonLayout), "立即支付");
        payWith(toPay, R.id.balancePayItemView);
        enterPayPassword("666888");
        waitFor(() -> "40".equals(order("2").get("status").getAsString()));
        waitFor(() -> find(toPay.findViewById(R.id.bottomActionButtonLayout), "立即支付") == null);
        assertEquals("420.20", user.get("balance").getAsString());
    }

    @Test
    public void serviceOrdersArePaidFromTheBalanceConfirmedAndOpened() throws Exception {
        ServiceOrderListActivity list = open(ServiceOrderListActivity.newInstance(app()));
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // Paying order 5 from the list takes 298.00: 500.00 − 298.00 = 202.00, and the status
        // moves to 40.
        click(row(rows, "202405131630000005"), "立即支付");
        payWith(list, R.id.balancePayItemView);
        enterPayPassword("666888");
        waitFor(() -> visibleTexts(row(rows, "202405131630000005")).contains("待发货"));
        assertEquals("40", order("5").get("status").getAsString());
        assertEquals("202.00", user.get("balance").getAsString());
        // Index 3 is the fourth detail row, the one after the three seeded.
        assertEquals("购买上门催乳服务", store.table("walletDetails").get(3).get("title").getAsString());

        // In the service list, receipt is confirmed without a confirmation dialog.
        click(row(rows, "202405120900000004"), "确认收货");
        waitFor(() -> visibleTexts(row(rows, "202405120900000004")).contains("已完成"));
        assertEquals("80", order("4").get("status").getAsString());
        row(rows, "202405120900000004").performClick();
        ServiceOrderDetailActivity detail = next(list);
        // The detail shows the order's appointment, formatted by the same util.
        assertTrue(texts(detail).contains(TimeFormatUtil.paseDateFormat3(1715788800000L)));
    }

    @Test
    public void aServiceOrderCancelledInTheListLeavesItAndARowWithoutGoodsShowsNoOtherOrdersGoods() throws Exception {
        // A copy of order 4 with a new id and number, status 80 and an empty goods list.
        JsonObject noGoods = order("4").deepCopy();
        noGoods.addProperty("id", 6);
        noGoods.addProperty("orderNo", "202405010800000006");
        noGoods.addProperty("status", "80");
        noGoods.add("goodsOrderDetailList", new JsonArray());
        store.table("orders").add(0, noGoods); // the oldest: the last row
        ServiceOrderListActivity list = open(ServiceOrderListActivity.newInstance(app()));
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // A row without goods must not show a goods name left in its view from another order.
        assertFalse(visibleTexts(row(rows, "202405010800000006")).contains("上门催乳服务"));

        click(row(rows, "202405131630000005"), "取消订单");
        confirm("是否确定取消订单?");
        // The cancelled order leaves the list: three rows become two.
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(ShadowToast.showedToast("订单已取消"));
        assertEquals("10", order("5").get("status").getAsString());
        assertTrue(visibleTexts(row(rows, "202405120900000004")).contains("上门催乳服务"));
        assertFalse(visibleTexts(row(rows, "202405010800000006")).contains("上门催乳服务"));
    }

    @Test
    public void aServiceOrdersDetailCancelsAndConfirmsReceipt() throws Exception {
        ServiceOrderListActivity list = open(ServiceOrderListActivity.newInstance(app()));
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        row(rows, "202405131630000005").performClick();
        ServiceOrderDetailActivity toPay = next(list);
        click(toPay.findViewById(R.id.bottomActionButtonLayout), "取消订单");
        confirm("是否确定取消订单?");
        waitFor(() -> ShadowToast.showedToast("订单已取消")); // the screen has the answer, not only the server
        assertEquals("10", order("5").get("status").getAsString());
        toPay.findViewById(R.id.i_btn_back).performClick();
        back(list, toPay);
        // After the detail's result comes back, the row shows the cancelled status.
        waitFor(() -> visibleTexts(row(rows, "202405131630000005")).contains("订单已取消"));

        row(rows, "202405120900000004").performClick();
        ServiceOrderDetailActivity received = next(list);
        click(received.findViewById(R.id.bottomActionButtonLayout), "确认收货");
        // The confirm receipt button leaves the detail once the server accepts; no dialog is asked
        // here.
        waitFor(() -> !texts(received).contains("确认收货"));
        assertEquals("80", order("4").get("status").getAsString());
        // The system back hands back a result as well, since the row still updates.
        received.onBackPressed();
        back(list, received);
        waitFor(() -> visibleTexts(row(rows, "202405120900000004")).contains("已完成"));
    }

    @Test
    public void theBalancePayIsRefusedWithoutEnoughMoneyAndAsksForAPayPassword() throws Exception {
        // 268.50 is less than the 298.00 the service order costs, so the server refuses with 余额不足
        // and neither the order nor the balance changes.
        user.addProperty("balance", "268.50");
        ServiceOrderListActivity list = open(ServiceOrderListActivity.newInstance(app()));
        row(list.findViewById(R.id.mRecyclerView), "202405131630000005").performClick();
        ServiceOrderDetailActivity detail = next(list);
        click(detail.findViewById(R.id.bottomActionButtonLayout), "立即支付");
        payWith(detail, R.id.balancePayItemView);
        enterPayPassword("666888");
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20", order("5").get("status").getAsString());
        assertEquals("268.50", user.get("balance").getAsString());

        // With the pay password cleared and signed in again, choosing the balance asks to set one
        // and starts PayPwdSetActivity.
        user.addProperty("payPassword", "");
        Screens.signIn(server, "13800000001");
        click(detail.findViewById(R.id.bottomActionButtonLayout), "立即支付");
        payWith(detail, R.id.balancePayItemView);
        confirm("您还未设置支付密码，是否前往设置？");
        assertEquals(PayPwdSetActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
