package com.zenvanix.mom.ui.circle.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.circle.adapter.TopicAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * Fragment for the user's own comments; it sets up the list but onRefreshData loads nothing.
 */
public class MyCommentFragment extends BaseFragment implements OnCustomRefreshListener {
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper<String> refreshHelper;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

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
        // The helper drives paging and calls back into onRefreshData with page number and size as
        // strings.
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Empty body: no request is made and finishLoading is never called, so a pull-to-refresh here
     * is left without a finishing call.
     */
    @Override
    public void onRefreshData(String pageNum, String pageSize) {
    }
}
