/*
 * Builds one tab and one ClassroomListFragment page for each lesson type fetched from the server,
 * and keeps the sliding tab strip and the pager on the same index. initView registers both
 * listeners and starts the fetch. The callback builds the adapter, then attaches the tab strip. A
 * refresh request fetches the types again and replaces the adapter, so every page is rebuilt.
 */
package com.zenvanix.mom.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.LessonTypeEntity;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.circle.adapter.PagerAdapter;
import com.zenvanix.mom.ui.classroom.fragment.ClassroomListFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassroomFragment extends BaseFragment implements OnTabSelectListener, ViewPager.OnPageChangeListener,OnCustomRefreshListener {
    private SlidingTabLayout mTab;
    private ViewPager mPager;


    private PagerAdapter adapter;

    public static ClassroomFragment newInstance() {
        Bundle bundle = new Bundle();
        ClassroomFragment fragment = new ClassroomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        mTab = bindView(R.id.s_tab);
        mPager = bindView(R.id.pager);

        // Sync runs both ways: a tapped tab moves the pager in onTabSelect, and a swiped page
        // moves the tab in onPageSelected.
        mTab.setOnTabSelectListener(this);
        mPager.addOnPageChangeListener(this);


        getLessonType();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabSelect(int position) {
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

    private void getLessonType() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getLessonType(), new CommonObserver<List<LessonTypeEntity>>() {
                    @Override
                    protected void onSuccess(List<LessonTypeEntity> lessonTypes, String code, String message) throws Exception {
                        List<BaseFragment> fragments = new ArrayList<>();
                        ArrayList<String> titles = new ArrayList<>();

                        // Titles and fragments are added in the same loop, so tab i always labels
                        // the page for the i-th lesson type; each page gets its type's id.
                        for (LessonTypeEntity typeEntity : lessonTypes) {
                            titles.add(typeEntity.getName());

                            ClassroomListFragment fragment = ClassroomListFragment.newInstance(typeEntity.getId());
                            fragments.add(fragment);
                        }

                        // The limit equals the number of types, so every page stays alive once it
                        // is created; with an empty list ViewPager raises the limit to its minimum
                        // of 1.
                        mPager.setOffscreenPageLimit(lessonTypes.size());
                        adapter = new PagerAdapter(getChildFragmentManager(), fragments, titles);
                        mPager.setAdapter(adapter);

                        // The tab strip reads its labels from the pager's adapter, so this call
                        // must follow setAdapter.
                        mTab.setViewPager(mPager);

                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }

    /**
     * The page and size arguments are ignored; any refresh reloads the full type list.
     */
    @Override
    public void onRefreshData(String page, String pageSize) {
        getLessonType();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_classroom;
    }
}
