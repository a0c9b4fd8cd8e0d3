/*
 * Hosts a ViewPager holding one RecommendFragment of TYPE_ALL, with a tab bar that is kept in sync
 * with the pager but hidden. Selecting a tab moves the pager, and selecting a page moves the tab.
 * NannyDetailActivity starts this activity again on back press, because RecommendFragment finishes
 * it when it opens a detail screen.
 */
package com.zenvanix.mom.ui.main.nannyactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.TabEntity;
import com.zenvanix.mom.ui.circle.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NannyActivity extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    private CommonTabLayout mTab;
    private ViewPager mPager;

    private PagerAdapter adapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, NannyActivity.class);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place while the base class
        // runs its creation steps.
        isTranslationZ = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("活动列表");
        mTab = bindView(R.id.s_tab);
        mPager = bindView(R.id.pager);

        // Tab titles and the fragment list must keep the same length and order, because tab and
        // page positions are passed to each other unchanged.
        String[] mTitles = {"推荐活动"};

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity(mTitles[0]));

        mTab.setTabData(mTabEntities);
        mTab.setOnTabSelectListener(this);
        // With a single tab the bar is hidden, but its data and listener are still set so that
        // onPageSelected can call setCurrentTab.
        mTab.setVisibility(View.GONE);

        List<BaseFragment> list = new ArrayList<>();
        list.add(RecommendFragment.newInstance(RecommendFragment.TYPE_ALL));
        adapter = new PagerAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(adapter);
        mPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTab.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        mPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public int layoutId() {
        return R.layout.ac_my_circle;
    }
}
