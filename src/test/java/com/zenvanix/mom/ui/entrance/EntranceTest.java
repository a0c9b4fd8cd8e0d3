/*
 * Walks the app's entrance against a fresh in-process MomServer for each test: the guide from the
 * launcher, sign-in by SMS code, by password and by WeChat code, binding a phone, choosing an
 * identity, entering a referrer, the agreement page and an expired sign-in. Nobody is signed in at
 * the start; tests that need an account call Screens.signIn first. Screens are reached by tapping,
 * and next checks which activity each screen starts. SMS codes are read back from the store, and
 * AccountHelper's saved token shows whether a flow ended signed in or signed out.
 */
package com.zenvanix.mom.ui.entrance;

import static com.zenvanix.mom.Screens.app;
import static com.zenvanix.mom.Screens.text;
import static com.zenvanix.mom.Screens.type;

import static android.os.Looper.getMainLooper;
import static com.zenvanix.mom.Screens.next;
import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.ui.main.MainActivity;
import com.zenvanix.mom.ui.my.setting.AboutActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import server.MomServer;
import server.Store;

/** The start: the guide, signing in (SMS code, password, WeChat), binding the phone, identity, referrer. */
@RunWith(RobolectricTestRunner.class)
public class EntranceTest {
    private MomServer server;
    /**
     * Kept from the server so tests can read, and also edit, its seeded rows, such as a user's
     * status or the issued WeChat codes.
     */
    private Store store;

    @Before
    public void setUp() {
        server = MomServer.start();
        store = server.store();
    }


    /** The app from its launcher, as a person starts it. */
    private static Activity launch() {
        // GuideActivity is built with the launcher's own intent, so it decides on its own whether
        // to show the guide or move on.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
    }

    /** The sign-in screen, reached from the launcher by skipping the guide. */
    private static LoginByCodeActivity signInScreen() throws Exception {
        Activity guide = launch();
        guide.findViewById(R.id.tv_skip).performClick();
        // Skipping the guide has to start the code sign-in screen.
        return next(guide, LoginByCodeActivity.class);
    }



    private static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text)); // a later toast (e.g. the code sent) may follow
    }

    /** Taps "get code" and answers the code the server texted to the phone for this purpose. */
    private String getCode(Activity a, String phone, String type) throws Exception {
        type(a, R.id.et_phone, phone);
        a.findViewById(R.id.btn_get_code).performClick();
        // A one-element array lets the polling lambda keep what it found.
        JsonObject[] sent = new JsonObject[1];
        waitFor(() -> {
            for (JsonObject row : store.table("smsCodes")) {
                // Only rows for this phone and this purpose type count; when several match, the
                // last one in table order is kept.
                sent[0] = row.get("phone").getAsString().equals(phone) && row.get("type").getAsString().equals(type) ? row : sent[0];
            }
            return sent[0] != null;
        });
        return sent[0].get("code").getAsString();
    }

    /** Signs in on the password screen (agreement ticked). */
    private static void signInByPassword(Activity a, String phone, String password) {
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pwd, password);
        ((CheckBox) a.findViewById(R.id.cb_check)).setChecked(true);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theFirstStartShowsTheGuideThenTheSignInScreen() throws Exception {
        Activity guide = launch();
        // A first start shows only the page counter at page one of two and the skip button.
        assertEquals(Arrays.asList("1/2", "跳过"), Screens.visibleTexts(guide.getWindow().getDecorView()));

        guide.findViewById(R.id.tv_skip).performClick();
        LoginByCodeActivity login = next(guide, LoginByCodeActivity.class);
        assertTrue(guide.isFinishing());
        assertEquals("验证码登录", text(login, R.id.tv_title));
    }

    @Test
    public void theGuideMovesOnByItself3500MsAfterItsLastPage() throws Exception {
        Activity guide = launch();
        // The guide reaches its last page within the first 2 s; then 2000 + 3400 = 5400 ms pass
        // with nothing started, and the sign-in screen starts once the total reaches 5500 ms, 3500
        // ms after the last page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Screens.visibleTexts(guide.getWindow().getDecorView()).contains("2/2"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(shadowOf(guide).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        next(guide, LoginByCodeActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void onceTheGuideIsSeenTheLauncherGoesStraightToSignInOrTheMainScreen() throws Exception {
        launch();
        // The first launch marks the guide as seen, so this second launch goes straight to
        // sign-in.
        Activity signedOut = launch();
        next(signedOut, LoginByCodeActivity.class);
        assertTrue(signedOut.isFinishing());

        Screens.signIn(server, "13800000001");
        Activity signedIn = launch();
        // Once signed in, the launcher opens the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInWithAnSmsCodeSignsANewPhoneUp() throws Exception {
        LoginByCodeActivity login = signInScreen();
        // The phone is not in the seed; the code sign-in screen requests codes with purpose type
        // "2".
        String code = getCode(login, "13900000003", "2");
        TextView getCode = login.findViewById(R.id.btn_get_code);
        // While the countdown runs, the button shows seconds and ignores taps; after 60 s it is
        // restored.
        assertTrue(getCode.getText().toString().endsWith("秒"));
        assertFalse(getCode.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(login, R.id.et_check_code, code);
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();

        // A phone that is new to the server is signed up, and the new account goes on to the
        // referrer screen with the token the server issued.
        next(login, ReferrerActivity.class);
        JsonObject user = store.user("13900000003");
        assertEquals(user.get("token").getAsString(), AccountHelper.getToken());
        assertEquals("13900000003", AccountHelper.getUserInfo().getPhone());
    }

    @Test
    public void signInRoutesToTheReferrerOnceThenToTheIdentityOrTheMainScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginByPasswordActivity.class, LoginByPasswordActivity.newInstance(app())).setup().get();
        signInByPassword(login, "13800000002", "123456");
        ReferrerActivity referrer = next(login, ReferrerActivity.class);
        // Skipping the referrer leads to identity selection for this account.
        referrer.findViewById(R.id.btn_skip).performClick();
        next(referrer, IdentitySelectActivity.class);

        signInByPassword(login, "13800000002", "123456");
        // The referrer screen is shown only once per account, so signing in again goes straight to
        // identity selection; the seeded 13800000001 goes to the main screen.
        next(login, IdentitySelectActivity.class);
        signInByPassword(login, "13800000001", "123456");
        next(login, MainActivity.class);
    }

    @Test
    public void signInRefusesWithoutTheAgreementWithAWrongCodeAndADisabledAccount() throws Exception {
        LoginByCodeActivity login = signInScreen();
        String code = getCode(login, "13800000002", "2");
        waitForToast("操作成功"); // the code's answer, before the shared toast shows the next text
        type(login, R.id.et_check_code, code);
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("请勾选同意协议");

        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        // Any code other than the one sent is wrong; the choice between two codes keeps it from
        // matching by chance.
        type(login, R.id.et_check_code, "000000".equals(code) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");

        // With userStatus set to "0", even the right code is refused as a disabled account, and
        // the user stays signed out with nothing started.
        store.user("13800000002").addProperty("userStatus", "0");
        type(login, R.id.et_check_code, code);
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("此帐号已被禁用");
        assertNull(AccountHelper.getToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInWithThePasswordAfterResettingItWithAnSmsCode() throws Exception {
        LoginByCodeActivity code = signInScreen();
        code.findViewById(R.id.tv_login_by_pwd).performClick();
        LoginByPasswordActivity login = next(code, LoginByPasswordActivity.class);
        // The password is wrong until it is reset, so the first try is refused.
        signInByPassword(login, "13800000002", "mama2024");
        waitForToast("手机号或密码错误");

        login.findViewById(R.id.tv_forget_pwd).performClick();
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        // The reset screen requests its code with purpose type "3".
        String sms = getCode(reset, "13800000002", "3");
        type(reset, R.id.et_check_code, sms);
        type(reset, R.id.et_pwd, "mama2024");
        reset.findViewById(R.id.btn_confirm).performClick();
        waitForToast("密码已重置");
        assertTrue(reset.isFinishing());
        // The reset screen finishes and the server now holds the new password.
        assertEquals("mama2024", store.user("13800000002").get("password").getAsString());

        store.user("13800000002").addProperty("userStatus", "0");
        signInByPassword(login, "13800000002", "mama2024");
        waitForToast("此帐号已被禁用");
        assertNull(AccountHelper.getToken());
        assertNull(shadowOf(login).getNextStartedActivity());

        // With userStatus set back to "1", the same password signs in and goes on to the referrer
        // screen.
        store.user("13800000002").addProperty("userStatus", "1");
        signInByPassword(login, "13800000002", "mama2024");
        next(login, ReferrerActivity.class);
    }

    @Test
    public void weChatSignInEndsSignedOutWithoutTheWeChatApp() throws Exception {
        LoginByCodeActivity login = signInScreen();
        login.findViewById(R.id.iv_wechat).performClick();
        // Idling runs the main-looper tasks the tap posted; without the WeChat app, the tap starts
        // nothing and signs nobody in.
        shadowOf(getMainLooper()).idle();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AccountHelper.getToken());
    }

    @Test
    public void aDeliveredWeChatCodeSignsInAndTheAccountBindsAPhone() throws Exception {
        LoginByCodeActivity login = signInScreen();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "081aBcWx0qX2Mb1mNa1wRkPe3n4aBcWr";
        // The WeChat entry screen's onResp gets the response directly, and the sign-in screen then
        // opens phone binding with the code as the "wxCode" extra.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);

        BindingPhoneActivity bind = next(login, BindingPhoneActivity.class);
        assertEquals(resp.code, bind.getIntent().getStringExtra("wxCode"));
        // The binding screen requests its code with purpose type "6".
        String code = getCode(bind, "13800000001", "6");
        type(bind, R.id.et_check_code, code);
        bind.findViewById(R.id.btn_confirm).performClick();

        next(bind, ReferrerActivity.class);
        JsonObject user = store.user("13800000001");
        assertEquals("oMama_7Tq2LkYw9xNc4RbUe1Zs8", user.get("wxOpenid").getAsString());
        assertEquals(user.get("token").getAsString(), AccountHelper.getToken());
        // Binding attaches the openid to the existing account, so the user count stays at two.
        assertEquals(2, store.table("users").size());

        // the next WeChat sign-in of the account, now with its phone, goes to the main screen
        JsonObject issued = new JsonObject();
        issued.addProperty("code", "071xYzWx1aB3Nc2oPb2xSlQf4o5bCdXs");
        issued.addProperty("openid", "oMama_7Tq2LkYw9xNc4RbUe1Zs8");
        // A fresh code is added to the wxCodes table for the bound openid, since the server only
        // accepts codes listed there.
        store.table("wxCodes").add(issued);
        // loginResult is called on the sign-in screen directly, skipping the WeChat entry screen.
        login.loginResult("071xYzWx1aB3Nc2oPb2xSlQf4o5bCdXs");
        next(login, MainActivity.class);
        assertEquals("13800000001", AccountHelper.getPhone());
    }

    @Test
    public void weChatSignInFailsOnAnUnknownCodeAndAFailedBindSignsOut() throws Exception {
        LoginByCodeActivity login = signInScreen();
        // A code that is missing from wxCodes is refused with a toast.
        login.loginResult("forged");
        waitForToast("微信授权失败，请重试");

        // This code is in the seed's wxCodes, so it leads to phone binding.
        login.loginResult("081aBcWx0qX2Mb1mNa1wRkPe3n4aBcWr");
        BindingPhoneActivity bind = next(login, BindingPhoneActivity.class);
        getCode(bind, "13800000002", "6");
        type(bind, R.id.et_check_code, "12345");
        bind.findViewById(R.id.btn_confirm).performClick();
        waitForToast("验证码错误");
        // A failed bind leaves the saved token empty.
        assertEquals("", AccountHelper.getToken());
    }

    @Test
    public void chooseTheMotherIdentityAndEnterTheBaby() throws Exception {
        Screens.signIn(server, "13800000002");
        Activity select = Robolectric.buildActivity(IdentitySelectActivity.class, IdentitySelectActivity.newInstance(app())).setup().get();
        select.findViewById(R.id.iv_mom).performClick();
        BabyInfoActivity baby = next(select, BabyInfoActivity.class);
        // Tapping the mother option stores identity "3" on the server before the baby screen
        // opens.
        assertEquals("3", store.user("13800000002").get("identity").getAsString());

        baby.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no nickname is refused with a toast.
        waitForToast("请输入宝宝乳名");
        type(baby, R.id.tv_baby_name, "小星星");
        baby.findViewById(R.id.rb_girl).performClick();
        baby.findViewById(R.id.ll_baby_birth).performClick();
        // Confirming the date picker unchanged takes today's date.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, text(baby, R.id.tv_baby_birth));
        baby.findViewById(R.id.tv_confirm).performClick();

        next(baby, MainActivity.class);
        JsonObject row = store.find("babies", "name", "小星星");
        // Choosing girl is stored as babySex "2".
        assertEquals("2", row.get("babySex").getAsString());
        assertEquals(today, row.get("babyBirthday").getAsString());
    }

    @Test
    public void choosingPregnantFromMySetsTheDueDateFromTheLastPeriod() throws Exception {
        Screens.signIn(server, "13800000001");
        // The extra true argument opens identity selection in its from-My mode, which returns to
        // its caller instead of going on to the main screen.
        Activity select = Robolectric.buildActivity(IdentitySelectActivity.class, IdentitySelectActivity.newInstance(app(), true)).setup().get();
        select.findViewById(R.id.iv_pregnant).performClick();
        IdentityPregnantActivity pregnant = next(select, IdentityPregnantActivity.class);
        pregnant.findViewById(R.id.btn_experience).performClick();
        // Going on without a due date is refused.
        waitForToast("请设置预产期");

        pregnant.findViewById(R.id.ll_period).performClick();
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Calendar due = Calendar.getInstance();
        // The period picker confirmed on today gives a due date 280 days later, shown as
        // yyyy-MM-dd but stored in maternal as yyyyMMdd.
        due.add(Calendar.DAY_OF_YEAR, 280);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), text(pregnant, R.id.tv_cal_childbirth));
        pregnant.findViewById(R.id.btn_experience).performClick();

        waitFor(pregnant::isFinishing);
        // The pregnant screen finishes with result code 10, and identity "2" is stored.
        assertEquals(10, shadowOf(pregnant).getResultCode());
        JsonObject user = store.user("13800000001");
        assertEquals("2", user.get("identity").getAsString());
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(due.getTime()), user.get("maternal").getAsString());
    }

    @Test
    public void enterAReferrerButNotOneself() throws Exception {
        Screens.signIn(server, "13800000001");
        Activity referrer = Robolectric.buildActivity(ReferrerActivity.class, ReferrerActivity.newInstance(app())).setup().get();
        // The flag reads false once the account is signed in and the referrer screen is open.
        assertFalse(AccountHelper.isFirstEnteReferrer());
        type(referrer, R.id.et_phone, "13800000001");
        referrer.findViewById(R.id.btn_confirm).performClick();
        // The user's own phone is refused as referrer.
        waitForToast("推荐人不能是自己");

        type(referrer, R.id.et_phone, "13800000002");
        referrer.findViewById(R.id.btn_confirm).performClick();
        next(referrer, MainActivity.class);
        // A different phone is stored as the referrer, and the main screen opens.
        assertEquals("13800000002", store.user("13800000001").get("referrer").getAsString());
    }

    @Test
    public void theAgreementLinkShowsTheServersAgreement() throws Exception {
        LoginByCodeActivity login = signInScreen();
        // The sign-in screen fetches the agreement text into AccountHelper, so the tap waits until
        // it has arrived.
        waitFor(() -> !AccountHelper.getAgree().isEmpty());
        login.findViewById(R.id.tv_agree).performClick();

        AboutActivity about = next(login, AboutActivity.class);
        assertEquals("用户协议与隐私政策", text(about, R.id.tv_title));
        assertEquals(store.table("agreement").get(0).get("content").getAsString(),
                shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void anExpiredSignInReturnsToTheSignInScreenSignedOut() throws Exception {
        Screens.signIn(server, "13800000002");
        // A token the server doesn't know replaces the valid one, so the next request is rejected.
        AccountHelper.saveToken("token-expired");
        Activity select = Robolectric.buildActivity(IdentitySelectActivity.class, IdentitySelectActivity.newInstance(app())).setup().get();
        select.findViewById(R.id.iv_mom).performClick();

        Intent[] started = new Intent[1];
        // The sign-in screen is started from the application rather than from the screen, so the
        // application's started intents are polled.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginByCodeActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("", AccountHelper.getToken());
        // The token is cleared to empty and the identity screen finishes, ending signed out on the
        // sign-in screen.
        assertTrue(select.isFinishing());
    }
}
