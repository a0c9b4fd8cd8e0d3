/*
 * Shows the jaundice-test screen, with one pager page per baby or an empty view when there are
 * none. initView registers a local receiver for "action_jaundice_change", binds the views,
 * attaches an empty PagerAdapter and requests the baby list. The response toggles the empty and
 * content layouts and hands the adapter one JaundiceTestFragment and one title per baby. Each
 * change broadcast repeats the request, and onDestroy unregisters the receiver. The add button
 * opens JaundiceAddBabyActivity.
 */
package com.zenvanix.mom.ui.main.fragment.jaundice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvanix.mom.R;
import com.zenvanix.mom.ui.circle.adapter.PagerAdapter;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.JaundiceBabyEntity;
import com.zenvanix.mom.ui.my.baby.JaundiceAddBabyActivity;

import java.util.ArrayList;
import java.util.List;

public class JaundiceFragment extends BaseFragment implements View.OnClickListener {

    private PagerAdapter pagerAdapter;
    private RelativeLayout rlEmpty;
    private LinearLayout llContent;
    private LocalBroadcastManager localManager;
    private LocalBroadcastReceiver localReceiver;

    public static JaundiceFragment newInstance() {
        Bundle args = new Bundle();
        JaundiceFragment fragment = new JaundiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_jaundice;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("黄疸检测");

        localManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter("action_jaundice_change");
        localReceiver = new LocalBroadcastReceiver();
        // onDestroy unregisters this same receiver, so it relies on initView having set both
        // localManager and localReceiver first.
        localManager.registerReceiver(localReceiver, intentFilter);

        rlEmpty = bindView(R.id.rl_empty);
        llContent = bindView(R.id.ll_content);
        bindView(R.id.btn_add, this);
        // One page per baby, filled by the baby list requested here and again on each change.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), new ArrayList<BaseFragment>());
        ViewPager pager = bindView(R.id.pager);
        pager.setAdapter(pagerAdapter);
        getJaundiceBabyList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localManager.unregisterReceiver(localReceiver);
    }

    /**
     * Only success is handled here. A null or empty list just hides the content layout, so pages
     * already in the adapter stay behind it unchanged.
     */
    private void getJaundiceBabyList() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getJaundiceBabyList(), new CommonObserver<List<JaundiceBabyEntity>>() {
                    @Override
                    protected void onSuccess(List<JaundiceBabyEntity> babies, String code, String msg) {
                        if (babies == null || babies.size() == 0) {
                            rlEmpty.setVisibility(View.VISIBLE);
                            llContent.setVisibility(View.GONE);
                        } else {
                            rlEmpty.setVisibility(View.GONE);
                            llContent.setVisibility(View.VISIBLE);
                            List<String> titleList = new ArrayList<>();
                            List<BaseFragment> fragmentList = new ArrayList<>();
                            // Titles and pages are added in the same loop, so index i of both
                            // lists refers to the same baby; for example, babies [A, B] give
                            // titles [A's name, B's name] and pages [page(A), page(B)].
                            for (JaundiceBabyEntity entity : babies) {
                                titleList.add(entity.getName());
                                fragmentList.add(JaundiceTestFragment.newInstance(entity));
                            }
                            // Each response builds new fragment instances for every baby rather
                            // than updating the existing pages.
                            pagerAdapter.setData(fragmentList, titleList);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The id is not checked because btn_add is the only view given this listener here.
        startActivity(JaundiceAddBabyActivity.newInstance(context));
    }

    /**
     * Inner, non-static class so it can call getJaundiceBabyList; the intent's extras are ignored
     * and any change broadcast reloads the whole list.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getJaundiceBabyList();
        }
    }

}
