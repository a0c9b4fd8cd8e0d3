/*
 * Shows the mother's nursing orders as a paged, pull-to-refresh list. RefreshHelper calls
 * onRefreshData with page and page size as strings, and each response is handed back to the helper
 * together with MyNueseAdapter. The right-hand add action opens a search screen for a result, and
 * a returned result code 10 reloads the list. Tapping a row opens the detail screen for that row's
 * id.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.NursingNeedEntity;
import com.zenvanix.mom.beans.NursingOrderEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.nurse.adapter.MyNueseAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * 功能描述:我的月嫂
 */
public class MyNurseActivity extends BaseActivity implements OnCustomRefreshListener{

    public static Intent newInstance(Context context) {
        return new Intent(context, MyNurseActivity.class);
    }

    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RefreshHelper<NursingNeedEntity> refreshHelper;
    private MyNueseAdapter adapter;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("我的月嫂");
        setRightViewText("添加");
        setRightViewVisible(true);
        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search hands its result on to the add screen, whose 10 reloads the list.
                startActivityForResult(SearchNannyActivity.newInstance(context, null), 10);
            }
        });
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Passing this as listener makes every refresh or load-more from the helper land in
        // onRefreshData.
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        adapter = new MyNueseAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setLifecycleOwner(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes the adapter's current data list, and the id is turned into a
                // string by concatenation with an empty string.
                String needId = adapter.getDataList().get(position).getId() + "";
                startActivity(UpDoorDetailActivity.newInstance(context, needId));
            }
        });
        // Triggers the first load as soon as the views are set up.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String page, String pageSize) {
        HttpRequest.with(this).request(ApiClient.getInstance()
                .getApiService().queryOrdersByMotherId(page, pageSize), new CommonObserver<NursingOrderEntity>() {
            @Override
            protected void onSuccess(NursingOrderEntity result, String code, String message) throws Exception {
                // The helper receives both the adapter and the page list, so it decides whether
                // rows replace or extend what is shown.
                refreshHelper.setData(adapter, result.getList());
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                ToastUtil.showToast(message);
                // On error the helper is told to finish loading instead of receiving data, and the
                // list keeps its current rows.
                refreshHelper.finishLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode, so any screen started from here that
        // finishes with 10 reloads the list.
        if (resultCode == 10) {
            refreshHelper.autoRefresh();
        }
    }

    @Override
    public int layoutId() {
        return R.layout.layout_refresh_recycler;
    }
}
