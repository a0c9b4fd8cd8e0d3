/*
 * Exercises the password, phone-rebinding and About screens against a MomServer, reading and
 * editing the signed-in user's record in the store. setUp keeps the store and that record in
 * fields, so a test can seed a value, such as an empty password or an existing pay password,
 * before it opens a screen. Afterwards it checks both what the server stored and what
 * AccountHelper holds on the device. Server replies are asynchronous, so results are checked
 * through waitFor or waitForToast rather than straight after a click.
 */
package com.zenvanix.mom.ui.my.setting;

import static com.zenvanix.mom.Screens.app;
import static com.zenvanix.mom.Screens.open;
import static com.zenvanix.mom.Screens.text;
import static com.zenvanix.mom.Screens.type;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.utils.AccountHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;
import server.Store;

/** The settings' account screens: login and pay passwords, rebinding the phone, About. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {
    private MomServer server;
    private Store store;
    /**
     * The stored record for the seeded phone; tests change it in place and read it back, relying
     * on those changes reaching the server's data.
     */
    private JsonObject user;

    @Before
    public void setUp() {
        server = MomServer.start();
        store = server.store();
        user = store.user("13800000001");
        Screens.signIn(server, "13800000001");
    }





    private static void waitForToast(String text) throws Exception {
        // showedToast looks through every toast shown so far, not only the latest one.
        waitFor(() -> ShadowToast.showedToast(text)); // a later toast (e.g. the code sent) may follow
    }

    /** Fills the form's password fields (those it has) and saves. */
    private static void save(Activity a, String old, String password, String confirm) {
        // Screens that set a first password have no old-password field, so callers pass null for
        // it.
        if (old != null) {
            type(a, R.id.et_old_pwd, old);
        }
        type(a, R.id.et_pwd, password);
        type(a, R.id.et_confirm_pwd, confirm);
        a.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void setTheFirstLoginPassword() throws Exception {
        // An empty stored password means no login password; signing in again lets hasSetPassword
        // see that.
        user.addProperty("password", ""); // signed up with an SMS code only
        Screens.signIn(server, "13800000001");
        assertFalse(AccountHelper.hasSetPassword());
        Activity screen = open(LoginPwdSetActivity.newInstance(app()));

        save(screen, null, "mama2024", "mama2024");
        waitFor(screen::isFinishing);

        assertEquals("mama2024", user.get("password").getAsString());
        assertTrue(AccountHelper.hasSetPassword());
    }

    @Test
    public void changeTheLoginPassword() throws Exception {
        // The seeded login password is "123456", as the wrong-old-password test also shows.
        Activity screen = open(LoginPwdModifyActivity.newInstance(app()));

        save(screen, "123456", "mama2024", "mama2024");
        waitFor(screen::isFinishing);

        assertEquals("mama2024", user.get("password").getAsString());
    }

    @Test
    public void setTheFirstPayPassword() throws Exception {
        // The seeded user has no pay password yet.
        assertFalse(AccountHelper.hasSetPayPassword());
        Activity screen = open(new Intent(app(), PayPwdSetActivity.class));

        save(screen, null, "246810", "246810");
        waitFor(screen::isFinishing);

        assertEquals("246810", user.get("payPassword").getAsString());
        assertTrue(AccountHelper.hasSetPayPassword());
    }

    @Test
    public void changeThePayPassword() throws Exception {
        // Seeds an existing pay password to check against the old-password field.
        user.addProperty("payPassword", "135790");
        Activity screen = open(new Intent(app(), PayPwdModifyActivity.class));

        save(screen, "135790", "246810", "246810");
        waitFor(screen::isFinishing);

        assertEquals("246810", user.get("payPassword").getAsString());
    }

    @Test
    public void aWrongOldPasswordOrAConfirmationThatDiffersChangesNothing() throws Exception {
        Activity login = open(LoginPwdModifyActivity.newInstance(app()));
        // A wrong old password and a mismatched confirmation each give their own toast, and the
        // screen stays open, so the same screen is used for both saves.
        save(login, "654321", "mama2024", "mama2024");
        waitForToast("原密码错误");
        save(login, "123456", "mama2024", "mama2025");
        waitForToast("确认密码有误");

        // a pay password that exists can't be set again as a first one
        user.addProperty("payPassword", "135790");
        Activity pay = open(new Intent(app(), PayPwdSetActivity.class));
        // A mismatch is caught first, then the matching pair is turned down because a pay password
        // already exists.
        save(pay, null, "246810", "246811");
        waitForToast("两次输入的密码不一致");
        save(pay, null, "246810", "246810");
        waitForToast("原支付密码错误");

        // Neither screen finished, and both stored passwords keep their seeded values.
        assertFalse(login.isFinishing() || pay.isFinishing());
        assertEquals("123456", user.get("password").getAsString());
        assertEquals("135790", user.get("payPassword").getAsString());
    }

    /** Asks for a code for the phone typed and returns the one the server made. */
    private String askCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.btn_get_code).performClick();
        // The code is read from the server's smsCodes table, so the test needs no message
        // delivery.
        waitFor(() -> store.find("smsCodes", "phone", phone) != null);
        JsonObject sms = store.find("smsCodes", "phone", phone);
        // The rebinding screen has to request codes with type "7".
        assertEquals("7", sms.get("type").getAsString());
        return sms.get("code").getAsString();
    }

    @Test
    public void rebindThePhoneWithTheSmsCode() throws Exception {
        Activity screen = open(new Intent(app(), RebindingPhoneActivity.class));
        assertEquals("当前绑定手机号：13800000001", text(screen, R.id.tv_current_phone));

        type(screen, R.id.et_check_code, askCode(screen, "13912345678"));
        screen.findViewById(R.id.btn_confirm).performClick();
        waitForToast("绑定成功");

        assertEquals("13912345678", user.get("phone").getAsString());
        // Rebinding issues a new token, and the app stores the new token and phone.
        assertNotEquals("token-13800000001", user.get("token").getAsString());
        assertEquals(user.get("token").getAsString(), AccountHelper.getToken());
        assertEquals("13912345678", AccountHelper.getUserInfo().getPhone());
    }

    @Test
    public void rebindingNeedsAValidPhoneTheRightCodeAndAFreeNumber() throws Exception {
        Activity screen = open(new Intent(app(), RebindingPhoneActivity.class));
        // Ten digits are rejected on the device, so no code request reaches the server.
        type(screen, R.id.et_phone, "1391234567");
        screen.findViewById(R.id.btn_get_code).performClick();
        waitForToast("请输入正确的手机号");
        assertTrue(store.table("smsCodes").isEmpty());

        String code = askCode(screen, "13912345678");
        // Picks a code that surely differs from the real one.
        type(screen, R.id.et_check_code, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btn_confirm).performClick();
        waitForToast("验证码错误");

        // "13800000002" already belongs to another seeded account.
        type(screen, R.id.et_check_code, askCode(screen, "13800000002"));
        screen.findViewById(R.id.btn_confirm).performClick();
        waitForToast("该手机号已绑定其他帐号");

        assertEquals("13800000001", user.get("phone").getAsString());
        // After all three failures the phone and the token are left as seeded.
        assertEquals("token-13800000001", AccountHelper.getToken());
    }

    @Test
    public void aboutShowsTheUrlOrTheAgreementTextUnderItsTitle() throws Exception {
        String url = server.url() + "agreement.html";
        // A URL is loaded with loadUrl.
        Activity page = open(AboutActivity.newInstance(app(), "用户协议", url));
        assertEquals("用户协议", text(page, R.id.tv_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // HTML text is loaded with loadDataWithBaseURL instead.
        Activity text = open(AboutActivity.newInstance(app(), "用户协议", "<p>欢迎使用月靓妈妈</p>"));
        assertEquals("<p>欢迎使用月靓妈妈</p>",
                shadowOf((WebView) text.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);

        // With no extras the screen falls back to the 关于我们 title.
        Activity about = open(new Intent(app(), AboutActivity.class));
        assertEquals("关于我们", text(about, R.id.tv_title));
    }
}
