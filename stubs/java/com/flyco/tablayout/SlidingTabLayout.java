/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, support-library build), which no registry
 * serves: only the members this app calls. A horizontally scrolling CommonTabLayout whose tabs are
 * the ViewPager adapter's page titles and which follows the pager's page.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class SlidingTabLayout extends HorizontalScrollView {
    private final CommonTabLayout tabs;
    private OnTabSelectListener listener;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setCurrentTab(position);
                }
            };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabs = new CommonTabLayout(context, null);
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
                if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab (without telling the listener), scrolls it into view and turns the pager to
     * that page.
     */
    public void setCurrentTab(int currentTab) {
        tabs.setCurrentTab(currentTab);
        View tab = tabs.getChildAt(currentTab);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    /**
     * Builds one tab per page from the adapter set on the pager now, and follows its page changes
     * from here on. Call it again after giving the pager a new adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence pageTitle = adapter.getPageTitle(i);
            final String title = pageTitle == null ? "" : pageTitle.toString();
            entities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title;
                }
            });
        }
        tabs.setTabData(entities);
        tabs.setCurrentTab(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(pageListener);
    }
}
