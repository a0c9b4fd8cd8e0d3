/*
 * Feeds a ViewPager a list of fragments with optional tab titles. Titles can come from an array,
 * from a list, or not at all. When no title list is held, getPageTitle falls back to the position
 * number.
 */
package com.zenvanix.mom.ui.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvanix.mom.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private List<String> titles;
    private String[] mTitles;

    public PagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public PagerAdapter(FragmentManager fm,List<BaseFragment> fragments,String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.mTitles = titles;
        // A null or empty array leaves titles null, so getPageTitle returns "0", "1" and so on.
        if(this.mTitles!=null && mTitles.length>0){
            this.titles = new ArrayList<String>();
            this.titles.addAll(Arrays.asList(mTitles));
        }
    }

    public PagerAdapter(FragmentManager fm,List<BaseFragment> fragments,List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles   = titles;
    }

    /**
     * Shows these pages and titles instead.
     */
    public void setData(List<BaseFragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        // Notifying makes the pager read getCount and the page titles again.
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(titles!=null){
            // When titles is set, it needs at least as many entries as there are fragments, or
            // this index runs past its end.
            return titles.get(position);
        }
        return position+"";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
