/*
 * Shows the parenting-circle feed as a paged, pull-to-refresh list and reloads it whenever a
 * circle may have changed. initView gives a RefreshHelper this fragment as its refresh listener,
 * so page requests arrive in onRefreshData. onRefreshData fetches one page and hands its list back
 * to the helper together with the adapter. Three things start a reload through autoRefresh: the
 * first display, a local "action_delete_circle" broadcast, and a return from the add screen with
 * result code 10. The broadcast receiver is registered in initView and has to be unregistered in
 * onDestroy.
 */
package com.zenvanix.mom.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.CircleEntity;
import com.zenvanix.mom.beans.CommentEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.main.MyMomCircleActivity;
import com.zenvanix.mom.ui.main.adapter.MomCircleAdapter;
import com.zenvanix.mom.ui.momcircle.AddCircleActicity;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * 育儿圈
 */
public class MomCircleFragment extends BaseFragment implements OnCustomRefreshListener, View.OnClickListener {
    /**
     * The fragment is created with an empty argument Bundle, and nothing here reads it.
     */
    public static MomCircleFragment newInstance() {
        Bundle args = new Bundle();
        MomCircleFragment fragment = new MomCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RefreshHelper<CommentEntity> refreshHelper;
    private MomCircleAdapter adapter;
    /**
     * Both are kept as fields so onDestroy can unregister the same receiver instance that initView
     * registered.
     */
    private LocalBroadcastManager broadcastManager;
    private LocalReceiver localReceiver;

    @Override
    protected void initView() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localReceiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter();
        // Any component that sends this action through LocalBroadcastManager makes the feed
        // reload.
        filter.addAction("action_delete_circle");
        broadcastManager.registerReceiver(localReceiver, filter);

        bindView(R.id.tv_add_circle, this);
        bindView(R.id.tvMy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyMomCircleActivity.newInstance(context));
            }
        });
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        adapter = new MomCircleAdapter();
        // Lets the adapter tie its own work to this fragment's lifecycle.
        adapter.setLifecycleOwner(this);
        recyclerView.setAdapter(adapter);
        // Starts the first load as soon as the view is set up.
        refreshHelper.autoRefresh();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_mom_circle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView. Without it, the inner receiver would keep a
        // reference to this fragment after it is destroyed.
        broadcastManager.unregisterReceiver(localReceiver);
    }

    @Override
    public void onRefreshData(String pageNumber, String pageSize) {
        getMomCircle(pageNumber, pageSize);
    }

    /**
     * Non-static inner class, so it can reach refreshHelper and reload the same list the fragment
     * shows.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHelper.autoRefresh();
        }
    }

    private void getMomCircle(String pageNumber, String pageSize) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getMomCircle(pageNumber, pageSize), new CommonObserver<CircleEntity>() {
                    @Override
                    protected void onSuccess(CircleEntity circleEntity, String code, String message) throws Exception {
                        // Hands the adapter and this page's list to the helper, which decides how
                        // each page goes into the list.
                        refreshHelper.setData(adapter, circleEntity.getList());
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        // Ends the loading state so a failed request does not leave the refresh
                        // indicator running.
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Sends request code 10. The result handler below compares the result code, not the
        // request code, with the same number.
        startActivityForResult(AddCircleActicity.newInstance(context), 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add screen returns result code 10. A cancelled or different result
        // leaves the feed as it is.
        if (resultCode == 10) {
            refreshHelper.autoRefresh();
        }
    }
}
