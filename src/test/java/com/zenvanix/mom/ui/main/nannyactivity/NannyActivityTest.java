/*
 * Checks the activity list and its detail screen against an in-process test server, signing in
 * before each test. Each test builds the list, waits for its three seeded rows, then taps through
 * the screens. Assertions compare what the screen shows with the activity's "applies" array in the
 * server store, so the UI and the stored state must agree. detail() opens the detail screen from
 * the exact Intent the list starts, so detail tests get the same extras a real tap passes. The
 * stale-detail test changes the store after the screen has loaded.
 */
package com.zenvanix.mom.ui.main.nannyactivity;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** The activities: the list, applying from a row, one activity's detail with apply and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class NannyActivityTest {
    /**
     * A fresh server per test, created in setUp; applies() reads its store.
     */
    private MomServer server;

    @Before
    public void setUp() {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
    }

    private static List<String> texts(View view) {
        return Screens.visibleTexts(view);
    }

    /**
     * Returns the applies array of the activity with this id; ids are matched as strings, hence
     * the concatenation with "". The stale-detail test adds to the returned array and relies on
     * the server seeing that change.
     */
    private JsonArray applies(int activity) {
        return server.store().find("activities", "id", "" + activity).getAsJsonArray("applies");
    }

    /** The detail of the list's row at this position, opened as the row does. */
    private NannyDetailActivity detail(int position) throws Exception {
        NannyActivity list = Robolectric.buildActivity(NannyActivity.class, NannyActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        // Rows bind asynchronously, so this polls until all three seeded activities are on screen
        // before any index is used.
        waitFor(() -> rows.getChildCount() == 3);
        // A row tap both starts the detail screen and finishes the list, as the next assertion
        // checks.
        rows.getChildAt(position).performClick();
        assertTrue(list.isFinishing());
        // Building the detail from the Intent the list started gives it the same "data" extra a
        // real navigation would.
        return Robolectric.buildActivity(NannyDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theListAppliesFromARowAndOpensTheDetail() throws Exception {
        NannyActivity list = Robolectric.buildActivity(NannyActivity.class, NannyActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("活动列表", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // Row 0 is an activity the signed-in user has already applied to, so it shows a count of 1
        // and the applied label.
        assertTrue(texts(rows.getChildAt(0)).containsAll(Arrays.asList("新手妈妈育儿沙龙", "时间 2027-01-09 14:00", "报名人数 1", "已报名")));

        // Row 1 starts unapplied; tapping its apply button posts to the server and rebinds that
        // row with the new state.
        rows.getChildAt(1).findViewById(R.id.tv_apply).performClick();
        waitFor(() -> texts(rows.getChildAt(1)).contains("已报名"));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(rows.getChildAt(1)).contains("报名人数 1"));
        // Activity 2's applies now holds exactly one id, 1, the signed-in user.
        assertEquals("[1]", applies(2).toString());

        rows.getChildAt(1).performClick();
        // The row tap passes the row's data as the "data" string extra, which here contains the
        // second activity's title.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NannyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("data").contains("产后瑜伽体验课"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void theDetailCancelsAndAppliesAndGoesBackToTheList() throws Exception {
        NannyDetailActivity screen = detail(0);
        View root = screen.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("活动详情", "新手妈妈育儿沙龙", "报名人数 1", "已报名", "取消报名")));

        // On an activity the user has already applied to, the same button cancels: the count drops
        // to 0 and the label returns to apply.
        screen.findViewById(R.id.tv_do_apply).performClick();
        waitFor(() -> texts(root).contains("报名人数 0"));
        assertEquals("[]", applies(1).toString());
        assertEquals("报名", ((TextView) screen.findViewById(R.id.tv_do_apply)).getText().toString());
        // A second tap applies again, so the button acts on the current state each time.
        screen.findViewById(R.id.tv_do_apply).performClick();
        waitFor(() -> texts(root).contains("报名人数 1"));
        assertEquals("[1]", applies(1).toString());

        // Back starts the list screen again and finishes the detail, instead of just popping it.
        screen.onBackPressed();
        assertEquals(NannyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aStaleDetailIsToldItsStateAndKeepsIt() throws Exception {
        NannyDetailActivity screen = detail(1);
        // Adds user 1 to activity 2 directly in the store, so the open screen still shows the
        // activity as unapplied.
        applies(2).add(1);
        screen.findViewById(R.id.tv_do_apply).performClick();
        // The server refuses the duplicate apply with a toast; the button keeps its old label and
        // the store gains no second entry.
        waitFor(() -> "已经报名了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("报名", ((TextView) screen.findViewById(R.id.tv_do_apply)).getText().toString());
        assertEquals("[1]", applies(2).toString());
    }
}
