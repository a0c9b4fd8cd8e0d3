package com.zenvanix.mom.ui.main;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.utils.AccountHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.MomServer;
import server.Store;

/** The main screen: its five tabs and what each tab does, leaving, the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MomServer server;
    private Store store;

    @Before
    public void setUp() {
        server = MomServer.start();
        store = server.store();
        Screens.signIn(server, "13800000001");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class, MainActivity.newInstance(app())).setup().get();
    }

    /** Taps the bottom tab with this menu id; answers the page the pager shows. */
    private static int tab(Activity main, int id) {
        main.findViewById(id).performClick();
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Clicks the view and answers the short class name of the screen it started. */
    private static String opens(Activity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(app()).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** The order-count badge over the icon, as the texts it shows. */
    private static String badge(Activity main, int iconId) {
        return Screens.visibleTexts(((ViewGroup) main.findViewById(iconId).getParent()).getChildAt(1)).toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fiveTabsTheUploadTokenAndTwoBacksToLeave() throws Exception {
        MainActivity main = open();
        assertEquals("[首页, 黄疸, 育儿圈, 课堂, 我的]", Screens.visibleTexts(main.findViewById(R.id.bnv_bottom_nav)).toString());
        assertEquals(4, tab(main, R.id.bottom_nav_my));
        assertEquals(3, tab(main, R.id.bottom_nav_study));
        assertEquals(2, tab(main, R.id.bottom_nav_shopping_mall));
        assertEquals(1, tab(main, R.id.bottom_nav_hd));
        assertEquals(0, tab(main, R.id.bottom_nav_community));
        waitFor(() -> AccountHelper.getUpToken() != null);
        assertNull(ShadowDialog.getLatestDialog()); // the installed version is the latest

        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedOnceStorageMayBeWritten() throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", 2);
        version.addProperty("versionDesc", "新增育儿圈话题");
        version.addProperty("isForcedUpdate", 0);
        version.addProperty("downUrl", "https://download.mom-app.example/mom-1.1.5.apk");
        store.table("versions").add(version);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        open();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = Screens.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("新版本") && texts.contains("新增育儿圈话题\n是否立即更新?"));
        Screens.click(dialog.getWindow().getDecorView(), "立即更新");

        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMyTabShowsTheProfileOrdersAndInvitationsAndOpensEveryMyScreen() throws Exception {
        JsonObject interview = store.find("interviews", "id", "1");
        interview.addProperty("auditionTime", System.currentTimeMillis());
        MainActivity main = open();
        tab(main, R.id.bottom_nav_my);

        waitFor(() -> "今日 1 | 明天 0".equals(text(main, R.id.tvInviteMum)));
        waitFor(() -> "上门催乳服务".equals(text(main, R.id.serviceGoodsNameTextView)));
        assertEquals("人生阶段：我是辣妈", text(main, R.id.tv_identity));
        waitFor(() -> "[1]".equals(badge(main, R.id.waitPayOrderIconView)));
        assertEquals("[1]", badge(main, R.id.waitReceiveOrderIconView));
        assertEquals("[]", badge(main, R.id.waitDeliveryOrderIconView));

        String[][] rows = {{"" + R.id.tv_modify, ".ui.my.PersonalInfoActivity"}, {"" + R.id.iv_avatar, ".ui.entrance.IdentitySelectActivity"},
                {"" + R.id.ll_invite, ".ui.my.Interview.InviteMoonListActivity"}, {"" + R.id.allOrderTabView, ".ui.order.list.RealThingOrderListActivity"},
                {"" + R.id.recentServiceGoodsContainer, ".ui.order.detail.ServiceOrderDetailActivity"},
                {"" + R.id.viewAllServiceOrderButton, ".ui.order.list.ServiceOrderListActivity"}, {"" + R.id.ni_wallet, ".ui.my.wallet.WalletActivity"},
                {"" + R.id.ni_baby, ".ui.my.baby.BabyManagerActivity"}, {"" + R.id.ni_my_nurse, ".ui.my.nurse.MyNurseActivity"},
                {"" + R.id.ni_coupon, ".ui.my.coupon.MyCouponActivity"}, {"" + R.id.ni_nurse_need, ".ui.my.nurse.NurseNeedActivity"},
                {"" + R.id.ni_jiangli, ".ui.my.reward.MyRewardActivity"}, {"" + R.id.ni_lesson, ".ui.classroom.MyLessonActivity"},
                {"" + R.id.ni_collect, ".ui.my.CollectNannyListActivity"}, {"" + R.id.ni_setting, ".ui.my.setting.SettingActivity"}};
        for (String[] row : rows) {
            assertEquals(row[1], opens(main, Integer.parseInt(row[0])));
        }
    }

    @Test
    public void theNurseNeedRowReleasesANeedWhenTheMotherHasNone() throws Exception {
        Screens.signIn(server, "13800000002");
        MainActivity main = open();
        tab(main, R.id.bottom_nav_my);

        waitFor(() -> ".ui.my.nurse.ReleaseNurseNeedV2Activity".equals(opens(main, R.id.ni_nurse_need)));
    }
}
