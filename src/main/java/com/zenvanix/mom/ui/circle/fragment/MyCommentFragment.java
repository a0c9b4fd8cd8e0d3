/*
 * Shows a paged list fetched from the server inside a pull-to-refresh layout. initView binds the
 * views and creates a RefreshHelper with this fragment as its listener, so the helper calls back
 * into onRefreshData with the page number and size as strings. Each response's list goes to the
 * helper together with the adapter; a failure ends the load and shows the server message.
 */
package com.zenvanix.mom.ui.circle.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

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
import com.zenvanix.mom.ui.circle.adapter.TopicAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * Fragment for the user's own comments: the questions the user has answered, paged.
 */
public class MyCommentFragment extends BaseFragment implements OnCustomRefreshListener {
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper<CommentEntity> refreshHelper;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    /**
     * Arguments are set to an empty bundle, so this fragment reads no arguments.
     */
    public static MyCommentFragment newInstance() {
        Bundle bundle = new Bundle();
        MyCommentFragment fragment = new MyCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    @Override
    protected void initView() {
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The helper takes this fragment as its refresh listener, which is how onRefreshData gets
        // called; it must exist before autoRefresh below.
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        adapter = new TopicAdapter();
        adapter.setLifecycleOwner(this);
        recyclerView.setAdapter(adapter);
        // Called last, because the response is written into the adapter, which has to be attached
        // to the list by then.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String pageNum, String pageSize) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getCommentCircle(pageNum, pageSize), new CommonObserver<CircleEntity>() {
            @Override
            protected void onSuccess(CircleEntity result, String code, String message) throws Exception {
                // The helper gets both the adapter and this page's list and decides how they go
                // into the adapter.
                refreshHelper.setData(adapter, result.getList());
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                // On failure no data reaches the helper, so the load it started is ended here.
                refreshHelper.finishLoading();
                ToastUtil.showToast(message);
            }
        });
    }
}
