/*
 * Signs in against a local MomServer, builds the settings screen under Robolectric and checks its
 * title and version text, then clicks each row and checks which screen it starts next. The two
 * password rows lead to a modify screen or a set screen depending on whether the stored user has
 * that password at sign-in, so the test changes the store and signs in again halfway. Signing out
 * is confirmed in a dialog; after that the code sign-in screen starts, the token is empty and
 * settings finishes.
 */
package com.zenvanix.mom.ui.my.setting;

import static com.zenvanix.mom.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.ui.entrance.LoginByCodeActivity;
import com.zenvanix.mom.utils.AccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** Settings: the password rows by what is set, the phone, About with the version, signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void settingsOpenEachScreenAndSignOutToTheSignInScreen() throws Exception {
        MomServer server = MomServer.start();
        // Set before signing in so the pay password row starts the modify screen. The login row
        // starts the modify screen too, so the stored user must already have a login password.
        server.store().user("13800000001").addProperty("payPassword", "135790");
        Screens.signIn(server, "13800000001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals("设置", ((TextView) setting.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("v1.1.4", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());

        setting.findViewById(R.id.ll_log_pwd).performClick();
        next(setting, LoginPwdModifyActivity.class);
        setting.findViewById(R.id.ll_pay_pwd).performClick();
        next(setting, PayPwdModifyActivity.class);
        // The same settings screen is reused after signing in again with both passwords empty, so
        // the screen picks the target when a row is clicked, not when the screen is built.
        server.store().user("13800000001").addProperty("password", "");
        server.store().user("13800000001").addProperty("payPassword", "");
        Screens.signIn(server, "13800000001");
        setting.findViewById(R.id.ll_log_pwd).performClick();
        next(setting, LoginPwdSetActivity.class);
        setting.findViewById(R.id.ll_pay_pwd).performClick();
        next(setting, PayPwdSetActivity.class);
        setting.findViewById(R.id.ll_binding_phone).performClick();
        next(setting, RebindingPhoneActivity.class);
        setting.findViewById(R.id.ll_about).performClick();
        next(setting, AboutActivity.class);

        setting.findViewById(R.id.btn_logout).performClick();
        // The logout button only asks for confirmation; the dialog's button has no id, so it is
        // found by its text.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        next(setting, LoginByCodeActivity.class);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // Signing out leaves an empty token, not null.
        assertEquals("", AccountHelper.getToken());
        assertTrue(setting.isFinishing());
    }
}
