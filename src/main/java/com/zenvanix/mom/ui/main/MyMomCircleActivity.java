/*
 * Lists the user's own circle posts with deletion enabled, paged by RefreshHelper calling
 * onRefreshData. The list reloads at startup, when a started activity returns result code 10, and
 * when a local "action_delete_circle" broadcast arrives. The receiver is registered with
 * LocalBroadcastManager in initView and removed in onDestroy. Unlike the information list, this
 * screen does not reload on resume.
 */
package com.zenvanix.mom.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.LineItemDivider;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.CircleEntity;
import com.zenvanix.mom.beans.CommentEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.main.adapter.MomCircleAdapter;
import com.zenvanix.mom.ui.momcircle.AddCircleActicity;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class MyMomCircleActivity extends BaseActivity implements OnCustomRefreshListener {

    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;

    private RefreshHelper<CommentEntity> refreshHelper;
    private MomCircleAdapter adapter;

    @Override
    public int layoutId() {
        return R.layout.ac_my_mom_circle;
    }

    public static Intent newInstance(Context context) {
        return new Intent(context, MyMomCircleActivity.class);
    }

    /**
     * These fields are set together in initView, and onDestroy uses both to unregister.
     */
    private LocalReceiver localReceiver;
    private LocalBroadcastManager broadcastManager;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        localReceiver = new LocalReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_delete_circle");
        broadcastManager.registerReceiver(localReceiver, intentFilter);

        setTitle("我的相册");
        bindView(R.id.tv_add_circle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10. onActivityResult checks the result code, not this request code.
                startActivityForResult(AddCircleActicity.newInstance(context), 10);
            }
        });

        recyclerView = bindView(R.id.recycler);
        refreshLayout = bindView(R.id.refresh);
        refreshHelper = new RefreshHelper<>(refreshLayout, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LineItemDivider());

        adapter = new MomCircleAdapter();
        adapter.setCanDelete(true);
        adapter.setLifecycleOwner(this);
        recyclerView.setAdapter(adapter);

        // The first load runs here once; later reloads come only from an activity result or the
        // broadcast.
        refreshHelper.autoRefresh();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView on the same manager.
        broadcastManager.unregisterReceiver(localReceiver);
    }

    @Override
    public void onRefreshData(String page, String pageSize) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getMyMomCircle(page, pageSize), new CommonObserver<CircleEntity>() {
                    @Override
                    protected void onSuccess(CircleEntity result, String code, String message) throws Exception {
                        // The page's list and the adapter go to RefreshHelper, which applies the
                        // page.
                        refreshHelper.setData(adapter, result.getList());
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        // A failure the server reports ends the load and shows its message.
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result with code 10 reloads the list; other results, including a cancel,
        // leave it as is.
        if (resultCode == 10) {
            refreshHelper.autoRefresh();
        }
    }

    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast that passes the filter, which is only action_delete_circle, reloads
            // the whole list; the intent's contents are not read.
            refreshHelper.autoRefresh();
        }
    }
}
