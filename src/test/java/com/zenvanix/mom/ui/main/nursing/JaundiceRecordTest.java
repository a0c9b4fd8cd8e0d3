/*
 * Tests the jaundice record screen, the baby picker and the all-records list against an in-process
 * server. Each test signs in and grants the storage and camera permissions that the photo path
 * uses. photo() fills one slot: it taps the slot, chooses the album entry in the popup, and
 * answers the picker with a file whose bytes are the given text. file() reads an uploaded photo
 * back from the store, using the key that follows the upload host in the record's URL, so each
 * stored photo can be matched to its slot. The first test waits for both the default baby and an
 * upload token before it submits.
 */
package com.zenvanix.mom.ui.main.nursing;

import static com.zenvanix.mom.Screens.start;
import static com.zenvanix.mom.Screens.text;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.QiniuHelper;
import com.zenvanix.mom.view.CustomRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.MomServer;

/** Jaundice records: a baby picked, its forehead, chest and neck photos uploaded and recorded; all its records. */
@RunWith(RobolectricTestRunner.class)
public class JaundiceRecordTest {
    private MomServer server;

    @Before
    public void setUp() {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }



    /**
     * Counts adapter items, not laid-out children, so the count reflects loaded data even before
     * layout has run.
     */
    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    /** Taps the photo slot, picks "from the album" in the popup and answers the picker with a file of these bytes. */
    private static void photo(Activity screen, int slot, String content) throws Exception {
        screen.findViewById(slot).performClick();
        // The popup is found as the latest popup window shown by the application; tv_select is its
        // album choice.
        shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_select).performClick();
        // getNextStartedActivityForResult takes the request off the queue, so each photo() call
        // answers its own picker.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Screens.pickedImages(content));
    }

    private String file(JsonObject record, String field) throws Exception {
        String url = record.get(field).getAsString();
        // A record URL is the upload host followed by the storage key. Dropping the host gives the
        // key that files are stored under, and the bytes are decoded as UTF-8 to compare with the
        // text that photo() wrote.
        return new String(server.store().file(url.substring(QiniuHelper.QINIU_HOST.length())), "UTF-8");
    }

    @Test
    public void recordsThreePhotosOfThePickedBaby() throws Exception {
        // Copies the seeded baby as a second baby with id 2, another name and another sex, so one
        // baby is left to pick after the first is removed.
        JsonObject second = server.store().find("babies", "id", "1").deepCopy();
        second.addProperty("id", 2);
        second.addProperty("name", "米粒");
        second.addProperty("babySex", "2");
        server.store().table("babies").add(second);
        final AddAnalysisActivity screen = start(AddAnalysisActivity.class, AddAnalysisActivity.newInstance(RuntimeEnvironment.getApplication()));
        // Requests an upload token up front; the wait below holds until it has been saved.
        QiniuHelper.getInstance().getUpToken(screen);
        waitFor(() -> "豆豆".equals(text(screen, R.id.tv_babby)) && AccountHelper.getUpToken() != null);

        // 豆豆 was deleted meanwhile: her record fails, and the photos go to 米粒 instead
        photo(screen, R.id.iv_head, "forehead");
        photo(screen, R.id.iv_chest, "chest");
        photo(screen, R.id.iv_neck, "neck");
        // Removing the first baby after the photos are set makes the first submit target a baby
        // the server no longer has.
        server.store().table("babies").remove(server.store().find("babies", "id", "1"));
        screen.findViewById(R.id.btn_option).performClick();
        // The loading view hides once the failed submit ends, and the analyses table still holds
        // only its seeded record.
        waitFor(() -> screen.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(1, server.store().table("analyses").size());

        screen.findViewById(R.id.tv_babby).performClick();
        // The picker is opened for a result. Building the list screen from that Intent lets its
        // result be handed back below.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        final NursingBabyListActivity babies = start(NursingBabyListActivity.class, pick.intent);
        final RecyclerView list = babies.findViewById(R.id.recycler);
        // Only the added baby remains, so the picker shows one row.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        babies.findViewById(R.id.tv_save).performClick();
        assertTrue(babies.isFinishing());
        // Passes the picker's result code and Intent back to the add screen, as the framework
        // would when the picker finishes.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(babies).getResultCode(), shadowOf(babies).getResultIntent());
        assertEquals("米粒", text(screen, R.id.tv_babby));

        // Submits again with the same three photos, now for the second baby.
        screen.findViewById(R.id.btn_option).performClick();
        waitFor(() -> rows(screen) > 0);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(screen));
        assertEquals(2, server.store().table("analyses").size()); // the seeded record and this one, once
        // The new record is at index 0, ahead of the seeded one, as its babyId of 2 shows.
        JsonObject record = server.store().table("analyses").get(0);
        assertEquals(2, record.get("babyId").getAsInt());
        // Each URL resolves to the bytes of its own slot, so the three photos went to the right
        // fields in the right order.
        assertEquals("forehead chest neck", file(record, "headPicUrl") + " " + file(record, "chestPicUrl") + " " + file(record, "neckPicUrl"));

        screen.findViewById(R.id.tv_see_all).performClick();
        Intent all = shadowOf(screen).getNextStartedActivity();
        assertEquals(AllRecordActivity.class.getName(), all.getComponent().getClassName());
        // See-all passes the chosen baby's id as a string extra.
        assertEquals("2", all.getStringExtra("babyId"));
    }

    @Test
    public void aRecordNeedsAllThreePhotosAndTheListAChoice() throws Exception {
        final AddAnalysisActivity screen = start(AddAnalysisActivity.class, AddAnalysisActivity.newInstance(RuntimeEnvironment.getApplication()));
        waitFor(() -> "豆豆".equals(text(screen, R.id.tv_babby)));
        photo(screen, R.id.iv_head, "forehead");
        photo(screen, R.id.iv_neck, "neck");
        screen.findViewById(R.id.btn_option).performClick();
        // With the chest slot empty, submit stops on the client with a toast, and no record
        // reaches the server.
        assertEquals("请添加胸口照片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().table("analyses").size());

        NursingBabyListActivity babies = start(NursingBabyListActivity.class, NursingBabyListActivity.newInstance(screen));
        // Saving with no row selected is refused with a toast, and the picker stays open.
        babies.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择宝宝", ShadowToast.getTextOfLatestToast());
        assertTrue(!babies.isFinishing());
    }

    @Test
    public void allRecordsOfABabyOrAHintWhenThereAreNone() throws Exception {
        final AllRecordActivity doudou = start(AllRecordActivity.class, AllRecordActivity.newInstance(RuntimeEnvironment.getApplication(), "1"));
        waitFor(() -> rows(doudou) == 1);
        // The seeded baby has one record, shown with its time, and the empty hint stays hidden.
        assertTrue(Screens.visibleTexts(doudou.getWindow().getDecorView()).contains("2026-11-20 09:20"));
        assertEquals(View.GONE, doudou.findViewById(R.id.hint).getVisibility());

        // For an unknown baby id the server's error comes back as a toast, the empty hint shows,
        // and the refresh spinner stops.
        final AllRecordActivity other = start(AllRecordActivity.class, AllRecordActivity.newInstance(RuntimeEnvironment.getApplication(), "9"));
        waitFor(() -> "宝宝不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, other.findViewById(R.id.hint).getVisibility());
        assertFalse(((CustomRefreshLayout) other.findViewById(R.id.refresh)).isRefreshing()); // the spinner ends
    }
}
