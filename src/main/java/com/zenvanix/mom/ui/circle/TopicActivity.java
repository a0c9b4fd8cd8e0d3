/*
 * Lists circle topics in a pull-to-refresh list. RefreshHelper drives the paging: it calls
 * onRefreshData with the page index and size as strings. The activity then fetches that page from
 * getCircle and hands the returned list back to the helper together with the adapter. The first
 * page is requested from initView through autoRefresh.
 */
package com.zenvanix.mom.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.CircleEntity;
import com.zenvanix.mom.beans.CommentEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.circle.adapter.TopicAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * @tips 话题
 */
public class TopicActivity extends BaseActivity implements OnCustomRefreshListener {

    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RefreshHelper<CommentEntity> refreshHelper;
    private TopicAdapter adapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, TopicActivity.class);
    }
    @Override
    public int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("更多话题");
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);


        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The helper is tied to the refresh layout and uses this activity as its data source
        // through onRefreshData.
        refreshHelper = new RefreshHelper<>(refreshLayout, this);

        adapter = new TopicAdapter();
        adapter.setLifecycleOwner(this);
        recyclerView.setAdapter(adapter);
        // Runs last, after the adapter is set, to start the first load.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String pageIndex, String pageSize) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getCircle(pageIndex, pageSize), new CommonObserver<CircleEntity>() {
            @Override
            protected void onSuccess(CircleEntity circleEntity, String code, String msg) throws Exception {
                // On success the page's list and the adapter go to the helper.
                refreshHelper.setData(adapter, circleEntity.getList());
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                // On error the helper's loading state is ended and the server's message is shown.
                refreshHelper.finishLoading();
                ToastUtil.showToast(msg);
            }
        });
    }
}
