/*
 * Opens two screens of the main package directly under Robolectric against a MomServer with the
 * first test user signed in. The content detail is checked for exactly its texts. The my-posts
 * screen is driven through a like, opening a post, adding one and deleting one, with the store
 * edited by hand before each reload to give the server's side of the new post or the removal.
 */
package com.zenvanix.mom.ui.main;

import static com.zenvanix.mom.Screens.texts;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.ui.momcircle.AddCircleActicity;
import com.zenvanix.mom.ui.momcircle.MomCircleDetailActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.MomServer;

/** A content's detail, and my posts in the mom circle. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private MomServer server;

    @Before
    public void setUp() {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
    }


    @Test
    public void aContentShowsItsTitleAndText() {
        ContentDetailActivity screen = Robolectric.buildActivity(ContentDetailActivity.class, ContentDetailActivity.newInstance(
                RuntimeEnvironment.getApplication(), "用户协议", "欢迎使用月靓妈妈")).setup().get();
        // The screen's fixed heading comes first, then the title and body passed in the intent, in
        // that order and nothing else.
        assertEquals(Arrays.asList("详情", "用户协议", "欢迎使用月靓妈妈"), texts(screen));
    }

    @Test
    public void myPostsLikeOpenAndReloadAfterAPostOrADelete() throws Exception {
        final MyMomCircleActivity screen = Robolectric.buildActivity(MyMomCircleActivity.class,
                MyMomCircleActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycler);
        // Only this user's single post is listed; this other post text must not appear.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(screen).containsAll(Arrays.asList("我的相册", "宝宝今天第一次翻身，开心！", "1")));
        assertFalse(texts(screen).contains("月子里喝什么汤比较好？求推荐"));

        // Liking appends user 1 to post 3's attentions, giving [2,1], and the count shown goes
        // from 1 to 2.
        list.getChildAt(0).findViewById(R.id.ll_collect).performClick();
        waitFor(() -> texts(screen).contains("2"));
        assertEquals("[2,1]", server.store().find("posts", "id", "3").get("attentions").toString());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MomCircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opened from the user's own posts, the detail is allowed to delete.
        assertTrue(detail.getBooleanExtra("canDelete", false));

        screen.findViewById(R.id.tv_add_circle).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddCircleActicity.class.getName(), add.intent.getComponent().getClassName());
        // Post 4 is put at the head of the table before result code 10 is delivered, so the reload
        // triggered by the result shows two rows.
        JsonObject post = server.store().find("posts", "id", "3").deepCopy();
        post.addProperty("id", 4);
        post.addProperty("content", "满月照");
        server.store().table("posts").add(0, post);
        shadowOf(screen).receiveResult(add.intent, 10, null);
        waitFor(() -> list.getChildCount() == 2);

        // Removing the post and sending the local "action_delete_circle" broadcast makes the
        // screen reload back to one row.
        server.store().table("posts").remove(post);
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("action_delete_circle"));
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(texts(screen).contains("满月照"));
    }
}
