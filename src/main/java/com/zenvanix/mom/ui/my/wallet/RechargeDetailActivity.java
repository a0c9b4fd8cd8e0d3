/*
 * Shows balance history in three tabs, each a RechargeDetailFragment, with a CommonTabLayout kept
 * in step with a ViewPager. Selecting a tab moves the pager, and swiping the pager moves the tab
 * highlight, so tab order and fragment order must stay the same.
 */
package com.zenvanix.mom.ui.my.wallet;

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
import com.zenvanix.mom.ui.my.wallet.fragment.RechargeDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class RechargeDetailActivity extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    private CommonTabLayout mTab;
    private ViewPager mPager;
    private PagerAdapter adapter;

    public static Intent newInstance(Context ctx) {
        return new Intent(ctx, RechargeDetailActivity.class);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of it during the base class's creation
        // already sees false.
        isTranslationZ = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        setTitle("余额明细");
        mTab = bindView(R.id.s_tab);
        mPager = bindView(R.id.pager);
        // With only three pages, a limit of 3 keeps every fragment alive while switching, so none
        // is rebuilt on return.
        mPager.setOffscreenPageLimit(3);

        String[] mTitles = {"全部", "收入", "支出"};

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity(mTitles[0]));
        mTabEntities.add(new TabEntity(mTitles[1]));
        mTabEntities.add(new TabEntity(mTitles[2]));
        mTab.setTabData(mTabEntities);

        mTab.setOnTabSelectListener(this);

        List<BaseFragment> fragments = new ArrayList<>();

        // Each fragment argument pairs with the tab titles above: the empty string for the first
        // tab, "1" for the second and "2" for the third.
        fragments.add(RechargeDetailFragment.newInstance(""));
        fragments.add(RechargeDetailFragment.newInstance("1"));
        fragments.add(RechargeDetailFragment.newInstance("2"));


        adapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(adapter);

        mPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        // Handles the tab-to-pager half of the two-way sync; onPageSelected handles the other
        // direction.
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
        mTab.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public int layoutId() {
        return R.layout.ac_my_circle;
    }
}
