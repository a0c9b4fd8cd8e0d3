/*
 * Shows one pager page, a SquareFragment, under a tab strip that holds one title but is hidden, so
 * the page appears without tabs. initView wires the views and builds the pager. The ask view opens
 * the ask screen for a result with request code 10, and a return with that code makes the square
 * page call auto(). The back button finishes the whole host activity, not just this fragment.
 */
package com.zenvanix.mom.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.TabEntity;
import com.zenvanix.mom.ui.circle.AskActicity;
import com.zenvanix.mom.ui.circle.adapter.PagerAdapter;
import com.zenvanix.mom.ui.circle.fragment.SquareFragment;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseFragment implements OnTabSelectListener, View.OnClickListener {
    private ViewPager mPager;
    private CommonTabLayout mTab;

    private PagerAdapter adapter;
    /**
     * Kept as a field so onActivityResult can reach the page made in initView; it is null until
     * initView has run.
     */
    private SquareFragment squareFragment;

    public static CircleFragment newInstance() {
        Bundle bundle = new Bundle();
        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        mTab = bindView(R.id.s_tab);
        mPager = bindView(R.id.pager);

        bindView(R.id.tv_ask, this);
        bindView(R.id.i_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        String[] titles = new String[]{"置顶"};

        List<CustomTabEntity> tabEntities = new ArrayList<>();
        for (String title : titles) {
            tabEntities.add(new TabEntity(title));

        }
        mTab.setTabData(tabEntities);
        mTab.setOnTabSelectListener(this);
        mTab.setVisibility(View.GONE);


        List<BaseFragment> fragments = new ArrayList<>();


        squareFragment = SquareFragment.newInstance();
        fragments.add(squareFragment);

        adapter = new PagerAdapter(getChildFragmentManager(), fragments);
        mPager.setAdapter(adapter);

        mPager.setCurrentItem(1, false);
    }

    @Override
    public void onTabSelect(int position) {
        // Each title in initView gives one tab and the pager holds one page, so tab and page
        // indices match one to one; the switch is not animated.
        mPager.setCurrentItem(position, false);
    }

    @Override
    public void onTabReselect(int position) {
    }


    @Override
    protected int layoutId() {
        return R.layout.module_fragment_order;
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(AskActicity.newInstance(context), 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the code sent in onClick is handled, and resultCode is not checked, so the square
        // page refreshes even when the ask screen closes without a result.
        if (requestCode == 10) {
            squareFragment.auto();
        }
    }


}
