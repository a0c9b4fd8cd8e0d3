/*
 * Hosts the two interview lists as pages of a ViewPager under a two-tab CommonTabLayout. initView
 * creates the tab entities and the InterviewListFragment pages in the same order. Each page gets
 * its type constant, and both go to a PagerAdapter backed by the support fragment manager. The two
 * listeners mirror each other: a tab tap moves the pager, and a page change moves the tab. Tab
 * index and page index therefore always refer to the same list.
 */
package com.zenvanix.mom.ui.my.Interview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.TabEntity;
import com.zenvanix.mom.ui.circle.adapter.PagerAdapter;
import com.zenvanix.mom.ui.my.Interview.fragment.InterviewListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 月嫂管理
 */
public class InviteMoonListActivity extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    private CommonTabLayout mTab;
    private ViewPager mPager;
    private PagerAdapter adapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, InviteMoonListActivity.class);
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("面试安排");
        mTab = bindView(R.id.s_tab);
        mPager = bindView(R.id.pager);

        // Titles and fragments must stay in the same order, because tab positions are passed
        // straight to the pager and back.
        String[] titles = {"待面试", "已面试"};
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(titles[0]));
        tabEntities.add(new TabEntity(titles[1]));

        mTab.setTabData(tabEntities);
        mTab.setOnTabSelectListener(this);

        mPager.addOnPageChangeListener(this);
        List<BaseFragment> fragments = new ArrayList<>();

        // Page 0 is the waiting list (TYPE_WAITE_INTERVIEW) and page 1 the finished list
        // (TYPE_HAS_INTERVIEW), matching the titles above.
        fragments.add(InterviewListFragment.newInstance(InterviewListFragment.TYPE_WAITE_INTERVIEW));
        fragments.add(InterviewListFragment.newInstance(InterviewListFragment.TYPE_HAS_INTERVIEW));

        adapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(adapter);
    }

    @Override
    public int layoutId() {
        return R.layout.ac_invite_moon_list;
    }


    @Override
    public void onTabSelect(int position) {
        // false jumps to the page without the slide animation. The resulting onPageSelected then
        // sets the same tab again, which leaves it unchanged.
        mPager.setCurrentItem(position, false);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step when the user swipes between pages instead of tapping a tab.
        mTab.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
