/*
 * Shows the user's participation screen as three tabs over a ViewPager, with one fragment per tab.
 * Tab taps move the pager and page swipes move the tab highlight, so the two stay in step by
 * position. The tab titles and the fragment list must therefore keep the same order and count.
 */
package com.zenvanix.mom.ui.circle;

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
import com.zenvanix.mom.ui.circle.fragment.MyCommentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @tips 我的参与
 */
public class MyCircleActivity extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    private CommonTabLayout mTab;
    private ViewPager mPager;

    private PagerAdapter adapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, MyCircleActivity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.ac_my_circle;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("我的参与");
        mTab = bindView(R.id.s_tab);
        mPager = bindView(R.id.pager);
        // Tab titles by index 0 to 2; their positions match the fragments added below.
        String[] titles = {"我的评论", "我的收藏", "我的关注"};
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity(titles[0]));
        mTabEntities.add(new TabEntity(titles[1]));
        mTabEntities.add(new TabEntity(titles[2]));

        mTab.setTabData(mTabEntities);
        mTab.setOnTabSelectListener(this);

        // Each tab gets its own MyCommentFragment instance, added in the same order as the titles.
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(MyCommentFragment.newInstance());
        fragmentList.add(MyCommentFragment.newInstance());
        fragmentList.add(MyCommentFragment.newInstance());
        adapter = new PagerAdapter(getSupportFragmentManager(), fragmentList);
        mPager.setAdapter(adapter);
        mPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        // Tab to page: selecting tab n shows page n.
        mPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page to tab: after a swipe the matching tab is highlighted, closing the two-way link
        // with onTabSelect.
        mTab.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
