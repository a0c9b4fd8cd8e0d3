/*
 * Exercises three helpers inside a resumed activity while MomServer runs. RefreshHelper is driven
 * through a CustomRefreshLayout that wraps a RecyclerView, with a minimal String adapter, and the
 * test records each offset and page size it asks for. PickCityHelper and PickPictureHelper open
 * popup windows, which the tests find through Robolectric's record of the latest popup. The city
 * picker's rows are found by laying its RecyclerView out by hand and matching the texts they show.
 */
package com.zenvanix.mom.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MomServer;

/**
 * The paging of list screens (RefreshHelper), the province and city picker (PickCityHelper) and the
 * picture popup (PickPictureHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        MomServer.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Minimal adapter: it uses the platform's single-line item layout and a holder that binds
     * nothing, so only the item count matters.
     */
    static class Rows extends BaseAdapter<String> {
        @Override
        protected int layoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected BaseViewHolder getViewHolder(View view) {
            return new BaseViewHolder<String>(view) {
                @Override
                protected void bindData(String data) {
                }
            };
        }
    }

    /**
     * A list of size identical rows; only its length affects the paging.
     */
    private static List<String> page(int size) {
        return new ArrayList<>(Collections.nCopies(size, "row"));
    }

    @Test
    public void refreshHelperPagesByOffsetAndStopsAfterAShortPage() {
        final List<String> asked = new ArrayList<>();
        CustomRefreshLayout layout = new CustomRefreshLayout(activity);
        layout.addView(new RecyclerView(activity));
        RefreshHelper<String> helper = new RefreshHelper<>(layout, new OnCustomRefreshListener() {
            @Override
            public void onRefreshData(String offset, String pageSize) {
                asked.add(offset + "/" + pageSize);
            }
        });
        Rows adapter = new Rows();

        // Page size is 15. autoRefresh asks for offset 0, and the full page of 15 lets onLoadMore
        // ask for 15. The page of 7 is short, yet the next onLoadMore still asks for 30, and the 3
        // rows that answer it are not added: 15 + 7 = 22 items.
        helper.autoRefresh();
        helper.setData(adapter, page(15));
        helper.onLoadMore(layout);
        helper.setData(adapter, page(7));
        helper.onLoadMore(layout);
        helper.setData(adapter, page(3));

        assertEquals(Arrays.asList("0/15", "15/15", "30/15"), asked);
        assertEquals("results after the short page are dropped", 22, adapter.getItemCount());

        // A refresh starts again at offset 0 and replaces the items rather than appending to them:
        // 15 items, not 37.
        helper.onRefresh(layout);
        helper.setData(adapter, page(15));
        assertEquals("0/15", asked.get(3));
        assertEquals(15, adapter.getItemCount());
    }

    @Test
    public void pickCityHelperPicksAProvinceThenOneOfItsCities() throws Exception {
        final String[] picked = new String[3];
        PickCityHelper.with(activity).setLifecycleOwner(activity)
                .setOnPickAddress(new PickCityHelper.OnPickAddress() {
                    @Override
                    public void onPick(String city, String provinceId, String cityId) {
                        picked[0] = city;
                        picked[1] = provinceId;
                        picked[2] = cityId;
                    }
                }).show(activity.getWindow().getDecorView());
        // The popup is taken from Robolectric's record of the last PopupWindow shown, not from the
        // helper.
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final View content = popup.getContentView();
        final RecyclerView list = content.findViewById(R.id.recycler);
        // Picking a province loads its cities into the same list asynchronously, so the test waits
        // for a city row before clicking it.
        clickRowNamed(list, "广东省");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowNamed(list, "深圳市") != null;
            }
        });

        clickRowNamed(list, "深圳市");
        content.findViewById(R.id.tv_confirm).performClick();

        // onPick gets the two picked names joined by a space, plus the province and city ids;
        // confirming also dismisses the popup.
        assertEquals("广东省 深圳市", picked[0]);
        assertEquals("440000", picked[1]);
        assertEquals("440300", picked[2]);
        assertTrue(!popup.isShowing());
    }

    @Test
    public void pickPictureHelperShowsTheHintOfTheAskedPaper() {
        // The hint shows the text given to setHint inside a fixed sentence.
        PickPictureHelper.with(activity).setHint("身份证").show(activity.getWindow().getDecorView());
        View content = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("请提交身份证证件照片，确保文字清晰、无反光、无遮挡",
                ((TextView) content.findViewById(R.id.tv_hint)).getText().toString());
    }

    /**
     * Waits until the row exists, because rows appear only after the list's data has arrived and a
     * layout pass has run.
     */
    private static void clickRowNamed(final RecyclerView list, final String name) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowNamed(list, name) != null;
            }
        });
        rowNamed(list, name).performClick();
    }

    /**
     * RecyclerView creates row views only during layout, and no window lays this popup's list out
     * here, so each call measures and lays it out at 480 by 2000 px. Only rows that fit in that
     * height exist; a name further down returns null.
     */
    private static View rowNamed(RecyclerView list, String name) {
        // lay the popup's list out as the window would
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches any shown text inside the row, not only its first TextView.
            for (String text : Screens.visibleTexts(row)) {
                if (text.equals(name)) {
                    return row;
                }
            }
        }
        return null;
    }
}
