/*
 * Shows the due-date choices as a vertical list of SelectDateAdapter rows. initView disables both
 * pull-to-refresh and load-more on the wrapping layout, so the list never reloads by gesture. The
 * adapter is then built from the context and 10.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.ui.my.nurse.adapter.SelectDateAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * 选择预产期
 */
public class SelectNurseDateActivity extends BaseActivity {

    CustomRefreshLayout srlRefresh;
    RecyclerView recyclerView;
    SelectDateAdapter adapter;

    @Override
    public int layoutId() {
        return R.layout.activity_select_nurse_date;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("选择预产期");
        //下拉刷新
        srlRefresh = (CustomRefreshLayout) findViewById(R.id.srl_refresh);
        // Both gestures are off; here the layout only wraps the list.
        srlRefresh.setEnableRefresh(false);
        srlRefresh.setEnableLoadMore(false);
        //列表
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets its rows from its constructor arguments, since nothing else feeds it
        // data.
        adapter = new SelectDateAdapter(context, 10);
        recyclerView.setAdapter(adapter);
    }

}
