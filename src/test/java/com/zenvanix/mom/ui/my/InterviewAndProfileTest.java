/*
 * Exercises the interview list and detail screens, the nanny card page with its collect, share,
 * interview and sign actions, the personal info screen and the collected-nanny list, each against
 * a MomServer started per test. The helpers open, confirm, popup, share, type and text are shared
 * from NurseNeedTest, while Rows and Screens find rows and read visible text. setUp signs in one
 * account and keeps that account's stored user object, whose fields the profile test reads after
 * each edit. Each test chains screens by clicking and taking the next started activity, so every
 * step depends on the screen the previous one opened.
 */
package com.zenvanix.mom.ui.my;

import static com.zenvanix.mom.ui.my.NurseNeedTest.app;
import static com.zenvanix.mom.ui.my.NurseNeedTest.confirm;
import static com.zenvanix.mom.ui.my.NurseNeedTest.open;
import static com.zenvanix.mom.ui.my.NurseNeedTest.popup;
import static com.zenvanix.mom.ui.my.NurseNeedTest.share;
import static com.zenvanix.mom.ui.my.NurseNeedTest.text;
import static com.zenvanix.mom.ui.my.NurseNeedTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.ui.my.Interview.BrowserActivity;
import com.zenvanix.mom.ui.my.Interview.InterviewDetailActivity;
import com.zenvanix.mom.ui.my.Interview.InviteMoonListActivity;
import com.zenvanix.mom.ui.my.nurse.InviteMoonActivity;
import com.zenvanix.mom.ui.my.nurse.NurseWebActivity;
import com.zenvanix.mom.ui.my.nurse.SignInActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.QiniuHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** Interviews in their two tabs with the nanny's card, my profile, and the nannies I collected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class InterviewAndProfileTest {
    /**
     * Holds the avatar file handed back to the profile screen's picker.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MomServer server;
    private JsonObject user;

    @Before
    public void setUp() {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
        // Kept as a field so the profile test can read the server's copy of the signed-in user
        // after each change.
        user = server.store().user("13800000001");
    }

    /**
     * Returns the recycler of the fragment at position page; the test treats position 0 as the
     * first tab and 1 as the second, relying on the fragment list following tab order.
     */
    private static RecyclerView tab(InviteMoonListActivity list, int page) {
        return list.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recycler);
    }

    @Test
    public void interviewsInTwoTabsOpenTheirDetailAndTheNannysCard() throws Exception {
        InviteMoonListActivity list = open(InviteMoonListActivity.class, InviteMoonListActivity.newInstance(app()));
        View waiting = Rows.row(tab(list, 0), "陈秀兰");
        // A waiting interview row shows, in order, the nanny's name, the address line, the date
        // and the status 待面试.
        assertEquals(Arrays.asList("陈秀兰", "面试地址：深圳市南山区科技园南路88号", "2026年12月20日", "待面试"), Screens.visibleTexts(waiting));
        waiting.performClick();
        InterviewDetailActivity onSite = Rows.next(list, InterviewDetailActivity.class);
        // Title, nanny info, pay and address of the on-site detail are joined with spaces so one
        // assertion covers all four.
        assertEquals("面试详情 41岁|漳州|带过36个小孩 薪资：8000-12000/26天 深圳市南山区科技园南路88号", String.join(" ", text(onSite, R.id.tv_title),
                text(onSite, R.id.tv_info), text(onSite, R.id.tv_money), text(onSite, R.id.tv_address)));
        onSite.findViewById(R.id.btn_call).performClick();
        // The dial intent starts only after the confirmation dialog is accepted, and it carries
        // the nanny's number as a tel: Uri.
        confirm();
        Intent dial = shadowOf(onSite).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900000022", dial.getAction() + " " + dial.getData());

        ((ViewGroup) list.findViewById(R.id.s_tab)).getChildAt(1).performClick();
        Rows.row(tab(list, 1), "黄丽娟").performClick();
        InterviewDetailActivity video = Rows.next(list, InterviewDetailActivity.class);
        // For this passed interview the video section is VISIBLE, the on-site section GONE and the
        // call button INVISIBLE; the visibility constants are concatenated so one assertion checks
        // all three.
        assertEquals("已通过 " + View.VISIBLE + " " + View.GONE + " " + View.INVISIBLE, text(video, R.id.tv_status) + " "
                + video.findViewById(R.id.ll_video).getVisibility() + " " + video.findViewById(R.id.ll_scene).getVisibility()
                + " " + video.findViewById(R.id.btn_call).getVisibility());

        video.findViewById(R.id.btn_card).performClick();
        BrowserActivity card = Rows.next(video, BrowserActivity.class);
        // The card's WebView is the first child of ll_container.
        WebView page = (WebView) ((ViewGroup) card.findViewById(R.id.ll_container)).getChildAt(0);
        // Only the URL up to v= is matched, so the value that follows it does not affect the
        // check.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("myCard.html?phone=13900000023&v="));
        card.findViewById(R.id.tvCollect).performClick();
        // Collecting adds a second nannyCollects row; the collected-nanny test below shows the
        // table starting with one.
        Screens.waitFor(() -> server.store().table("nannyCollects").size() == 2);
        share(card.findViewById(R.id.tvShare));
        card.findViewById(R.id.tvInterview).performClick();
        // Asking for an interview from the card passes demandId "1" to the invitation screen.
        assertEquals("1", Rows.next(card, InviteMoonActivity.class).getIntent().getStringExtra("demandId"));
        card.findViewById(R.id.tvSign).performClick();
        // Signing from the card opens the contract screen already showing the nanny's name.
        assertEquals("黄丽娟", text(Rows.next(card, SignInActivity.class), R.id.tvName));
    }

    @Test
    public void myProfileChangesNicknameCityAndAvatar() throws Exception {
        // Camera and storage are granted before the avatar step so the picker can be reached.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalInfoActivity info = open(PersonalInfoActivity.class, new Intent(app(), PersonalInfoActivity.class));
        // A new profile shows 未设置 for both nickname and city.
        assertEquals("个人信息 未设置 未设置", text(info, R.id.tv_title) + " " + text(info, R.id.tv_nickname) + " " + text(info, R.id.tv_city));

        info.findViewById(R.id.ll_nickname).performClick();
        SetInfoActivity name = Rows.next(info, SetInfoActivity.class);
        // Confirming with an empty field is refused with 请输入用户名.
        name.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // The name is typed with spaces around it; the stored name and nickName are both plain 李静,
        // and identity reads "3".
        type(name, R.id.et_content, " 李静 ");
        name.findViewById(R.id.tv_confirm).performClick();
        Rows.back(info, name);
        Screens.waitFor(() -> "李静".equals(text(info, R.id.tv_nickname)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李静 李静 3", user.get("name").getAsString() + " " + user.get("nickName").getAsString() + " "
                + user.get("identity").getAsString());

        info.findViewById(R.id.ll_city).performClick();
        // The city popup uses one recycler for both levels: a province is clicked first, then a
        // city in the same list.
        RecyclerView cities = popup().getContentView().findViewById(R.id.recycler);
        Rows.row(cities, "广东省").performClick();
        Rows.row(cities, "深圳市").performClick();
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        Screens.waitFor(() -> "深圳市".equals(text(info, R.id.tv_city)));
        // cityId is read with toString, so 440300 appears unquoted, meaning the store holds it as
        // a number; AccountHelper's cached user also carries the new name.
        assertEquals("440300 深圳市 李静", user.get("cityId") + " " + user.get("cityName").getAsString() + " " + AccountHelper.getUserInfo().getName());

        // The upload token is fetched and awaited before the avatar is picked, so the upload has
        // one.
        QiniuHelper.getInstance().getUpToken(info);
        Screens.waitFor(() -> AccountHelper.getUpToken() != null);
        info.findViewById(R.id.ll_avatar).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File photo = folder.newFile("me.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // headUrl appears in the user object only once the upload and the profile update both
        // finish.
        Screens.waitFor(() -> user.has("headUrl") && !user.get("headUrl").getAsString().isEmpty());
        assertArrayEquals(bytes, server.store().file(user.get("headUrl").getAsString().substring(QiniuHelper.QINIU_HOST.length())));
        // Changing the avatar keeps the name and city set earlier.
        assertEquals("李静 深圳市", user.get("name").getAsString() + " " + user.get("cityName").getAsString());
    }

    @Test
    public void collectedNanniesOpenTheirCardWhichSignsWithoutAnApplication() throws Exception {
        // The collected list shows the nanny's summary line with age, hometown and babies cared
        // for.
        CollectNannyListActivity list = open(CollectNannyListActivity.class, CollectNannyListActivity.newInstance(app()));
        View chen = Rows.row((RecyclerView) list.findViewById(R.id.recycler), "陈秀兰");
        assertTrue(Screens.visibleTexts(chen).contains("41岁|漳州人|带过36个宝宝"));
        chen.performClick();
        NurseWebActivity card = Rows.next(list, NurseWebActivity.class);
        // The card URL is matched only up to v=, as in the interview test.
        assertTrue(shadowOf((WebView) card.findViewById(R.id.webview)).getLastLoadedUrl().contains("myCard.html?phone=13900000022&v="));
        card.findViewById(R.id.tvCollect).performClick();
        // Collecting a nanny already collected gives 已经收藏过该月嫂 and leaves the table at one row.
        Screens.waitFor(() -> "已经收藏过该月嫂".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().table("nannyCollects").size());
        card.findViewById(R.id.tvSign).performClick();
        // Signing from here passes an empty applyId, and the card screen finishes as the contract
        // screen opens.
        assertEquals("", Rows.next(card, SignInActivity.class).getIntent().getStringExtra("applyId"));
        assertTrue(card.isFinishing());
    }
}
