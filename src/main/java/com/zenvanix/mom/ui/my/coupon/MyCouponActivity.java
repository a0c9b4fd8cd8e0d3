/*
 * Hosts four coupon lists as CouponFragment pages in a ViewPager under a CommonTabLayout, keeping
 * tab and page selection in step in both directions. Tab titles and fragments are paired by index,
 * so adding or reordering one needs the same change to the other. A tip dialog appears on each
 * entry until the user opts out, controlled by the cached "is_show_coupon_tip" flag.
 */
package com.zenvanix.mom.ui.my.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.library.utils.DataCacheUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.TabEntity;
import com.zenvanix.mom.ui.circle.adapter.PagerAdapter;
import com.zenvanix.mom.ui.my.coupon.fragment.CouponFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    private CommonTabLayout mTab;
    private ViewPager mPager;
    private PagerAdapter adapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, MyCouponActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("我的优惠券");
        mTab = bindView(R.id.s_tab);
        mPager = bindView(R.id.pager);

        String[] mTitles = {"大礼包", "未使用", "已使用", "已过期"};
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity(mTitles[0]));
        mTabEntities.add(new TabEntity(mTitles[1]));
        mTabEntities.add(new TabEntity(mTitles[2]));
        mTabEntities.add(new TabEntity(mTitles[3]));
        mTab.setTabData(mTabEntities);
        mTab.setOnTabSelectListener(this);
        mPager.addOnPageChangeListener(this);

        List<BaseFragment> fragments = new ArrayList<>();
        // A limit of 4 with four pages keeps every other page retained, so all fragments stay in
        // memory once created.
        mPager.setOffscreenPageLimit(4);
        // Each tab's argument pair is passed straight to CouponFragment.newInstance and
        // interpreted there.
        fragments.add(CouponFragment.newInstance("", "1"));
        fragments.add(CouponFragment.newInstance("1", "2"));
        fragments.add(CouponFragment.newInstance("2", "2"));
        fragments.add(CouponFragment.newInstance("3", "2"));
        adapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(adapter);
        // The flag defaults to true, so the tip keeps appearing until the negative button stores
        // false.
        if (DataCacheUtil.getInstance().getBooleanValue("is_show_coupon_tip", true))
            showTipDialog();
    }

    private void showTipDialog() {

        new AlertDialog.Builder(context)
                .setTitle("请在消费前提前告知商家并出示优惠券")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only closes the dialog and leaves the flag unchanged, so the
                        // tip returns on the next visit.
                        dialog.dismiss();

                    }
                }).setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataCacheUtil.getInstance().setBooleanValue("is_show_coupon_tip", false);
            }

        }).show();
    }

    @Override
    public int layoutId() {
        return R.layout.ac_my_coupon;
    }

    @Override
    public void onTabSelect(int position) {
        // onTabSelect and onPageSelected each move the other view, keeping the tab strip and pager
        // on the same index whether the user taps or swipes.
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
}
