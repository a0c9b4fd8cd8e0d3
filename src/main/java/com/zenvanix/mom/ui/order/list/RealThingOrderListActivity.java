/*
 * Hosts five order-list pages in a ViewPager under a matching tab bar, each page a
 * RealThingOrderFragment with its own status filter. Tab and pager listeners keep the two in step,
 * and the int "type" extra picks the page shown first.
 */
package com.zenvanix.mom.ui.order.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.constants.OrderHelper;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.TabEntity;
import com.zenvanix.mom.ui.circle.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RealThingOrderListActivity extends BaseActivity {
    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;

    private PagerAdapter mAdapter;

    private int type;

    /**
     * type is a page index from 0 to 4 in the order of mTitles, not a status code.
     */
    public static Intent newIntent(Context context, int type) {
        return new Intent(context, RealThingOrderListActivity.class)
                .putExtra("type", type);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mTabLayout = findViewById(R.id.mTabLayout);
        mViewPager = findViewById(R.id.mViewPager);
        // Without the extra the last page, completed orders, opens; ViewPager clamps out-of-range
        // values to the nearest page.
        type = getIntent().getIntExtra("type", 4);
        String[] mTitles = {"全部", "待付款", "待发货", "待收货", "已完成"};
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (String title : mTitles) {
            mTabEntities.add(new TabEntity(title));
        }
        mTabLayout.setTabData(mTabEntities);

        List<BaseFragment> fragments = new ArrayList<>();
        // Fragments are added in the same order as mTitles, so tab i and page i show the same
        // filter; the first tab uses the literal "all".
        fragments.add(RealThingOrderFragment.newInstance("all"));
        fragments.add(RealThingOrderFragment.newInstance(OrderHelper.TYPE_PAY));
        fragments.add(RealThingOrderFragment.newInstance(OrderHelper.TYPE_WAIT_DELIVERY));
        fragments.add(RealThingOrderFragment.newInstance(OrderHelper.TYPE_RECEIVE));
        fragments.add(RealThingOrderFragment.newInstance(OrderHelper.TYPE_COMPLETE));
        mAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // A limit of 5 keeps all pages attached once created, so moving between tabs does not tear
        // down and rebuild them.
        mViewPager.setOffscreenPageLimit(5);
        // Tab taps move the pager and swipes move the tab; both listeners are needed to keep them
        // aligned.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setTitle("订单列表");
        // Set after the page listener is attached, so a move to another page also moves the tab
        // through onPageSelected.
        mViewPager.setCurrentItem(type);
    }

    @Override
    public int layoutId() {
        return R.layout.ac_real_thing_order_list;
    }
}
