/*
 * Walks the hiring screens (interview invitation, contract, my nannies and their pay, a nanny
 * found by phone, an order's detail and rating) against a MomServer started for each test and
 * signed in as one account. Each test opens a screen with the intent its newInstance builds, then
 * drives it with clicks, typed text, dialog date pickers and bottom lists. Afterwards it reads
 * store rows by table and id to check what was saved, often joining several fields into one string
 * so a single assertion compares them all. New rows are looked up by the next id after the seeded
 * ones, so the tests depend on the seeded counts in each table.
 */
package com.zenvanix.mom.ui.my;

import static com.zenvanix.mom.ui.my.NurseNeedTest.app;
import static com.zenvanix.mom.ui.my.NurseNeedTest.confirm;
import static com.zenvanix.mom.ui.my.NurseNeedTest.open;
import static com.zenvanix.mom.ui.my.NurseNeedTest.popup;
import static com.zenvanix.mom.ui.my.NurseNeedTest.tap;
import static com.zenvanix.mom.ui.my.NurseNeedTest.text;
import static com.zenvanix.mom.ui.my.NurseNeedTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.ui.my.address.AddressListActivity;
import com.zenvanix.mom.ui.my.baby.JaundiceAddBabyActivity;
import com.zenvanix.mom.ui.my.coupon.GetCouponActivity;
import com.zenvanix.mom.ui.my.nurse.AddNurseActivity;
import com.zenvanix.mom.ui.my.nurse.EvaluateActivity;
import com.zenvanix.mom.ui.my.nurse.InviteMoonActivity;
import com.zenvanix.mom.ui.my.nurse.MyNurseActivity;
import com.zenvanix.mom.ui.my.nurse.NannyPayActivity;
import com.zenvanix.mom.ui.my.nurse.NannyPayResultActivity;
import com.zenvanix.mom.ui.my.nurse.SearchNannyActivity;
import com.zenvanix.mom.ui.my.nurse.SignInActivity;
import com.zenvanix.mom.ui.my.nurse.UpDoorDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** Hiring a nanny: the interview invitation, the contract, my nannies and their pay, adding one found by phone, an order's detail and rating. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NannyHireTest {
    /**
     * Started and signed in afresh before each test, so every test sees the same seeded store.
     */
    private MomServer server;

    @Before
    public void setUp() {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
    }

    private NannyEntity nanny(String id) {
        // Builds the entity from the nannies row whose userId matches, so callers pass the nanny's
        // user id rather than the row id.
        return new Gson().fromJson(server.store().find("nannies", "userId", id), NannyEntity.class);
    }

    private JsonObject row(String table, String id) {
        // Tests use a null result to show that no row with that id was created.
        return server.store().find(table, "id", id);
    }

    private static String today(String pattern) {
        // Formats the current moment in the default time zone, so expectations follow the day the
        // test runs.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Opens the date picker with the view and submits it, the year column turned by this many. */
    private static void pickDate(Activity screen, int id, int years) {
        screen.findViewById(id).performClick();
        // find returns the first NumberPicker in depth-first order inside the latest dialog, which
        // the test takes as the year column.
        NumberPicker year = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // setValue does not notify the listener, so the listener is called directly with the old
        // and new values; with years 0 it still fires, old equal to new.
        year.setValue(year.getValue() + years);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - years, year.getValue());
        // Submits the dialog once the year has been set.
        Rows.pick();
    }

    private static NumberPicker find(View v) {
        // Searches the view tree depth first and returns null when no picker is found.
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        // The instanceof test is part of the loop condition, so a leaf that is not a ViewGroup
        // ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the row of the bottom list that the view opens. */
    private static void choose(Activity screen, int id, String row) throws Exception {
        screen.findViewById(id).performClick();
        // The bottom list is the rv_list of the most recent dialog, so choose must run straight
        // after the click that opens it.
        Rows.row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_list), row).performClick();
    }

    @Test
    public void invitesANannyToAnInterviewOnSite() throws Exception {
        // Nanny userId 21 is invited for demand "1".
        InviteMoonActivity invite = open(InviteMoonActivity.class, InviteMoonActivity.newInstance(app(), nanny("21"), "1"));
        assertEquals("林美华", text(invite, R.id.tvMoonName));
        // Turning the year by 0 keeps today's date, as the following assertion checks.
        pickDate(invite, R.id.llInviteTime, 0);
        assertEquals(today("yyyy-MM-dd"), text(invite, R.id.tvDate));
        type(invite, R.id.et_scene_address, "深圳市南山区海岸城三楼咖啡厅");
        invite.findViewById(R.id.tvInvite).performClick();
        Screens.waitFor(invite::isFinishing);

        // The screen finishes with result code 10.
        assertEquals(10, shadowOf(invite).getResultCode());
        // The new interview takes id 3, after the two seeded interviews.
        JsonObject interview = row("interviews", "3");
        // demandId and moonId are printed with toString, so unquoted 1 and 21 show they are stored
        // as numbers; the default type stores auditionType 10 and the new interview gets status
        // 20.
        assertEquals("1 21 10 深圳市南山区海岸城三楼咖啡厅 20", interview.get("demandId") + " " + interview.get("moonId") + " "
                + interview.get("auditionType").getAsString() + " " + interview.get("auditionAddr").getAsString() + " "
                + interview.get("status").getAsString());
        // auditionTime is stored as epoch milliseconds and compared only by day.
        assertEquals(today("yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd").format(new Date(interview.get("auditionTime").getAsLong())));
        // Inviting also moves demand application 1 to status 20.
        assertEquals("20", row("demandApplies", "1").get("status").getAsString());
    }

    @Test
    public void anInvitationNeedsADateAndAnAddressOnSiteOrTheVideoType() throws Exception {
        // An empty demand id is passed; the saved interview stores demandId 0.
        InviteMoonActivity invite = open(InviteMoonActivity.class, InviteMoonActivity.newInstance(app(), nanny("25"), ""));
        // The checks run in order: the date first, then the address.
        invite.findViewById(R.id.tvInvite).performClick();
        assertEquals("请选择面试时间", ShadowToast.getTextOfLatestToast());
        pickDate(invite, R.id.llInviteTime, 0);
        invite.findViewById(R.id.tvInvite).performClick();
        assertEquals("请输入面试地址", ShadowToast.getTextOfLatestToast());
        // Choosing the platform option fills the address with the platform_address string, so no
        // typed address is needed.
        invite.findViewById(R.id.rbPlatform).performClick();
        invite.findViewById(R.id.tvInvite).performClick();
        Screens.waitFor(invite::isFinishing);
        assertEquals(invite.getString(R.string.platform_address), row("interviews", "3").get("auditionAddr").getAsString());
        assertEquals(0, row("interviews", "3").get("demandId").getAsInt());

        // A second invitation takes id 4; choosing video stores auditionType 20 and contact 视频面试
        // without any address.
        InviteMoonActivity video = open(InviteMoonActivity.class, InviteMoonActivity.newInstance(app(), nanny("25"), ""));
        pickDate(video, R.id.llInviteTime, 0);
        video.findViewById(R.id.rbVideo).performClick();
        video.findViewById(R.id.tvInvite).performClick();
        Screens.waitFor(video::isFinishing);
        assertEquals("20 视频面试", row("interviews", "4").get("auditionType").getAsString() + " "
                + row("interviews", "4").get("auditionContact").getAsString());
    }

    @Test
    public void signsAContractWithPickedBabiesHospitalAndAddress() throws Exception {
        SignInActivity sign = open(SignInActivity.class, SignInActivity.newInstance(app(), nanny("23"), "3"));
        // The mother's ID card number comes prefilled, and the date shows the current year and
        // month.
        assertEquals("350821197905212428", text(sign, R.id.etMomCno));
        assertEquals(today("yyyy年MM月"), text(sign, R.id.tvDate));
        // 双胞胎 is later stored as babyCnt 2.
        choose(sign, R.id.tvbabbyNum, "双胞胎");
        choose(sign, R.id.etHospital, "厦门市妇幼保健院");
        sign.findViewById(R.id.etHouse).performClick();
        AddressListActivity addresses = Rows.next(sign, AddressListActivity.class);
        // Tapping the 李静 address row selects it, and returning to the contract screen carries it
        // back as the full address.
        tap(addresses, R.id.mRecyclerView, "李静");
        Rows.back(sign, addresses);
        type(sign, R.id.etServiceDay, "26");
        type(sign, R.id.etTotalPrice, "12800");
        type(sign, R.id.etDeposit, "2000");
        type(sign, R.id.etNeed, "宝宝对牛奶蛋白过敏");
        sign.findViewById(R.id.tv_save).performClick();
        Screens.waitFor(sign::isFinishing);

        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        // After the toast, the contract screen opens my nannies.
        Rows.next(sign, MyNurseActivity.class);
        JsonObject order = row("moonOrders", "4");
        // The expected start is the 1st of the current month and the end is 26 days later, the
        // 27th of that month, matching the 26 service days typed.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        String first = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        start.add(Calendar.DAY_OF_MONTH, 26);
        assertEquals("70 23 " + first + " " + new SimpleDateFormat("yyyy-MM-dd").format(start.getTime())
                        + " 2 厦门市妇幼保健院 广东省深圳市南山区科技园南路88号2栋1201 12800 2000 宝宝对牛奶蛋白过敏",
                String.join(" ", order.get("status").getAsString(), order.get("moonId").getAsString(),
                        order.get("startDate").getAsString(), order.get("endDate").getAsString(), order.get("babyCnt").getAsString(),
                        order.get("hospitalAddr").getAsString(), order.get("addr").getAsString(),
                        order.get("totalMoney").getAsString(), order.get("frontMoney").getAsString(), order.get("remark").getAsString()));
        // Signing moves demand application 3 to status 40.
        assertEquals("40", row("demandApplies", "3").get("status").getAsString());
    }

    @Test
    public void theContractChecksTheIdCardAndTheMoneyFieldsFirst() throws Exception {
        // With no application id, the save checks the fields in order: ID card, then correctness
        // of the ID card, then the deposit.
        SignInActivity sign = open(SignInActivity.class, SignInActivity.newInstance(app(), nanny("25"), ""));
        sign.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // This number differs from the accepted one only in its last character and is refused as
        // incorrect.
        type(sign, R.id.etMomCno, "350821197905212427");
        sign.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.etMomCno, "350821197905212428");
        // Hospital and address are typed directly here rather than picked from the list.
        type(sign, R.id.etHospital, "厦门大学附属中山医院");
        type(sign, R.id.etHouse, "厦门市思明区莲前西路2号");
        type(sign, R.id.etServiceDay, "42");
        type(sign, R.id.etTotalPrice, "16800");
        sign.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入定金", ShadowToast.getTextOfLatestToast());
        // A deposit of 0 passes the empty check but is refused as 请输入正确的金额, and since the test
        // waits for it, the toast arrives later.
        type(sign, R.id.etDeposit, "0");
        sign.findViewById(R.id.tv_save).performClick();
        Screens.waitFor(() -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sign.isFinishing());
        // No order with the next id, 4, was created.
        assertNull(row("moonOrders", "4"));
    }

    @Test
    public void myNanniesStartAndStopTheServiceAndAreMarkedPaidOffline() throws Exception {
        MyNurseActivity list = open(MyNurseActivity.class, MyNurseActivity.newInstance(app()));
        RecyclerView rows = list.findViewById(R.id.recycler);
        View waiting = Rows.row(rows, "黄丽娟(月嫂)");
        // The waiting order's row shows its dates, 待上户, 26 days and the 上户 button.
        assertTrue(Screens.visibleTexts(waiting).containsAll(java.util.Arrays.asList("2027-02-10~2027-03-08", "待上户", "26天", "上户")));
        // tv_xh starts the service after confirmation; the row then offers 下户, and order 3 moves
        // to status 80.
        waiting.findViewById(R.id.tv_xh).performClick();
        confirm();
        Screens.waitFor(() -> Screens.visibleTexts(Rows.row(rows, "黄丽娟(月嫂)")).contains("下户"));
        assertEquals("80", row("moonOrders", "3").get("status").getAsString());

        // On order 2 the same button ends the service: the pay button appears, and the order moves
        // to status 40.
        Rows.row(rows, "2026-12-01~2027-01-12").findViewById(R.id.tv_xh).performClick();
        confirm();
        Screens.waitFor(() -> Rows.row(rows, "2026-12-01~2027-01-12").findViewById(R.id.tv_pay).isShown());
        assertEquals("40", row("moonOrders", "2").get("status").getAsString());

        // Paying order 1 offline with 9800 moves it to status 50, with payMoney stored to two
        // decimals as 9800.00.
        Rows.row(rows, "2026-10-01~2026-11-12").findViewById(R.id.tv_pay).performClick();
        NannyPayActivity pay = Rows.next(list, NannyPayActivity.class);
        pay.findViewById(R.id.tv_pay_offline).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_content)).setText("9800");
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        Screens.waitFor(pay::isFinishing);
        assertEquals("50 9800.00", row("moonOrders", "1").get("status").getAsString() + " " + row("moonOrders", "1").get("payMoney").getAsString());
        Rows.back(list, pay);
        Screens.waitFor(() -> Screens.visibleTexts(Rows.row(rows, "2026-10-01~2026-11-12")).contains("已付款"));
        View paid = Rows.row(rows, "2026-10-01~2026-11-12");
        // Once paid, the row shows neither the pay nor the service button.
        assertFalse(paid.findViewById(R.id.tv_pay).isShown() || paid.findViewById(R.id.tv_xh).isShown());
    }

    @Test
    public void weChatPayEndsUnpaidHereAndAPaidResultLeadsToTheCoupons() throws Exception {
        NannyPayActivity pay = open(NannyPayActivity.class, NannyPayActivity.newInstance(app(), "1"));
        pay.findViewById(R.id.tv_pay_online).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_content)).setText("9800");
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        // Waiting for both the pay record and the hidden loading bar makes sure the request has
        // fully returned.
        Screens.waitFor(() -> server.store().table("moonPays").size() == 1 && !pay.findViewById(R.id.pb_loading).isShown());
        // moonOrderId and status are printed with toString; the new payment is for order 1, money
        // 9800.00, status 0.
        assertEquals("1 9800.00 0", row("moonPays", "1").get("moonOrderId") + " " + row("moonPays", "1").get("money").getAsString()
                + " " + row("moonPays", "1").get("status"));
        assertFalse("no WeChat here: nothing comes back", pay.isFinishing());

        // what WXPayEntryActivity sends
        app().sendBroadcast(new Intent("PAY_ACTION").putExtra("message", "取消支付"));
        Screens.waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // A success message finishes the pay screen and opens the result screen.
        app().sendBroadcast(new Intent("PAY_ACTION").putExtra("message", "支付成功"));
        Screens.waitFor(pay::isFinishing);
        NannyPayResultActivity result = Rows.next(pay, NannyPayResultActivity.class);
        result.findViewById(R.id.tv_invite).performClick();
        GetCouponActivity coupons = Rows.next(result, GetCouponActivity.class);
        RecyclerView rows = coupons.findViewById(R.id.recycler);
        // Claiming the ¥100 coupon marks its row 已领取, and userCoupons row 5 holds couponId 5.
        Rows.row(rows, "¥100").findViewById(R.id.tv_hint).performClick();
        Screens.waitFor(() -> Screens.visibleTexts(Rows.row(rows, "¥100")).contains("已领取"));
        assertEquals("5", row("userCoupons", "5").get("couponId").getAsString());
    }

    @Test
    public void findsANannyByPhoneAndInvitesHerForABabyAndDates() throws Exception {
        MyNurseActivity list = open(MyNurseActivity.class, MyNurseActivity.newInstance(app()));
        list.findViewById(R.id.btn_option).performClick();
        SearchNannyActivity search = Rows.next(list, SearchNannyActivity.class);
        // An unknown number gives 没有找到该月嫂 and shows the invite section with a QR image.
        type(search, R.id.et_content, "13900000099");
        search.findViewById(R.id.tv_search).performClick();
        Screens.waitFor(() -> search.findViewById(R.id.ll_invite).isShown());
        assertEquals("没有找到该月嫂", ShadowToast.getTextOfLatestToast());
        assertNotNull(((ImageView) search.findViewById(R.id.iv_qr)).getDrawable());
        // A known number shows the nanny's card; clicking it opens the add screen and finishes the
        // search.
        type(search, R.id.et_content, "13900000025");
        search.findViewById(R.id.tv_search).performClick();
        Screens.waitFor(() -> search.findViewById(R.id.ll_nanny).isShown());
        assertTrue(Screens.visibleTexts(search.findViewById(R.id.ll_nanny)).containsAll(java.util.Arrays.asList("郑小红", "带过12个宝宝", "空闲中")));
        search.findViewById(R.id.ll_nanny).performClick();
        AddNurseActivity add = Rows.next(search, AddNurseActivity.class);
        assertTrue(search.isFinishing());

        // a baby added on the way shows once the add screen answers 10
        add.findViewById(R.id.iv_add).performClick();
        JaundiceAddBabyActivity baby = Rows.next(add, JaundiceAddBabyActivity.class);
        // A deep copy is changed, so the seeded baby 1 stays as it was; the copy becomes baby 2,
        // 米粒, added to the store directly.
        JsonObject added = row("babies", "1").deepCopy();
        added.addProperty("id", 2);
        added.addProperty("name", "米粒");
        server.store().table("babies").add(added);
        // The add screen receives result code 10 for the baby form's request, which makes it show
        // 米粒.
        shadowOf(add).receiveResult(baby.getIntent(), 10, null);
        tap(add, R.id.recycler, "米粒");
        // Start and end on the same day are refused with 截至时间要大于开始时间; the end is then moved one
        // year later.
        pickDate(add, R.id.tv_start, 0);
        pickDate(add, R.id.tv_end, 0);
        add.findViewById(R.id.tv_invite).performClick();
        assertEquals("截至时间要大于开始时间", ShadowToast.getTextOfLatestToast());
        pickDate(add, R.id.tv_end, 1);
        type(add, R.id.tv_other, "白天帮忙带宝宝");
        add.findViewById(R.id.tv_invite).performClick();
        Screens.waitFor(add::isFinishing);

        assertEquals("已发起邀请", ShadowToast.getTextOfLatestToast());
        JsonObject order = row("moonOrders", "4");
        // The invitation is saved as order 4 with status 10, moonId 25, babies printed raw as [2],
        // the remark and today as startDate.
        assertEquals("10 25 [2] 白天帮忙带宝宝 " + today("yyyy-MM-dd"), order.get("status").getAsString() + " " + order.get("moonId")
                + " " + order.get("babies") + " " + order.get("remark").getAsString() + " " + order.get("startDate").getAsString());
        assertEquals(text(add, R.id.tv_end), order.get("endDate").getAsString());

        // the search closed, so Android forwards the add screen's result to my nannies
        assertTrue((add.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // The test hands the add screen's result code to the list using the search screen's
        // intent, the request the list started.
        shadowOf(list).receiveResult(search.getIntent(), shadowOf(add).getResultCode(), null);
        // The list then shows the new nanny's row waiting for acceptance.
        assertTrue(Screens.visibleTexts(Rows.row(list.findViewById(R.id.recycler), "郑小红(月嫂)")).contains("等待接受"));
    }

    @Test
    public void anOrdersDetailCallsTheNannyAndRatesHerOnce() throws Exception {
        UpDoorDetailActivity detail = open(UpDoorDetailActivity.class, UpDoorDetailActivity.newInstance(app(), "1"));
        // Order 1's detail loads with status 待付款 before the texts are compared.
        Screens.waitFor(() -> "待付款".equals(text(detail, R.id.tv_status)));
        assertEquals("(妈妈) 王春燕(月嫂) 服务时间：2026-10-01~2026-11-12 共42天 9800元 宝宝很乖，妈妈很配合",
                String.join(" ", text(detail, R.id.tv_name), text(detail, R.id.tv_moon_name), text(detail, R.id.tv_service_time),
                        text(detail, R.id.tv_time_range), text(detail, R.id.tv_money), text(detail, R.id.tv_nanny_evaluate)));
        Rows.row((RecyclerView) detail.findViewById(R.id.recycler), "豆豆");
        detail.findViewById(R.id.tv_contact).performClick();
        // Contacting the nanny starts an activity for result with her tel: Uri.
        assertEquals("tel:13900000024", shadowOf(detail).getNextStartedActivityForResult().intent.getDataString());

        detail.findViewById(R.id.tv_mom_evaluate).performClick();
        EvaluateActivity rate = Rows.next(detail, EvaluateActivity.class);
        assertEquals("您对王春燕(月嫂)的评价", text(rate, R.id.tv_hint));
        // The rating checks run in order: tags first, then the text.
        rate.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        tap(rate, R.id.recycler, "专业细心");
        tap(rate, R.id.recycler, "有耐心");
        rate.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((MaterialRatingBar) rate.findViewById(R.id.ratngbar)).setRating(4);
        type(rate, R.id.et_more, "王阿姨很专业，宝宝照顾得很好");
        rate.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(rate::isFinishing);

        // The new rating is the second appraisal of order 1: type 1, 4 stars and tags 1,5 for the
        // two tags tapped.
        JsonObject appraisal = row("moonOrders", "1").getAsJsonArray("appraisals").get(1).getAsJsonObject();
        assertEquals("1 4 1,5", appraisal.get("type").getAsString() + " " + appraisal.get("star") + " " + appraisal.get("tags").getAsString());
        Rows.back(detail, rate);
        Screens.waitFor(() -> "王阿姨很专业，宝宝照顾得很好".equals(text(detail, R.id.tv_mom_evaluate)));
        detail.findViewById(R.id.tv_mom_evaluate).performClick();
        // Once rated, clicking the mother's evaluation opens nothing.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }
}
