/*
 * Tests the mom-circle post detail, adding a post, the full-size image viewer and the paged list
 * calls against an in-process server, signed in as user 1. row() fetches the first page through
 * the real API client and turns one entry into JSON with Gson. That gives the detail screen the
 * same string a list row would pass. post() reads the stored record, so screen state can be
 * checked against the server. Upload tests first wait for an upload token, then check each
 * uploaded file by stripping the upload host from its image URL.
 */
package com.zenvanix.mom.ui.momcircle;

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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.beans.CommentEntity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.QiniuHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** The mom circle: a post's detail, adding a post, its images full size, and the paged lists. */
@RunWith(RobolectricTestRunner.class)
public class MomCircleTest {
    private MomServer server;

    @Before
    public void setUp() {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
    }

    /** The post as MomCircleAdapter hands it on: the JSON of its list row. */
    private String row(int id) {
        // Offset "0" and limit "15" cover all three seeded posts, and blockingFirst waits for the
        // first emission. Position 3 - id maps post 3 to index 0 and post 1 to index 2, because
        // the page lists the newest post first.
        CommentEntity post = ApiClient.getInstance().getApiService().getMomCircle("0", "15").blockingFirst()
                .getContent().getList().get(3 - id);
        return new Gson().toJson(post);
    }




    private JsonObject post(int id) {
        return server.store().find("posts", "id", "" + id);
    }

    @Test
    public void detailShowsThePostAndLikesUnlikesAndComments() throws Exception {
        String data = row(1);
        final MomCircleDetailActivity screen = start(MomCircleDetailActivity.class,
                MomCircleDetailActivity.newInstance(RuntimeEnvironment.getApplication(), data, false));
        // Comments load after the post itself; waiting for a comment's text makes sure both have
        // arrived.
        waitFor(() -> texts(screen).contains("推荐鲫鱼豆腐汤"));
        assertTrue(texts(screen).containsAll(Arrays.asList("朵朵妈妈", "月子里喝什么汤比较好？求推荐", "2", "1")));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.imageRecycper)).getAdapter().getItemCount());

        screen.findViewById(R.id.ll_collect).performClick();
        // The first tap unlikes post 1: the count falls to 1 and only user 11 is left in
        // attentions.
        waitFor(() -> "1".equals(text(screen, R.id.tv_collcet_num)));
        assertEquals("[11]", post(1).getAsJsonArray("attentions").toString());
        screen.findViewById(R.id.ll_collect).performClick();
        // The second tap likes it again, and the signed-in user's id is appended at the end.
        waitFor(() -> "2".equals(text(screen, R.id.tv_collcet_num)));
        assertEquals("[11,1]", post(1).getAsJsonArray("attentions").toString());

        ((EditText) screen.findViewById(R.id.et_comment)).setText("谢谢分享");
        // Sending stores the comment with the post's id as postsId, adds it to the list and clears
        // the input.
        screen.findViewById(R.id.tv_send).performClick();
        waitFor(() -> Screens.visibleTexts(screen.findViewById(R.id.recycler)).contains("谢谢分享"));
        JsonObject comment = server.store().table("postComments").get(0);
        assertEquals("1", comment.get("postsId").getAsString());
        assertEquals("谢谢分享", comment.get("content").getAsString());
        assertEquals("", text(screen, R.id.et_comment));

        // Unlikes once more, then opens a second detail from the same row JSON, which was not
        // fetched again.
        screen.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> "1".equals(text(screen, R.id.tv_collcet_num)));
        // the list's row, not loaded again, still says liked
        final MomCircleDetailActivity again = start(MomCircleDetailActivity.class,
                MomCircleDetailActivity.newInstance(RuntimeEnvironment.getApplication(), data, false));
        waitFor(() -> texts(again).contains("谢谢分享"));
        again.findViewById(R.id.ll_collect).performClick();
        // Even from the old row data, this tap leaves the user liking the post exactly once, with
        // no duplicate id in attentions.
        waitFor(() -> "2".equals(text(again, R.id.tv_collcet_num)));
        assertEquals("[11,1]", post(1).getAsJsonArray("attentions").toString());
    }

    @Test
    public void deletingOnesOwnPostTellsTheListsAndCloses() throws Exception {
        // A one-slot array lets the anonymous receiver hand the broadcast back to the test from
        // its callback.
        final Intent[] told = new Intent[1];
        // Registers for the local delete broadcast so the test can check that it is sent.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = intent;
            }
        }, new IntentFilter("action_delete_circle"));
        final MomCircleDetailActivity screen = start(MomCircleDetailActivity.class,
                MomCircleDetailActivity.newInstance(RuntimeEnvironment.getApplication(), row(3), true));
        waitFor(() -> texts(screen).contains("好棒！"));

        // Post 3 is the signed-in user's own post. Deleting it removes the post and its comments
        // from the store, sends the broadcast and finishes the screen.
        screen.findViewById(R.id.btn_option).performClick();
        waitFor(screen::isFinishing);

        assertTrue(told[0] != null);
        assertEquals(null, post(3));
        assertTrue(server.store().find("postComments", "postsId", "3") == null);
    }

    @Test
    public void blankCommentsAndOthersPostsAreRefused() throws Exception {
        final MomCircleDetailActivity screen = start(MomCircleDetailActivity.class,
                MomCircleDetailActivity.newInstance(RuntimeEnvironment.getApplication(), row(2), true));
        waitFor(() -> texts(screen).contains("乐乐妈"));

        ((EditText) screen.findViewById(R.id.et_comment)).setText("  ");
        screen.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // Post 2 belongs to someone else. The server's refusal is shown as a toast, nothing is
        // deleted and the screen stays open.
        screen.findViewById(R.id.btn_option).performClick();
        waitFor(() -> "只能删除自己发布的动态".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        assertTrue(post(2) != null);
        // The comment table still has only its two seeded rows.
        assertEquals(2, server.store().table("postComments").size());
    }

    @Test
    public void addingAPostUploadsItsImagesAndReturns10() throws Exception {
        final AddCircleActicity screen = start(AddCircleActicity.class, AddCircleActicity.newInstance(RuntimeEnvironment.getApplication()));
        // Requests an upload token and waits until it is saved, since the image uploads below need
        // it.
        QiniuHelper.getInstance().getUpToken(screen);
        waitFor(() -> AccountHelper.getUpToken() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RecyclerView grid = screen.findViewById(R.id.recycler);
        // The image grid starts with a single cell, the add slot.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Two picked images add two cells beside the add slot, hence three children.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Screens.pickedImages("first photo", "second photo"));
        waitFor(() -> grid.getChildCount() == 3);

        ((EditText) screen.findViewById(R.id.et_content)).setText("周末带宝宝去公园啦");
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(screen::isFinishing);

        // Result code 10 tells the caller that a post was added.
        assertEquals(10, shadowOf(screen).getResultCode());
        // The new post sits at index 0 and belongs to user 1. Its image URLs follow the pick
        // order, so the second one resolves to the second file's bytes.
        JsonObject post = server.store().table("posts").get(0);
        assertEquals("周末带宝宝去公园啦", post.get("content").getAsString());
        assertEquals(1, post.get("userId").getAsInt());
        JsonArray images = post.getAsJsonArray("imageList");
        assertEquals(2, images.size());
        String key = images.get(1).getAsJsonObject().get("url").getAsString().substring(QiniuHelper.QINIU_HOST.length());
        assertEquals("second photo", new String(server.store().file(key), "UTF-8"));
    }

    @Test
    public void aPostNeedsTextAndItsUploadsToSucceed() throws Exception {
        final AddCircleActicity screen = start(AddCircleActicity.class, AddCircleActicity.newInstance(RuntimeEnvironment.getApplication()));
        // Empty text is refused with a toast before anything is uploaded.
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // Saves an up-token that the server will not accept, so the image upload fails.
        AccountHelper.saveUpToken("mom-access-key:forged:e30=");
        // Hands one picked image straight to the result handler with request code 1, without going
        // through the picker.
        screen.onActivityResult(1, Activity.RESULT_OK, Screens.pickedImages("photo"));
        ((EditText) screen.findViewById(R.id.et_content)).setText("晒娃");
        screen.findViewById(R.id.tv_submit).performClick();
        // A failed upload shows a toast, hides the spinner and keeps the form open; the posts
        // table keeps its three seeded rows.
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(3, server.store().table("posts").size());
    }

    @Test
    public void imagesOpenFullSizeAtTheOneTapped() throws Exception {
        MomCircleDetailActivity detail = start(MomCircleDetailActivity.class,
                MomCircleDetailActivity.newInstance(RuntimeEnvironment.getApplication(), row(3), false));
        RecyclerView grid = detail.findViewById(R.id.imageRecycper);
        // Post 3 has two images; tapping the second opens the viewer at index 1 of a two-page
        // pager.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();

        ImageAativity screen = start(ImageAativity.class, shadowOf(detail).getNextStartedActivity());
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Keeps the ids in list order so pages can be compared as lists.
     */
    private static List<Integer> ids(List<CommentEntity> posts) {
        List<Integer> ids = new ArrayList<>();
        for (CommentEntity post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }

    @Test
    public void postListsPageByOffsetAndLimit() {
        // Offset 1 and limit 1 skip the newest post, 3, and return only post 2; the user's own
        // list holds only post 3.
        assertEquals(Arrays.asList(2), ids(ApiClient.getInstance().getApiService().getMomCircle("1", "1").blockingFirst().getContent().getList()));
        assertEquals(Arrays.asList(3), ids(ApiClient.getInstance().getApiService().getMyMomCircle("0", "15").blockingFirst().getContent().getList()));
    }
}
