/*
 * Runs the wallet screens under Robolectric against a local MomServer whose Store rows are the
 * JSON objects the server itself reads and writes, so a test edits a row to set up a case and
 * reads it back to check what the app sent. Each test gets a fresh server and a signed-in user.
 * The user starts with a balance of 268.50, three wallet detail rows and a 招商银行 card ending 2418,
 * and the assertions rely on these. Pay results that WeChat would deliver are played as a
 * PAY_ACTION broadcast carrying a message, and views are found by their text through a recursive
 * tree search.
 */
package com.zenvanix.mom.ui.my.wallet;

import static com.zenvanix.mom.Screens.app;
import static com.zenvanix.mom.Screens.open;
import static com.zenvanix.mom.Screens.text;
import static com.zenvanix.mom.Screens.texts;
import static com.zenvanix.mom.Screens.type;

import static com.zenvanix.mom.Screens.visibleTexts;
import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.utils.AccountHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;
import server.Store;

/** The wallet: balance, top-up, history, WeChat and Alipay accounts, bank cards, withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private MomServer server;
    private Store store;
    /**
     * The user row itself: addProperty on it changes what the server answers, and reading it
     * afterwards shows what the server wrote.
     */
    private JsonObject user;

    @Before
    public void setUp() {
        server = MomServer.start();
        store = server.store();
        user = store.user("13800000001");
        Screens.signIn(server, "13800000001");
    }





    /** Clicks the shown view with this text (buttons wired by android:onClick have no id). */
    private static void click(View root, String text) {
        // Fails with "no " plus the text when nothing matches, instead of a NullPointerException
        // on the click.
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    /**
     * Depth-first, so the first match in child order wins. It matches any TextView subclass,
     * buttons included, and does not check whether the view is shown.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Putting the instanceof test in the loop condition means a plain View never enters the
        // loop, so a leaf whose text differs returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    /**
     * Works only when the newest dialog is a support AlertDialog; any other kind fails with a
     * ClassCastException.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * New rows are appended, so the last one is the newest; an empty table throws
     * IndexOutOfBoundsException.
     */
    private JsonObject last(String table) {
        List<JsonObject> rows = store.table(table);
        return rows.get(rows.size() - 1);
    }

    @Test
    public void walletShowsTheBalanceFromTheServer() throws Exception {
        // The server keeps the balance as a string; "1234.5" must come out grouped and with two
        // decimals, as "1,234.50".
        user.addProperty("balance", "1234.5");

        Activity wallet = open(WalletActivity.newInstance(app()));

        // The balance arrives asynchronously, so the text is polled instead of read once.
        waitFor(() -> "1,234.50".equals(text(wallet, R.id.tv_money)));
    }

    /**
     * Shared by both top-up tests: checks the starting balance, submits the amount, then waits
     * until exactly one recharge record exists and the loading bar is gone, meaning the screen's
     * request has finished. The size check needs the recharge table to start empty.
     */
    private Activity topUp(String amount) throws Exception {
        Activity recharge = open(RechargeActivity.newInstance(app()));
        assertEquals("当前余额 268.50", text(recharge, R.id.tv_my_balance));
        type(recharge, R.id.et_money, amount);
        recharge.findViewById(R.id.tvRecharge).performClick();
        waitFor(() -> store.table("rechargeRecords").size() == 1
                && recharge.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return recharge;
    }

    @Test
    public void topUpOpensWeChatPayAndAnUnpaidResultCreditsNothing() throws Exception {
        Activity recharge = topUp("50");

        JsonObject record = last("rechargeRecords");
        assertEquals("50.00", record.get("amount").getAsString());
        // Status 0 marks a record that no pay result has confirmed yet.
        assertEquals(0, record.get("status").getAsInt());
        assertFalse("no WeChat here: no pay result comes back", recharge.isFinishing());

        // what WXPayEntryActivity sends when the user cancels in WeChat
        app().sendBroadcast(new Intent("PAY_ACTION").putExtra("message", "取消支付"));
        // The broadcast's message becomes the toast and the screen finishes; neither the server
        // balance nor the cached user info moves.
        waitFor(recharge::isFinishing);

        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("268.50", user.get("balance").getAsString());
        assertEquals("268.50", AccountHelper.getUserInfo().getBalance());
    }

    @Test
    public void syncCreditsAPaidTopUpOnce() throws Exception {
        Activity recharge = topUp("50");
        JsonObject record = last("rechargeRecords");
        record.addProperty("status", 1); // WeChat told the server it is paid

        // With the record marked paid, the success broadcast makes the app sync it: 268.50 + 50.00
        // = 318.50, both on the server and in the cached user info, plus a new detail row of
        // 50.00.
        app().sendBroadcast(new Intent("PAY_ACTION").putExtra("message", "支付成功"));
        waitFor(recharge::isFinishing);

        assertEquals("318.50", user.get("balance").getAsString());
        assertEquals("318.50", AccountHelper.getUserInfo().getBalance());
        assertEquals("50.00", last("walletDetails").get("money").getAsString());
        // Syncing the same record a second time, straight through the API, must not credit it
        // again. The balance stays 318.50 and the details stay at 4: the three seeded rows plus
        // one.
        ApiClient.getInstance().getApiService().walletCallbackSyn(record.get("id").getAsString(), "mother").blockingFirst();
        assertEquals("318.50", user.get("balance").getAsString());
        assertEquals(4, store.table("walletDetails").size());
    }

    @Test
    public void historyTabsShowAllIncomeAndExpense() throws Exception {
        RechargeDetailActivity history = open(RechargeDetailActivity.newInstance(app()));
        // "+14.00" is a seeded income row; the first page has loaded once it shows.
        waitFor(() -> texts(history).contains("+14.00"));

        // The tab strip's labels have no ids, so the tab is found by its text.
        click(history.findViewById(R.id.s_tab), "收入");

        // Clicking "收入" moves the pager to page 1, and the fragment manager holds three pages.
        assertEquals(1, ((ViewPager) history.findViewById(R.id.pager)).getCurrentItem());
        List<Fragment> pages = history.getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());
        // each page loads its own list: wait until every one shows a record
        waitFor(() -> pages.stream().allMatch(page -> visibleTexts(page.getView()).contains("+14.00")
                || visibleTexts(page.getView()).contains("-45.50")));
        for (Fragment page : pages) {
            List<String> shown = visibleTexts(page.getView());
            String type = page.getArguments().getString("type");
            // The page's type argument picks the filter: type "2" shows no income, type "1" shows
            // no expense, and any other type shows both. The type string is the assert message, so
            // a failure names the page.
            assertEquals(type, !type.equals("2"), shown.contains("+300.00") && shown.contains("+14.00"));
            assertEquals(type, !type.equals("1"), shown.contains("-45.50"));
        }
    }

    @Test
    public void bindingAnAlipayAccountKeepsWeChat() throws Exception {
        // Changed before signing in again, so the app's cached account holds the WeChat account
        // when the screen is built.
        user.addProperty("wechatAccount", "lijing_wx");
        Screens.signIn(server, "13800000001");
        // Built through a controller rather than open() so the test can pause and resume it later.
        ActivityController<BindPayActivity> controller =
                Robolectric.buildActivity(BindPayActivity.class, BindPayActivity.newInstance(app())).setup();
        BindPayActivity accounts = controller.get();
        assertEquals("立即绑定", text(accounts, R.id.tv_bind_ali));

        accounts.findViewById(R.id.tv_bind_ali).performClick();
        // The bind screen is opened with the very Intent the accounts screen started.
        Activity bind = open(shadowOf(accounts).getNextStartedActivity());
        assertEquals("支付宝绑定", text(bind, R.id.tv_title));
        type(bind, R.id.et_content, "lijing@163.com");
        bind.findViewById(R.id.tv_confirm).performClick();
        waitFor(bind::isFinishing);
        // The accounts screen shows the new binding only after this pause and resume, so the
        // asserts below depend on it.
        controller.pause().resume();

        // Setting Alipay keeps the WeChat account on the server.
        assertEquals("lijing@163.com", user.get("alipayAccount").getAsString());
        assertEquals("lijing_wx", user.get("wechatAccount").getAsString());
        assertEquals("lijing@163.com", text(accounts, R.id.tv_ali_account));
        assertEquals("解除绑定", text(accounts, R.id.tv_bind_ali));
        assertEquals("lijing_wx", text(accounts, R.id.tv_wx_account));
    }

    @Test
    public void unbindingWeChatKeepsAlipay() throws Exception {
        user.addProperty("wechatAccount", "lijing_wx");
        user.addProperty("alipayAccount", "lijing@163.com");
        Screens.signIn(server, "13800000001");
        Activity accounts = open(BindPayActivity.newInstance(app()));
        assertEquals("已绑定", text(accounts, R.id.tv_has_bind_wx));

        // With WeChat bound, the same button unbinds after a confirmation dialog.
        accounts.findViewById(R.id.tv_bind_wx).performClick();
        confirmDialog();
        waitFor(() -> "立即绑定".equals(text(accounts, R.id.tv_bind_wx)));

        // Unbinding leaves an empty string in the row rather than removing the property.
        assertEquals("", user.get("wechatAccount").getAsString());
        assertEquals("lijing@163.com", user.get("alipayAccount").getAsString());
        assertEquals("未绑定", text(accounts, R.id.tv_has_bind_wx));
        assertEquals("解除绑定", text(accounts, R.id.tv_bind_ali));
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.recycler);
    }

    @Test
    public void addACardWithTheBankPickerThenDeleteOne() throws Exception {
        Activity cards = open(CardManagerActivity.newInstance(app(), false));
        // Waits for the seeded 招商银行 card to be listed before adding one.
        waitFor(() -> texts(cards).contains("招商银行"));

        click(cards.findViewById(R.id.fl_content), "添加银行卡");
        // Started for a result; the record is kept so that a result can be handed back to the list
        // later.
        ShadowActivity.IntentForResult adding = shadowOf(cards).getNextStartedActivityForResult();
        Activity add = open(adding.intent);
        type(add, R.id.et_bankno, "6217000130012345678");
        type(add, R.id.et_user_name, "李静");
        type(add, R.id.et_user_card_no, "440106199003152348");
        type(add, R.id.et_phone, "13800000001");
        type(add, R.id.et_bank_zh, "广州体育西支行");
        // the picker opens once the bank list has come
        waitFor(() -> {
            add.findViewById(R.id.et_bank_name).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        View content = picker.getWindow().getDecorView();
        NumberPicker banks = findPicker(content);
        // Index 1 of the displayed values is 中国建设银行, so setValue(1) selects that bank.
        assertEquals("中国建设银行", banks.getDisplayedValues()[1]);
        banks.setValue(1);
        click(content, "确定");
        assertEquals("中国建设银行", text(add, R.id.et_bank_name));
        click(add.findViewById(R.id.fl_content), "添加");
        waitFor(add::isFinishing);

        JsonObject card = last("bankCards");
        assertEquals("中国建设银行", card.get("bankName").getAsString());
        assertEquals("6217000130012345678", card.get("bankNo").getAsString());
        assertEquals("广州体育西支行", card.get("branch").getAsString());
        // A cancelled result with no data is enough: the list still reloads to two cards.
        shadowOf(cards).receiveResult(adding.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> rows(cards).getAdapter().getItemCount() == 2);

        // The adapter count can reach 2 before the rows are laid out, so the test waits for the
        // child count before long-pressing.
        waitFor(() -> rows(cards).getChildCount() == 2);
        // The first row is the seeded card; a long press asks to delete it.
        rows(cards).getChildAt(0).performLongClick();
        confirmDialog();
        waitFor(() -> rows(cards).getAdapter().getItemCount() == 1);
        // The card must be gone from the store, not only from the list.
        assertNull(store.find("bankCards", "bankNo", "6225880137652418"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first like find; returns the first NumberPicker in the tree, or null.
     */
    private static NumberPicker findPicker(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = findPicker(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void withdrawToTheFirstCard() throws Exception {
        Activity withdraw = open(WithdrawActivity.newInstance(app()));
        waitFor(() -> texts(withdraw).contains("招商银行"));

        type(withdraw, R.id.et_money, "100");
        click(withdraw.findViewById(R.id.fl_content), "提现");
        waitFor(withdraw::isFinishing);

        // 268.50 − 100.00 = 168.50.
        assertEquals("168.50", user.get("balance").getAsString());
        JsonObject detail = last("walletDetails");
        // The title names the bank and the last four digits of the card number, 2418, and the
        // detail row has type 2.
        assertEquals("提现至招商银行（尾号2418）", detail.get("title").getAsString());
        assertEquals("100.00", detail.get("money").getAsString());
        assertEquals(2, detail.get("type").getAsInt());
    }

    @Test
    public void withdrawalOverTheBalanceOrOfNoMoneyIsRefused() throws Exception {
        Activity withdraw = open(WithdrawActivity.newInstance(app()));
        waitFor(() -> texts(withdraw).contains("招商银行"));

        // 268.51 is one cent over the balance, and 0 is refused as an amount. Each toast is waited
        // for before the next try, since the toast text is what tells the two attempts apart.
        for (String[] attempt : new String[][]{{"268.51", "余额不足"}, {"0", "请输入正确的金额"}}) {
            type(withdraw, R.id.et_money, attempt[0]);
            click(withdraw.findViewById(R.id.fl_content), "提现");
            waitFor(() -> attempt[1].equals(ShadowToast.getTextOfLatestToast()));
        }

        // Neither refusal finishes the screen, moves the balance or adds a detail row, so the
        // table keeps only the three seeded rows.
        assertFalse(withdraw.isFinishing());
        assertEquals("268.50", user.get("balance").getAsString());
        assertEquals(3, store.table("walletDetails").size());
    }
}
