/*
 * Checks three shared views on a Robolectric activity: the pay sheet shown through
 * GeneralDialogBuilder with preset arguments and then closed through DialogFactory, the spacing
 * RecyclerViewDecoration.SimpleGrid gives a three-column grid, and the URL MediaPlayerView keeps.
 * Each test uses the fresh activity from setUp and idles the main looper before it reads state
 * that queued work produces.
 */
package com.zenvanix.mom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvanix.mom.R;
import com.zenvanix.mom.view.dialog.DialogFactory;
import com.zenvanix.mom.view.dialog.GeneralDialogBuilder;
import com.zenvanix.mom.view.dialog.core.DialogConsumer;
import com.zenvanix.mom.view.dialog.view.ChoicePayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovel.common.view.RecyclerViewDecoration;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared views: the pay way sheet and its dialog factory, the grid spacing, the video player. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so fragments can be added
        // and a content view laid out on it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void payWaySheetTicksThePreselectedWayAndANullDialogOnlyClosesIt() {
        new GeneralDialogBuilder(activity).source(new ChoicePayDialog())
                .forParam(new DialogConsumer<GeneralDialogBuilder>() {
                    @Override
                    public void accept(GeneralDialogBuilder builder) {
                        Bundle arguments = new Bundle();
                        // With type 1 the sheet is expected to tick the WeChat way and hide the
                        // balance tick, as asserted below.
                        arguments.putInt("type", 1);
                        builder.putAllBundle(arguments);
                    }
                }).show();
        // Runs the work queued on the main looper so the shown sheet is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager manager = activity.getSupportFragmentManager();
        // The sheet is found by its class name as tag, the same tag passed to showDialog below.
        String tag = ChoicePayDialog.class.getName();
        View sheet = ((ChoicePayDialog) manager.findFragmentByTag(tag)).getView();
        assertEquals(View.GONE, sheet.findViewById(R.id.balancePayTickView).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.wechatPayTickView).getVisibility());

        // A null dialog under this tag is expected only to remove the sheet already shown, leaving
        // no fragment under the tag.
        DialogFactory.showDialog(null, manager, null, tag);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.findFragmentByTag(tag));
    }

    @Test
    public void gridColumnsLoseTheSameWidthToTheirGaps() {
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        // Three columns with a gap of 30 have two inner gaps, 60 in all; each column losing 20 on
        // its left and right together shares that 60 evenly.
        grid.addItemDecoration(new RecyclerViewDecoration.SimpleGrid(30));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Three items fill exactly one row, so all three cells are laid out.
                return 3;
            }
        });
        activity.setContentView(grid);
        // The grid has no children until queued layout runs after the content view is set.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, grid.getChildCount());
        RecyclerView.LayoutManager manager = grid.getLayoutManager();
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            assertEquals("column " + i, 20, manager.getLeftDecorationWidth(cell) + manager.getRightDecorationWidth(cell));
        }
    }

    @Test
    public void videoPlayerKeepsTheUrlItIsGivenBeforeAnyListener() {
        MediaPlayerView player = new MediaPlayerView(activity);
        // No listener is set before setData, so this checks that the URL is stored without one.
        player.setData("http://127.0.0.1/lesson.mp4");
        assertEquals("http://127.0.0.1/lesson.mp4", player.getUrl());
    }
}
