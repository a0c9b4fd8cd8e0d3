/*
 * Drives the nanny-demand screens under Robolectric against a MomServer whose store the tests both
 * seed and read back. Each test opens a screen from its newInstance Intent, clicks or types into
 * views, waits for the asynchronous reply, and then checks the screen or the demand and apply
 * records the server holds. setUp starts a server and signs the same account in before every test,
 * so each test starts from the seeded demand "1" and its applicants. Screens a screen starts are
 * built with Rows.next from the exact Intent it sent, and their results travel back with
 * Rows.back.
 */
package com.zenvanix.mom.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.ui.my.address.AddressListActivity;
import com.zenvanix.mom.ui.my.nurse.InviteMoonActivity;
import com.zenvanix.mom.ui.my.nurse.NurseDetailActivity;
import com.zenvanix.mom.ui.my.nurse.NurseNeedActivity;
import com.zenvanix.mom.ui.my.nurse.NurseNeedDetailActivity;
import com.zenvanix.mom.ui.my.nurse.NurseWebActivity;
import com.zenvanix.mom.ui.my.nurse.ReleaseNurseNeedActivity;
import com.zenvanix.mom.ui.my.nurse.ReleaseNurseNeedV2Activity;
import com.zenvanix.mom.ui.my.nurse.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** A mother's nanny demands: publishing one, her list, one demand with its applicants, the nanny's card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NurseNeedTest {
    /**
     * Replaced in setUp before every test; named, demand and apply all read its store.
     */
    private MomServer server;

    @Before
    public void setUp() {
        // The id checks below, such as a new demand being "3", assume every test starts from the
        // same seeded store.
        server = MomServer.start();
        // named() repeats this sign-in after editing the stored user, so the app sees the changed
        // record.
        Screens.signIn(server, "13800000001");
    }

    /**
     * Used only to build the screens' Intents through their newInstance factories.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views exist and its first loads have begun before the test touches them.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Casts to TextView, so an EditText works as well, as with etAddress; an id missing from the
     * layout fails with a NullPointerException.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the whole text in one call; an empty string clears the field, as the price-check test
     * does with the minimum price.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Rows.row waits until an attached row shows exactly this text, and the click goes to that
     * whole row, not to the matching child view.
     */
    static void tap(Activity screen, int list, String row) throws Exception {
        Rows.row((RecyclerView) screen.findViewById(list), row).performClick();
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button's listener posted to the main looper, so the screen's response
        // has happened before the caller checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric keeps only the popup shown most recently in the application, so this must be
     * read straight after the click that opened it.
     */
    static PopupWindow popup() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The share popup is up; sharing to a friend hands the page to WeChat (none here) and closes it. */
    static void share(View button) {
        button.performClick();
        // The popup is read right after the click, so the button has to show it synchronously.
        PopupWindow share = popup();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.tv_share_friend).performClick();
        // Passes only if the popup dismisses itself even though no app is there to receive the
        // share.
        assertFalse(share.isShowing());
    }

    /**
     * The first test shows the publish form asking for personal info while the user has no name;
     * this adds one in the store and signs in again.
     */
    private void named() {
        server.store().user("13800000001").addProperty("name", "李静");
        Screens.signIn(server, "13800000001");
    }

    /**
     * Reads the server's record rather than the screen, so the assertions see what the app
     * actually sent.
     */
    private JsonObject demand(String id) {
        return server.store().find("demands", "id", id);
    }

    /**
     * Same lookup in the "demandApplies" table, where an applicant's status for a demand is kept.
     */
    private JsonObject apply(String id) {
        return server.store().find("demandApplies", "id", id);
    }

    @Test
    public void publishesANeedOnceTheMotherHasAName() throws Exception {
        // Opened without the extra flag, so on success the form finishes with a result instead of
        // opening the demand list.
        ReleaseNurseNeedV2Activity form = open(ReleaseNurseNeedV2Activity.class, ReleaseNurseNeedV2Activity.newInstance(app()));
        share(form.findViewById(R.id.btn_option));
        // With no name on the account, submitting raises a dialog with the "请完善个人信息" message
        // instead of sending the demand.
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请完善个人信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        confirm();
        // Confirming starts PersonalInfoActivity; Rows.next fails if any other screen was started.
        Rows.next(form, PersonalInfoActivity.class);
        // The name is set in the store rather than through that screen, and the form, which is
        // still open, is then filled in.
        named();

        // Each tap picks a label that the stored record later holds as numbers, for example "42天"
        // → serviceDay 42, "双胞胎" → babyType 2, "30-45岁" → moonAgeMin 30 and moonAgeMax 45, and
        // "11-30个" → takecareBaby 11 to 30.
        tap(form, R.id.recycler, "2月");
        tap(form, R.id.recyclerDays, "42天");
        tap(form, R.id.recyclerBabyNum, "双胞胎");
        tap(form, R.id.recyclerAges, "30-45岁");
        tap(form, R.id.recyclerMoonHome, "闽西");
        tap(form, R.id.recyclerServiceBybyNum, "11-30个");
        form.findViewById(R.id.ivAddAddress).performClick();
        // Tapping a saved address there sets the list's result, and Rows.back passes it to the
        // form, which fills etAddress with it.
        AddressListActivity addresses = Rows.next(form, AddressListActivity.class);
        tap(addresses, R.id.mRecyclerView, "王芳");
        Rows.back(form, addresses);
        assertEquals("浙江省杭州市西湖区文三路156号", text(form, R.id.etAddress));
        // 9000 is not above 13000, so the minimum-above-maximum check in the next test does not
        // fire.
        type(form, R.id.etMinPrice, "9000");
        type(form, R.id.etMaxPrice, "13000");
        form.findViewById(R.id.tv_confirm).performClick();
        // Submission replies asynchronously, and the form finishes only after it succeeds.
        Screens.waitFor(form::isFinishing);

        // Result code 10 is what this form returns to whatever started it, once a demand is
        // published.
        assertEquals(10, shadowOf(form).getResultCode());
        assertEquals("需求已发布", ShadowToast.getTextOfLatestToast());
        // The new record is expected under id "3", following the seeded demands.
        JsonObject need = demand("3");
        // The picked month is stored zero-padded after a four-digit year, so "2月" becomes "…年02月";
        // the year is matched by pattern rather than fixed.
        assertTrue(need.get("dueDate").getAsString().matches("\\d{4}年02月"));
        // All the fields go into one string, so a single failure shows every mismatch; status "1"
        // is the same value a resumed demand has later.
        assertEquals("李静 42 2 浙江省杭州市西湖区文三路156号 闽西 30-45 11-30 9000-13000 1",
                need.get("name").getAsString() + " " + need.get("serviceDay") + " " + need.get("babyType").getAsString()
                        + " " + need.get("addr").getAsString() + " " + need.get("moonAddr").getAsString()
                        + " " + need.get("moonAgeMin") + "-" + need.get("moonAgeMax") + " " + need.get("takecareBabyMin")
                        + "-" + need.get("takecareBabyMax") + " " + need.get("costMin") + "-" + need.get("costMax")
                        + " " + need.get("status").getAsString());
    }

    @Test
    public void theFormChecksPricesDateAndAddressAndTakesTypedOtherValues() throws Exception {
        // Named first, so submitting goes straight to the field checks.
        named();
        // The true flag makes a successful submit open the demand list, as the comment below says.
        ReleaseNurseNeedV2Activity form = open(ReleaseNurseNeedV2Activity.class, ReleaseNurseNeedV2Activity.newInstance(app(), true));
        type(form, R.id.etMinPrice, "9000");
        // Minimum 9000 is above maximum 800, so the price check is the first to fail.
        type(form, R.id.etMaxPrice, "800");
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("价格下限不要高于价格上限", ShadowToast.getTextOfLatestToast());
        // With the minimum cleared the price check passes, and the next submits show the order of
        // checks: due date, then address, then service days.
        type(form, R.id.etMinPrice, "");
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择预产期", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.recycler, "3月");
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());
        // The address can be typed straight in without going through the address list.
        type(form, R.id.etAddress, "厦门市思明区莲前西路2号");
        // Clicking etEdit selects the list's typed-value entry, but with no text in it the service
        // days still count as missing.
        form.findViewById(R.id.recyclerDays).findViewById(R.id.etEdit).performClick();
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择服务天数", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.recyclerDays).findViewById(R.id.etEdit)).setText("30");
        // The home town is given the same way, as typed text.
        form.findViewById(R.id.recyclerMoonHome).findViewById(R.id.etEdit).performClick();
        ((EditText) form.findViewById(R.id.recyclerMoonHome).findViewById(R.id.etEdit)).setText("莆田");
        // Age, baby count and minimum price are left unset, so the stored record shows the
        // defaults.
        form.findViewById(R.id.tv_confirm).performClick();

        // opened from "My", a published demand opens the list of demands
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Rows.next(form, NurseNeedActivity.class);
        JsonObject need = demand("3");
        // Typed values are stored as given; the unset age becomes 0-100, and the empty minimum
        // with maximum 800 becomes 0-800.
        assertEquals("30 莆田 0-100 0-800", need.get("serviceDay") + " " + need.get("moonAddr").getAsString() + " "
                + need.get("moonAgeMin") + "-" + need.get("moonAgeMax") + " " + need.get("costMin") + "-" + need.get("costMax"));
        // An unpicked baby count is left out of the record altogether, unlike age, which gets a
        // default range.
        assertFalse(need.has("takecareBabyMin"));
    }

    @Test
    public void theFirstFormSendsThePickedExperienceAsItsCode() throws Exception {
        // The older form picks its values through picker dialogs instead of option lists.
        ReleaseNurseNeedActivity form = open(ReleaseNurseNeedActivity.class, ReleaseNurseNeedActivity.newInstance(app()));
        tap(form, R.id.recycler, "2月");
        // Each pair is a view to click and the picker position to set; for example tv_addr at
        // position 7 shows "厦门", and tv_exp at position 2 shows "3年".
        int[][] picks = {{R.id.tv_addr, 7}, {R.id.tv_days, 3}, {R.id.tv_ages, 1}, {R.id.tv_home, 0}, {R.id.tv_exp, 2}};
        for (int[] pick : picks) {
            form.findViewById(pick[0]).performClick();
            // Rows.pick sets the first NumberPicker of the latest dialog and presses its 确定
            // button.
            Rows.pick(pick[1]);
        }
        assertEquals("厦门 26天 30到45岁 闽南 3年", String.join(" ", text(form, R.id.tv_addr), text(form, R.id.tv_days),
                text(form, R.id.tv_ages), text(form, R.id.tv_home), text(form, R.id.tv_exp)));
        form.findViewById(R.id.tv_confirm).performClick();
        Screens.waitFor(form::isFinishing);

        // moonExp is sent as "3", the code behind the "3年" label, not the picker position 2;
        // serviceDay 26 comes from "26天".
        assertEquals("3 厦门 26", demand("3").get("moonExp").getAsString() + " " + demand("3").get("addr").getAsString()
                + " " + demand("3").get("serviceDay"));
    }

    /** My demands, as the My page opens them, and the first one's detail. */
    private NurseDetailActivity openDemand(NurseNeedActivity needs) throws Exception {
        RecyclerView rows = needs.findViewById(R.id.recycler);
        // The seeded demand's row is found by its due-date line.
        View row = Rows.row(rows, "预产期：2027年02月");
        // containsAll ignores order and extra texts; it checks the wanted-nanny summary, the 应聘中
        // status and the applicant and view counts.
        assertTrue(Screens.visibleTexts(row).containsAll(java.util.Arrays.asList("需求：闽南人 | 30岁到45岁", "应聘中", "3人投递", "36人浏览")));
        row.performClick();
        NurseDetailActivity detail = Rows.next(needs, NurseDetailActivity.class);
        // Waits for the applicant list to load, so callers can look up rows straight away.
        Rows.row((RecyclerView) detail.findViewById(R.id.recycler), "陈秀兰");
        return detail;
    }

    @Test
    public void myDemandPausesResumesStopsAndShowsItsSummary() throws Exception {
        NurseNeedActivity needs = open(NurseNeedActivity.class, NurseNeedActivity.newInstance(app()));
        NurseDetailActivity detail = openDemand(needs);
        // The price range is shown with its unit appended.
        assertEquals("8000-12000元", text(detail, R.id.tv_price));

        detail.findViewById(R.id.ll_demand).performClick();
        // ll_demand opens the demand's read-only summary screen.
        NurseNeedDetailActivity summary = Rows.next(detail, NurseNeedDetailActivity.class);
        // The texts are compared in layout order, including the padded label spacing, so any
        // change to label text or order breaks this.
        assertEquals(java.util.Arrays.asList("(妈妈)", "13800000001", "分享", "广东省深圳市南山区科技园南路88号2栋1201",
                "预产期     ", "2027年02月", "服务天数     ", "26天", "宝宝数量     ", "单胞胎", "价格     ", "8000 - 12000元",
                "想要的月嫂", "年龄     30 - 45岁", "家乡     闽南", "护理宝宝数     11个 - 30个"),
                Screens.visibleTexts(summary.findViewById(R.id.ll_parent)));
        share(summary.findViewById(R.id.tv_share));

        // Pause and resume toggle on the same button: pausing stores status "2", resuming "1", and
        // stopping "3".
        detail.findViewById(R.id.tv_pause).performClick();
        confirm();
        // The label switches to 恢复 only after the server has answered.
        Screens.waitFor(() -> "恢复".equals(text(detail, R.id.tv_pause)));
        assertEquals("2", demand("1").get("status").getAsString());
        detail.findViewById(R.id.tv_pause).performClick();
        confirm();
        Screens.waitFor(() -> "暂停".equals(text(detail, R.id.tv_pause)));
        assertEquals("1", demand("1").get("status").getAsString());
        detail.findViewById(R.id.tv_stop).performClick();
        confirm();
        // tv_status is shown only once the demand has ended.
        Screens.waitFor(() -> detail.findViewById(R.id.tv_status).isShown());
        assertEquals("已结束", text(detail, R.id.tv_status));
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_pause).getVisibility());
        assertEquals("3", demand("1").get("status").getAsString());

        detail.onBackPressed();
        // Leaving after a change returns result 10; Rows.back hands it to the list, which then
        // shows the row as ended.
        assertEquals(10, shadowOf(detail).getResultCode());
        Rows.back(needs, detail);
        Screens.waitFor(() -> Screens.visibleTexts(Rows.row((RecyclerView) needs.findViewById(R.id.recycler), "预产期：2027年02月")).contains("已结束"));
    }

    @Test
    public void applicantsArePassedInvitedSignedAndCalledByTheirState() throws Exception {
        NurseDetailActivity detail = openDemand(open(NurseNeedActivity.class, NurseNeedActivity.newInstance(app())));
        RecyclerView applicants = detail.findViewById(R.id.recycler);

        // This applicant starts in a state where tapping the status button passes her interview.
        View chen = Rows.row(applicants, "陈秀兰");
        assertTrue(Screens.visibleTexts(chen).contains("漳州人 41岁 带过36个宝宝"));
        chen.findViewById(R.id.tv_status).performClick();
        Screens.waitFor(() -> Screens.visibleTexts(Rows.row(applicants, "陈秀兰")).contains("去签约"));
        // Apply "2" is hers; "30" is the passed state, after which the button reads 去签约.
        assertEquals("30", apply("2").get("status").getAsString());
        Rows.row(applicants, "陈秀兰").findViewById(R.id.tv_contect).performClick();
        // Once she has passed, the contact button dials her number with ACTION_DIAL.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900000022", dial.getAction() + " " + dial.getData());

        // This applicant's contact is not yet available, so the button only shows a toast.
        Rows.row(applicants, "林美华").findViewById(R.id.tv_contect).performClick();
        assertEquals("您还未取得月嫂联系方式!", ShadowToast.getTextOfLatestToast());
        // Her status button opens InviteMoonActivity with the demand id and the nanny as a
        // serializable NannyEntity.
        Rows.row(applicants, "林美华").findViewById(R.id.tv_status).performClick();
        Intent invite = shadowOf(detail).getNextStartedActivity();
        assertEquals(InviteMoonActivity.class.getName() + " 1 林美华", invite.getComponent().getClassName() + " "
                + invite.getStringExtra("demandId") + " " + ((NannyEntity) invite.getSerializableExtra("moon")).getName());
        Screens.waitFor(() -> "20".equals(apply("1").get("status").getAsString())); // invited; the form adds the time

        // Rows.row searches only attached children, so the third row is scrolled into view first.
        applicants.scrollToPosition(2);
        // The third applicant's button starts SignInActivity with her apply id "3" instead.
        Rows.row(applicants, "黄丽娟").findViewById(R.id.tv_status).performClick();
        Intent sign = shadowOf(detail).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName() + " 3 黄丽娟", sign.getComponent().getClassName() + " "
                + sign.getStringExtra("applyId") + " " + ((NannyEntity) sign.getSerializableExtra("nanny")).getName());
    }

    @Test
    public void anApplicantGoneOnDutyElsewhereOffersNothingOnceTheListReloads() throws Exception {
        NurseNeedActivity needs = open(NurseNeedActivity.class, NurseNeedActivity.newInstance(app()));
        Rows.row((RecyclerView) needs.findViewById(R.id.recycler), "预产期：2027年02月").performClick();
        // Built through an ActivityController rather than Rows.next, so the test can pause and
        // resume the screen.
        ActivityController<NurseDetailActivity> shown =
                Robolectric.buildActivity(NurseDetailActivity.class, shadowOf(needs).getNextStartedActivity()).setup();
        RecyclerView applicants = shown.get().findViewById(R.id.recycler);
        // Waits for the first load before the server-side change.
        Rows.row(applicants, "林美华");

        // Only the server record changes; the list on screen stays as it was until it reloads.
        server.store().find("nannies", "userId", "21").addProperty("isBusy", "1"); // on duty with another family
        // Pausing and resuming makes the screen reload, which picks up the busy flag.
        shown.pause().resume();
        Screens.waitFor(() -> Screens.visibleTexts(Rows.row(applicants, "林美华")).contains("已上户"));
        Rows.row(applicants, "林美华").findViewById(R.id.tv_status).performClick();
        // Lets any posted start run first, so the null check below is meaningful.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(null, shadowOf(shown.get()).getNextStartedActivity());
    }

    @Test
    public void theNannysCardCollectsSharesInvitesAndSignsOnlyAfterAPassedInterview() throws Exception {
        NurseDetailActivity detail = openDemand(open(NurseNeedActivity.class, NurseNeedActivity.newInstance(app())));
        // Clicking the row body, not its status button, opens the nanny's card as a web page.
        Rows.row((RecyclerView) detail.findViewById(R.id.recycler), "林美华").performClick();
        NurseWebActivity card = Rows.next(detail, NurseWebActivity.class);
        // The page URL carries the nanny's phone and a v parameter, whose value is not checked.
        assertTrue(shadowOf((android.webkit.WebView) card.findViewById(R.id.webview)).getLastLoadedUrl()
                .contains("myCard.html?phone=13900000021&v="));

        card.findViewById(R.id.tvCollect).performClick();
        // The seed holds one collect record, so the new one is at index 1 and points to nanny
        // "21".
        Screens.waitFor(() -> server.store().table("nannyCollects").size() == 2);
        assertEquals("21", server.store().table("nannyCollects").get(1).get("moonId").getAsString());
        share(card.findViewById(R.id.tvShare));
        card.findViewById(R.id.tvSign).performClick();
        // Signing is refused before an interview has been passed.
        assertEquals("您还没有通过月嫂面试，无法签约", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.tvInterview).performClick();
        // The interview is started for result with request code 10 and demand "1".
        org.robolectric.shadows.ShadowActivity.IntentForResult invite = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(InviteMoonActivity.class.getName() + " 10 1", invite.intent.getComponent().getClassName() + " "
                + invite.requestCode + " " + invite.intent.getStringExtra("demandId"));

        ((RecyclerView) detail.findViewById(R.id.recycler)).scrollToPosition(2);
        // The third applicant has already passed, so signing from her card works.
        Rows.row((RecyclerView) detail.findViewById(R.id.recycler), "黄丽娟").performClick();
        NurseWebActivity passed = Rows.next(detail, NurseWebActivity.class);
        passed.findViewById(R.id.tvSign).performClick();
        assertEquals("3", Rows.next(passed, SignInActivity.class).getIntent().getStringExtra("applyId"));
        // Her card finishes after starting SignInActivity with apply id "3".
        assertTrue(passed.isFinishing());
    }
}
