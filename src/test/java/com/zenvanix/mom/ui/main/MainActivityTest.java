/*
 * Exercises the main screen and the pages behind its bottom navigation under Robolectric, with
 * each test starting a MomServer, signing in a user and then seeding or changing rows in the
 * server's store. Small helpers click tabs and views and read back what the shadows recorded: the
 * next started intent as a short class name or a data string, the visible texts, or a tab
 * fragment's view taken from the fragment manager. Conditions that depend on server replies are
 * polled with Screens.waitFor. Two tests sign in a second user, whose missing demand sends the
 * find-mom tile and the nurse-need row to the release form instead of the need list.
 */
package com.zenvanix.mom.ui.main;

import static com.zenvanix.mom.Screens.app;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.ui.goods.GoodsListActivity;
import com.zenvanix.mom.ui.main.fragment.ClassroomFragment;
import com.zenvanix.mom.ui.main.fragment.HomeV2Fragment;
import com.zenvanix.mom.ui.main.fragment.MomCircleFragment;
import com.zenvanix.mom.ui.main.fragment.MyFragment;
import com.zenvanix.mom.ui.main.fragment.jaundice.JaundiceDisabledFragment;
import com.zenvanix.mom.ui.momcircle.AddCircleActicity;
import com.zenvanix.mom.ui.momcircle.ImageAativity;
import com.zenvanix.mom.ui.momcircle.MomCircleDetailActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.view.CustomRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GetInstallerPackageNameMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.MomServer;
import server.Store;

/** The main screen: its five tabs and what each tab does, leaving, the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MomServer server;
    /**
     * The server's store; tests change its rows in place, and the server sees those changes on its
     * next reply.
     */
    private Store store;

    @Before
    public void setUp() {
        server = MomServer.start();
        store = server.store();
        // This makes the first test user current; tests that need the second user sign in again
        // over it.
        Screens.signIn(server, "13800000001");
    }


    private static MainActivity open() {
        // setup() takes the activity through create, start and resume, so its start-up requests
        // have been sent when this returns.
        return Robolectric.buildActivity(MainActivity.class, MainActivity.newInstance(app())).setup().get();
    }

    /** Taps the bottom tab with this menu id; answers the page the pager shows. */
    private static int tab(Activity main, int id) {
        // The pager index is read right after the click with no wait, so the tab switch has to
        // happen within the click itself.
        main.findViewById(id).performClick();
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Clicks the view and answers the short class name of the screen it started (or the page it views). */
    private static String opens(View root, int id) {
        root.findViewById(id).performClick();
        // Read from the application's shadow, so a start made by any activity or fragment counts;
        // an intent without a component, such as a web page view, is answered by its data string
        // instead of a class name.
        Intent started = shadowOf(app()).getNextStartedActivity();
        return started.getComponent() == null ? started.getDataString() : started.getComponent().getShortClassName();
    }

    private static String opens(Activity main, int id) {
        return opens(main.getWindow().getDecorView(), id);
    }

    /** The order-count badge over the icon, as the texts it shows. */
    private static String badge(View my, int iconId) {
        // The badge is taken as the second child of the icon's parent; its visible texts come back
        // as a list string, so "[]" means no count is shown and "[1]" a count of one.
        return Screens.visibleTexts(((ViewGroup) my.findViewById(iconId).getParent()).getChildAt(1)).toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the tab's fragment. */
    private static View page(MainActivity main, Class<?> type) {
        // Takes the first fragment of the type among those the activity's manager holds, and fails
        // the test with the type when none has been added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void fiveTabsTheUploadTokenAndTwoBacksToLeave() throws Exception {
        MainActivity main = open();
        // The labels come in menu order; tapping from last to first then checks each menu id
        // against its pager index: my 4, study 3, shopping_mall 2, hd 1, community 0.
        assertEquals("[首页, 黄疸, 育儿圈, 课堂, 我的]", Screens.visibleTexts(main.findViewById(R.id.bnv_bottom_nav)).toString());
        assertEquals(4, tab(main, R.id.bottom_nav_my));
        assertEquals(3, tab(main, R.id.bottom_nav_study));
        assertEquals(2, tab(main, R.id.bottom_nav_shopping_mall));
        assertEquals(1, tab(main, R.id.bottom_nav_hd));
        assertEquals(0, tab(main, R.id.bottom_nav_community));
        // The main screen fetches an upload token on start and keeps it in AccountHelper.
        waitFor(() -> AccountHelper.getUpToken() != null);
        assertNull(ShadowDialog.getLatestDialog()); // the installed version is the latest

        // The first back only shows the toast and leaves the screen open; the second back finishes
        // it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedOnceStorageMayBeWritten() throws Exception {
        JsonObject version = new JsonObject();
        // versionCode 2 is taken as newer than the installed build, so the check offers it;
        // isForcedUpdate 1 makes the offer mandatory.
        version.addProperty("versionCode", 2);
        version.addProperty("versionDesc", "新增育儿圈话题");
        version.addProperty("isForcedUpdate", 1);
        version.addProperty("downUrl", "https://download.mom-app.example/mom-1.1.5.apk");
        store.table("versions").add(version);
        // Storage is granted up front, so the download can start straight from the dialog's
        // button.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        open();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = Screens.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("新版本") && texts.contains("新增育儿圈话题\n是否立即更新?"));
        // A forced offer has no cancel button, and back leaves the dialog showing.
        assertFalse("a forced update", texts.contains("取消"));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        Screens.click(dialog.getWindow().getDecorView(), "立即更新");

        // Confirming enqueues exactly one request with the system DownloadManager and dismisses
        // the dialog.
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertFalse(dialog.isShowing());

        // The same row object is still in the table, so clearing the forced flag here changes what
        // the second main screen is offered: a new dialog with both cancel and update.
        version.addProperty("isForcedUpdate", 0);
        open();
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("取消", "立即更新")));
    }

    @Test
    public void theHomeTabShowsTheDayTheBabysDaysAndTheFeedAndOpensItsTiles() throws Exception {
        MainActivity main = open();
        View home = page(main, HomeV2Fragment.class);
        // Days from the baby's stored birth date to today, the count the title is expected to
        // show.
        long days = ChronoUnit.DAYS.between(LocalDate.parse("2026-03-18"), LocalDate.now());
        waitFor(() -> ("宝宝已出生" + days + "天").equals(text(home, R.id.titleTextView)));
        assertEquals(TimeFormatUtil.parseMonthAndDate(new Date()), text(home, R.id.dateTextView));
        assertEquals(View.VISIBLE, home.findViewById(R.id.count).getVisibility()); // a nanny applied to her demand
        List<String> texts = Screens.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1/2", "育儿知识", "孕期指南", "新手妈妈育儿沙龙")));
        assertFalse(texts.contains("产后瑜伽体验课")); // only the first activity

        // The moonOvary tile opens the goods list filtered to goods type 2.
        home.findViewById(R.id.moonOvaryContainer).performClick();
        Intent goods = shadowOf(app()).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(2, goods.getIntExtra("goodsType", 0));
        // Each remaining tile or button starts its own screen, checked by short class name.
        assertEquals(".ui.my.nurse.NurseNeedActivity", opens(home, R.id.findMomContainer));
        assertEquals(".ui.main.ScanActivity", opens(home, R.id.qrCodeButton));
        assertEquals(".ui.main.QuestionListActivity", opens(home, R.id.tv_ask));

        // Changing the user row in place to identity "2" with a due date 30 days ahead
        // (BASIC_ISO_DATE, yyyyMMdd) and pulling to refresh turns the title into a countdown to
        // the birth.
        JsonObject user = store.user("13800000001");
        user.addProperty("identity", "2");
        user.addProperty("maternal", LocalDate.now().plusDays(30).format(DateTimeFormatter.BASIC_ISO_DATE));
        ((CustomRefreshLayout) home.findViewById(R.id.refresh)).autoRefresh();
        waitFor(() -> "距离宝宝出生30天".equals(text(home, R.id.titleTextView)));
    }

    @Test
    @GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC) // throws for an app not installed
    public void theJaundiceTabOpensTheOtherAppWhenInstalledElseItsStorePage() throws Exception {
        MainActivity main = open();
        tab(main, R.id.bottom_nav_hd);
        View page = page(main, JaundiceDisabledFragment.class);
        // With the other app not installed, the tap falls back to its store page as a web intent,
        // which opens answers with the data string.
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.beishen.nuzad", opens(page, R.id.tv_jump_nezha));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.beishen.nuzad";
        // Once the package is installed and has an installer recorded, the same tap launches that
        // app's splash activity.
        shadowOf(app().getPackageManager()).installPackage(other);
        app().getPackageManager().setInstallerPackageName("com.beishen.nuzad", "com.android.vending");
        page.findViewById(R.id.tv_jump_nezha).performClick();
        assertEquals("com.beishen.nuzad.ui.activity.SplashActivity", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The wait ends as soon as anything is logged under the "getNezhaToken" tag; every such
        // entry is then checked for the token stored on the user row.
        waitFor(() -> !ShadowLog.getLogsForTag("getNezhaToken").isEmpty());
        String token = store.user("13800000001").get("nzbbToken").getAsString();
        assertTrue("the token is kept out of the log", ShadowLog.getLogsForTag("getNezhaToken").stream().noneMatch(log -> log.msg.contains(token)));
    }

    @Test
    public void theMomCircleTabListsPostsToLikeOpenAndAddAndMyPosts() throws Exception {
        MainActivity main = open();
        tab(main, R.id.bottom_nav_shopping_mall);
        View page = page(main, MomCircleFragment.class);
        RecyclerView list = page.findViewById(R.id.recycler);
        // The circle loads three posts.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // Liking the second row, post 2, puts user 1 into that post's attentions, which then read
        // [1].
        list.getChildAt(1).findViewById(R.id.ll_collect).performClick();
        waitFor(() -> "[1]".equals(store.find("posts", "id", "2").get("attentions").toString()));
        list.getChildAt(1).performClick();
        assertEquals(MomCircleDetailActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        ((RecyclerView) list.getChildAt(0).findViewById(R.id.recycler)).getChildAt(1).performClick();
        // The tap on the second picture in the first row's nested image grid opened the image
        // viewer.
        Intent image = shadowOf(app()).getNextStartedActivity();
        assertEquals(ImageAativity.class.getName(), image.getComponent().getClassName());
        assertEquals(".ui.main.MyMomCircleActivity", opens(page, R.id.tvMy));
        page.findViewById(R.id.tv_add_circle).performClick();
        // Adding a post is started for a result, which the main activity's shadow records, not the
        // application's.
        assertEquals(AddCircleActicity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theClassroomTabHasATabAndAPageOfLessonsPerLessonType() throws Exception {
        MainActivity main = open();
        tab(main, R.id.bottom_nav_study);
        View page = page(main, ClassroomFragment.class);
        ViewPager pager = page.findViewById(R.id.pager);
        // Tab titles come from the lesson types the server returns, hence the wait; the pager
        // holds one page per type.
        waitFor(() -> Screens.visibleTexts(page.findViewById(R.id.s_tab)).equals(Arrays.asList("宝宝护理", "产后恢复")));
        FragmentPagerAdapter lessons = (FragmentPagerAdapter) pager.getAdapter();
        // Each page lists only its own type's lessons: the recovery lesson shows on page 1 and not
        // on page 0.
        waitFor(() -> Screens.visibleTexts(lessons.getItem(0).getView()).containsAll(Arrays.asList("新生儿洗澡全攻略", "母乳喂养的正确姿势"))
                && Screens.visibleTexts(lessons.getItem(1).getView()).contains("产后盆底肌修复"));
        assertFalse(Screens.visibleTexts(lessons.getItem(0).getView()).contains("产后盆底肌修复"));

        // Clicking a tab title moves the pager to that index.
        Screens.click(page.findViewById(R.id.s_tab), "产后恢复");
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theMyTabShowsTheProfileOrdersAndInvitationsAndOpensEveryMyScreen() throws Exception {
        JsonObject interview = store.find("interviews", "id", "1");
        // Setting interview 1's audition time to now makes it count for today, so the invitation
        // line reads one today and none tomorrow.
        interview.addProperty("auditionTime", System.currentTimeMillis());
        MainActivity main = open();
        tab(main, R.id.bottom_nav_my);
        View my = page(main, MyFragment.class);

        waitFor(() -> "今日 1 | 明天 0".equals(text(my, R.id.tvInviteMum)));
        waitFor(() -> "上门催乳服务".equals(text(my, R.id.serviceGoodsNameTextView)));
        assertEquals("人生阶段：我是辣妈", text(my, R.id.tv_identity));
        // Order badges: one awaiting payment, one awaiting receipt, none awaiting delivery; only
        // the first waits, for the counts to load.
        waitFor(() -> "[1]".equals(badge(my, R.id.waitPayOrderIconView)));
        assertEquals("[1]", badge(my, R.id.waitReceiveOrderIconView));
        assertEquals("[]", badge(my, R.id.waitDeliveryOrderIconView));

        // Each row pairs a view id, kept as a string to fit the array, with the short class name
        // its click must start; the loop clicks each one in turn on the same page.
        String[][] rows = {{"" + R.id.tv_modify, ".ui.my.PersonalInfoActivity"}, {"" + R.id.iv_avatar, ".ui.entrance.IdentitySelectActivity"},
                {"" + R.id.ll_invite, ".ui.my.Interview.InviteMoonListActivity"}, {"" + R.id.allOrderTabView, ".ui.order.list.RealThingOrderListActivity"},
                {"" + R.id.recentServiceGoodsContainer, ".ui.order.detail.ServiceOrderDetailActivity"},
                {"" + R.id.viewAllServiceOrderButton, ".ui.order.list.ServiceOrderListActivity"}, {"" + R.id.ni_wallet, ".ui.my.wallet.WalletActivity"},
                {"" + R.id.ni_baby, ".ui.my.baby.BabyManagerActivity"}, {"" + R.id.ni_my_nurse, ".ui.my.nurse.MyNurseActivity"},
                {"" + R.id.ni_coupon, ".ui.my.coupon.MyCouponActivity"}, {"" + R.id.ni_nurse_need, ".ui.my.nurse.NurseNeedActivity"},
                {"" + R.id.ni_jiangli, ".ui.my.reward.MyRewardActivity"}, {"" + R.id.ni_lesson, ".ui.classroom.MyLessonActivity"},
                {"" + R.id.ni_collect, ".ui.my.CollectNannyListActivity"}, {"" + R.id.ni_setting, ".ui.my.setting.SettingActivity"}};
        for (String[] row : rows) {
            assertEquals(row[1], opens(my, Integer.parseInt(row[0])));
        }
    }

    @Test
    public void theFindMomTileOpensTheNeedOnceTheMotherHasReleasedOne() throws Exception {
        // The second user has no demand yet, so the tile opens the release form; waited for, since
        // the tile's target depends on a server reply.
        Screens.signIn(server, "13800000002");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.newInstance(app())).setup();
        View home = page(main.get(), HomeV2Fragment.class);
        waitFor(() -> ".ui.my.nurse.ReleaseNurseNeedV2Activity".equals(opens(home, R.id.findMomContainer)));

        JsonObject need = store.find("demands", "id", "1").deepCopy(); // as the release form stores it
        // The copy gets id 3 and belongs to user 2, so the server now holds a need for this user.
        need.addProperty("id", 3);
        need.addProperty("userId", 2);
        store.table("demands").add(need);
        main.pause().resume(); // back from the form
        // After the resume the same tile opens the need list instead of the form.
        waitFor(() -> ".ui.my.nurse.NurseNeedActivity".equals(opens(home, R.id.findMomContainer)));
    }

    @Test
    public void theNurseNeedRowReleasesANeedWhenTheMotherHasNone() throws Exception {
        Screens.signIn(server, "13800000002");
        MainActivity main = open();
        tab(main, R.id.bottom_nav_my);
        View my = page(main, MyFragment.class);
        // With no need released, the My tab's nurse-need row opens the release form, not the need
        // list.
        waitFor(() -> ".ui.my.nurse.ReleaseNurseNeedV2Activity".equals(opens(my, R.id.ni_nurse_need)));
    }
}
