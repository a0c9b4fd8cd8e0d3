/*
 * Drives the information list and detail screens under Robolectric against a MomServer whose store
 * each test may edit before opening a screen. The list test grows the "infos" table so that a
 * second page exists, then scrolls and taps a row. The detail tests fetch articles through the
 * same ApiClient call the list makes, so the intent carries a bean shaped as the app builds it.
 * Anything that depends on a server reply is polled with Screens.waitFor rather than asserted at
 * once.
 */
package com.zenvanix.mom.ui.information;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.beans.InformationEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import server.MomServer;

/** The information articles: the paged list of a type and an article's detail. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    /**
     * A new server is started for each test; its store is the data every screen here reads and
     * writes.
     */
    private MomServer server;

    @Before
    public void setUp() {
        server = MomServer.start();
        // Sign-in is done against this server, so it must follow start().
        Screens.signIn(server, "13800000001");
    }

    /** The articles of a type as the list hands them on. */
    private List<InformationEntity.ItemBean> articles(int type) {
        // Asks for page "0" with size "15" of the given type and blocks on the first reply, which
        // gives the articles without opening the list screen.
        return ApiClient.getInstance().getSecondApiService().getInformationList("0", "15", type).blockingFirst().getContent().getList();
    }

    @Test
    public void listPagesTheArticlesOfItsTypeAndOpensOne() throws Exception {
        // Sixteen copies of the first row (ids 4 to 19) share its type, so the first page fills to
        // 15 and the next page brings the count to 18.
        List<JsonObject> infos = server.store().table("infos");
        for (int id = 4; id < 20; id++) {
            JsonObject info = infos.get(0).deepCopy();
            info.addProperty("id", id);
            info.addProperty("title", "育儿知识" + id);
            infos.add(info);
        }
        final InformationListActivity screen = Robolectric.buildActivity(InformationListActivity.class,
                InformationListActivity.newInstance(RuntimeEnvironment.getApplication(), 1)).setup().get();
        final RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // The first load stops at 15 rows, the page size the list asks for.
        waitFor(() -> list.getAdapter().getItemCount() == 15);

        // Scrolling far past the end makes the list load the next page; the count then grows from
        // 15 to 18.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        // This title must not be among the visible rows after paging.
        assertFalse(Screens.visibleTexts(list).contains("孕期营养补充指南"));

        list.scrollToPosition(0);
        // Once scrolled back to the top, the first row's view may not be laid out yet, so it is
        // waited for before it is clicked.
        waitFor(() -> list.getLayoutManager().findViewByPosition(0) != null);
        list.getLayoutManager().findViewByPosition(0).performClick();
        // Tapping a row starts the detail with the row's bean under "itemBean", and the list
        // finishes itself.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("宝宝发烧了怎么办？", ((InformationEntity.ItemBean) detail.getSerializableExtra("itemBean")).getTitle());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailShowsTheArticleAndCountsTheView() throws Exception {
        // The bean is the first type-1 article as the API returns it, as the list would pass it
        // on.
        final InformationDetailActivity screen = Robolectric.buildActivity(InformationDetailActivity.class,
                InformationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), articles(1).get(0))).setup().get();

        assertTrue(Screens.visibleTexts(screen.getWindow().getDecorView()).containsAll(
                Arrays.asList("宝宝发烧了怎么办？", "2024-05-06", "120浏览")));
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.mWebView));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("先物理降温"));
        // Opening the detail reports a view, and the stored count for article 3 goes from the 120
        // shown to 121.
        waitFor(() -> server.store().find("infos", "id", "3").get("browseQuantity").getAsInt() == 121);

        // Back from the detail starts the list again for type 1 rather than only returning to it.
        screen.onBackPressed();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformationListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("type", 0));
    }

    @Test
    public void anArticleWithALinkShowsItsPageWithoutTheHeader() {
        InformationDetailActivity screen = Robolectric.buildActivity(InformationDetailActivity.class,
                InformationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), articles(1).get(1))).setup().get();

        // The second type-1 article has a link: the header is hidden and the web view loads that
        // address instead of HTML data, while the title view still shows the title.
        assertEquals(View.GONE, screen.findViewById(R.id.head).getVisibility());
        assertEquals("http://info.example/milk.html", shadowOf((WebView) screen.findViewById(R.id.mWebView)).getLastLoadedUrl());
        assertEquals("如何给宝宝选奶粉", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
