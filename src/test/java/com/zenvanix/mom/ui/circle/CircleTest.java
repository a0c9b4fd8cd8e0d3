/*
 * Drives the circle screens under Robolectric against an in-process MomServer that each test
 * starts fresh, signed in as one seeded phone. Each test acts only through views, intents and
 * activity results, then checks both what the screens show and what reached the server's store
 * tables for circles, comments and banners. Screen data arrives asynchronously, so every check
 * that depends on a server answer polls through waitFor instead of asserting at once. The two
 * lookup helpers read a circle row by id and a laid-out list row by position, and both are called
 * inside those polls so each try reads afresh.
 */
package com.zenvanix.mom.ui.circle;

import static com.zenvanix.mom.Screens.start;
import static com.zenvanix.mom.Screens.text;
import static com.zenvanix.mom.Screens.texts;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.ui.circle.adapter.AddImageAdapter;
import com.zenvanix.mom.ui.main.MainActivity;
import com.zenvanix.mom.ui.main.QuestionListActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.QiniuHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** The circle's questions: asking, the topic lists, a topic's detail and my circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * Replaced before every test, so rows written by one test never reach the next; its store is
     * where the assertions read what the screens sent.
     */
    private MomServer server;

    @Before
    public void setUp() {
        // The server has to exist before signIn, which takes it to set up the signed-in account.
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
        // Storage and camera are granted on the application shadow, so the screens' runtime
        // permission checks come back granted when images are picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }



    private JsonObject circle(int id) {
        // The store matches the id column as text, so the int is turned into a string; callers
        // poll this inside waitFor, so each try looks the row up again.
        return server.store().find("circles", "id", "" + id);
    }

    /** The list rows' views, in order. */
    private static View row(RecyclerView list, int position) {
        // Returns null until the layout manager has laid that row out, which is why the topic test
        // waits for a non-null row before tapping it.
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void askingAQuestionUploadsItsImagesAndReturns10() throws Exception {
        final AskActicity screen = start(AskActicity.class, AskActicity.newInstance(RuntimeEnvironment.getApplication()));
        // The upload token is fetched and awaited before any image is picked, so the submit has a
        // token for its uploads.
        QiniuHelper.getInstance().getUpToken(screen);
        waitFor(() -> AccountHelper.getUpToken() != null);
        RecyclerView grid = screen.findViewById(R.id.recycler);
        // Before anything is picked, the grid holds a single cell, the one that opens the picker.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // The tap must have started an activity for result; receiveResult hands the two picked
        // images back to that same request.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Screens.pickedImages("photo 1", "photo 2"));
        // Two images plus the picker cell make three children.
        waitFor(() -> grid.getChildCount() == 3);

        ((EditText) screen.findViewById(R.id.et_question)).setText("宝宝晚上总是醒怎么办？");
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(screen::isFinishing);

        // The asking screen finishes with result code 10, the code the question list gets back
        // through receiveResult in the home test.
        assertEquals(10, shadowOf(screen).getResultCode());
        // The seed holds two circles (see the count check in the empty-text test), so this holds
        // only if the new question is stored at index 0, ahead of them.
        JsonObject question = server.store().table("circles").get(0);
        assertEquals("宝宝晚上总是醒怎么办？", question.get("content").getAsString());
        assertEquals(2, question.getAsJsonArray("imageList").size());
    }

    @Test
    public void nineImagesPickedAreKeptWithoutTheAddCell() throws Exception {
        AskActicity screen = start(AskActicity.class, AskActicity.newInstance(RuntimeEnvironment.getApplication()));

        // onActivityResult is called straight on the activity with request code 1, skipping the
        // picker, to hand over nine images at once.
        screen.onActivityResult(1, Activity.RESULT_OK, Screens.pickedImages("1", "2", "3", "4", "5", "6", "7", "8", "9"));

        List<String> shown = ((AddImageAdapter) ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter()).getDataList();
        // With nine images, the data list holds exactly those nine and no empty entry, the entry
        // the test name treats as the add cell.
        assertEquals(9, shown.size());
        assertFalse(shown.contains(""));
    }

    @Test
    public void homeAskShowsTheSquareThatAsksAndOpensTopicsAndItsBackArrowReturnsHome() throws Exception {
        MainActivity main = start(MainActivity.class, MainActivity.newInstance(RuntimeEnvironment.getApplication()));
        main.findViewById(R.id.tv_ask).performClick();
        final QuestionListActivity questions = Screens.next(main, QuestionListActivity.class);
        // The circle part of the list is looked up once and used later for its ask button and its
        // back arrow.
        View circle = questions.findViewById(R.id.f_circle);
        waitFor(() -> texts(questions).contains("新生儿黄疸多久能退？"));
        assertTrue(texts(questions).contains("先加高铁米粉，蛋黄晚一点"));

        ViewGroup banner = questions.findViewById(R.id.bv_images);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        // The intent from the first banner tap, made before any reload, is kept and only opened at
        // the end.
        Intent web = shadowOf(questions).getNextStartedActivity();
        questions.findViewById(R.id.tv_more).performClick();
        assertEquals(TopicActivity.class.getName(), shadowOf(questions).getNextStartedActivity().getComponent().getClassName());
        row(questions.findViewById(R.id.recycler), 0).performClick();
        assertEquals(TopicDetailActivity.class.getName(), shadowOf(questions).getNextStartedActivity().getComponent().getClassName());

        circle.findViewById(R.id.tv_ask).performClick();
        // Ask is started for result, so the asking screen's result code has to be passed back
        // before the list reloads.
        Intent ask = shadowOf(questions).getNextStartedActivityForResult().intent;
        AskActicity asking = start(AskActicity.class, ask);
        ((EditText) asking.findViewById(R.id.et_question)).setText("满月后可以带宝宝出门吗？");
        asking.findViewById(R.id.tv_submit).performClick();
        waitFor(asking::isFinishing);
        // Banners are cleared after the question is sent but before the result reaches the list,
        // so the reload it triggers finds none.
        server.store().table("circleBanners").clear();
        shadowOf(questions).receiveResult(ask, shadowOf(asking).getResultCode(), null);
        waitFor(() -> texts(questions).contains("满月后可以带宝宝出门吗？"));
        // the reload brought no banners: the banner still shows the earlier one, and opens it
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("科学育儿讲堂", shadowOf(questions).getNextStartedActivity().getStringExtra("title"));

        circle.findViewById(R.id.i_btn_back).performClick();
        assertTrue(questions.isFinishing());
        // The back arrow finishes the list and leaves the main screen's pager on its first page.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // The intent kept from the first banner tap opens the web screen, which shows the banner's
        // title and loads its image address.
        WebActivity page = start(WebActivity.class, web);
        assertEquals("科学育儿讲堂", text(page, R.id.tv_title));
        assertEquals("http://image.example/banners/lecture.jpg",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void topicsAreCollectedAndFollowedFromTheList() throws Exception {
        final TopicActivity screen = start(TopicActivity.class, TopicActivity.newInstance(RuntimeEnvironment.getApplication()));
        final RecyclerView list = screen.findViewById(R.id.recycler);
        // Position 1 is circle 1; rows exist only once the list has loaded and been laid out.
        waitFor(() -> row(list, 1) != null);
        final View second = row(list, 1);

        second.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> circle(1).getAsJsonArray("collects").size() == 1);
        second.findViewById(R.id.ll_guanzhu).performClick();
        // Circle 1 already has one follower in the seed, so following brings its attentions to
        // two.
        waitFor(() -> circle(1).getAsJsonArray("attentions").size() == 2);
        // The row is looked up again rather than through the saved view, since the list can rebind
        // its rows once the counts change.
        waitFor(() -> "2".equals(((TextView) row(list, 1).findViewById(R.id.tv_guanzhu_num)).getText().toString()));
        assertEquals("1", ((TextView) row(list, 1).findViewById(R.id.tv_collcet_num)).getText().toString());

        row(list, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the topic as a JSON string in the "data" extra, which carries the title.
        assertTrue(detail.getStringExtra("data").contains("新生儿黄疸多久能退？"));
    }

    /** Taps collect and follow on a topic's detail and waits for the counts it then shows. */
    private static void collectAndFollow(TopicDetailActivity screen, String collects, String follows) throws Exception {
        // Each tap waits for its count before the next one, so the two requests never overlap and
        // each count read is the one its own answer produced.
        screen.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> collects.equals(text(screen, R.id.tv_collcet_num)));
        screen.findViewById(R.id.ll_guanzhu).performClick();
        waitFor(() -> follows.equals(text(screen, R.id.tv_guanzhu_num)));
    }

    @Test
    public void topicDetailShowsAnswersAndCollectsFollowsAndComments() throws Exception {
        // The topic comes straight from the API service, turned into JSON in the shape the list
        // hands to the detail; the first item of page "0" with size "15" is circle 2.
        String data = new Gson().toJson(ApiClient.getInstance().getApiService().getCircle("0", "15").blockingFirst().getContent().getList().get(0));
        final TopicDetailActivity screen = start(TopicDetailActivity.class, TopicDetailActivity.newInstance(RuntimeEnvironment.getApplication(), data));
        waitFor(() -> texts(screen).contains("先加高铁米粉，蛋黄晚一点"));
        assertTrue(texts(screen).contains("宝宝六个月了，辅食先加米粉还是蛋黄？"));

        // Starting from collected and not followed, the taps undo the collect and add the follow,
        // so the counts read 0 and 1.
        collectAndFollow(screen, "0", "1");
        assertEquals("[]", circle(2).getAsJsonArray("collects").toString());
        assertEquals("[1]", circle(2).getAsJsonArray("attentions").toString());

        ((EditText) screen.findViewById(R.id.et_comment)).setText("我家也是先加米粉");
        screen.findViewById(R.id.tv_send).performClick();
        waitFor(() -> Screens.visibleTexts(screen.findViewById(R.id.recycler)).contains("我家也是先加米粉"));
        // The seed has three comments, so this holds only if the new one is stored at index 0; it
        // is tagged with circle 2.
        assertEquals(2, server.store().table("circleComments").get(0).get("circleId").getAsInt());

        // the list's row, not loaded again, still says collected and not followed
        final TopicDetailActivity again = start(TopicDetailActivity.class, TopicDetailActivity.newInstance(RuntimeEnvironment.getApplication(), data));
        // The second screen shows the comment the first one sent, so comments are loaded from the
        // server rather than from the data string.
        waitFor(() -> texts(again).contains("我家也是先加米粉"));
        // The same taps now collect and unfollow, which leaves the store as it was when the test
        // began.
        collectAndFollow(again, "1", "0");
        assertEquals("[1]", circle(2).getAsJsonArray("collects").toString());
        assertEquals("[]", circle(2).getAsJsonArray("attentions").toString());
    }

    @Test
    public void questionsAndAnswersNeedText() throws Exception {
        AskActicity ask = start(AskActicity.class, AskActicity.newInstance(RuntimeEnvironment.getApplication()));
        // An empty question is refused before any request: the toast shows and the loading spinner
        // stays hidden.
        ask.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ask.findViewById(R.id.pb_loading).getVisibility());

        String data = new Gson().toJson(ApiClient.getInstance().getApiService().getCircle("0", "15").blockingFirst().getContent().getList().get(1));
        TopicDetailActivity detail = start(TopicDetailActivity.class, TopicDetailActivity.newInstance(RuntimeEnvironment.getApplication(), data));
        // Item 1 of the same page is a second topic; an empty comment on it is refused in the same
        // way.
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // The seed's two circles and three comments are unchanged, so neither empty input reached
        // the server.
        assertEquals(2, server.store().table("circles").size());
        assertEquals(3, server.store().table("circleComments").size());
    }

    @Test
    public void myCircleListsTheQuestionsIAnswered() throws Exception {
        final MyCircleActivity screen = start(MyCircleActivity.class, MyCircleActivity.newInstance(RuntimeEnvironment.getApplication()));
        // My circle opens on the questions the signed-in user answered; they load from the server,
        // so the first one is waited for.
        waitFor(() -> texts(screen).contains("新生儿黄疸多久能退？"));

        assertTrue(texts(screen).containsAll(Arrays.asList("我的参与", "我的评论", "我的收藏", "我的关注")));
        // A seeded question this user did not answer is left out.
        assertFalse(texts(screen).contains("宝宝六个月了，辅食先加米粉还是蛋黄？"));
    }
}
