/*
 * Shows the user's saved nannies as a pull-to-refresh list and opens a nanny's page when a row is
 * tapped. initView builds the list, hands the refresh layout and this activity to RefreshHelper,
 * and calls autoRefresh. The helper's page requests come back through onRefreshData, which fetches
 * that page of saved entries and gives the result to the helper together with the adapter. The
 * click handler reads from the adapter's current data list, so a row position indexes straight
 * into it.
 */
package com.zenvanix.mom.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.LineItemDivider;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.CollectListEntity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.nurse.NurseWebActivity;
import com.zenvanix.mom.ui.my.nurse.adapter.CollectListAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * 收藏月嫂
 */
public class CollectNannyListActivity extends BaseActivity implements OnCustomRefreshListener {
    private CollectListAdapter adapter;
    private RecyclerView recyclerView;
    private RefreshHelper<NannyEntity> refreshHelper;
    private CustomRefreshLayout refreshLayout;

    public static Intent newInstance(Context context){
        return new Intent(context,CollectNannyListActivity.class);
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("收藏月嫂");
        recyclerView = bindView(R.id.recycler);
        refreshLayout = bindView(R.id.refresh);
        // This activity is the helper's refresh listener, so the page and page size strings reach
        // onRefreshData from here.
        refreshHelper = new RefreshHelper<>(refreshLayout,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LineItemDivider());
        adapter = new CollectListAdapter();
        recyclerView.setAdapter(adapter);
        refreshHelper.autoRefresh();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked entity is turned into JSON with Gson, so the next screen gets a
                // string copy, not the object itself. The position must fall inside the adapter's
                // current list.
                startActivity(NurseWebActivity.newInstance(context,true,new Gson().toJson(adapter.getDataList().get(position))));
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    @Override
    public void onRefreshData(String page, String pageSize) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getCollect(page,pageSize), new CommonObserver<CollectListEntity>() {
            @Override
            protected void onSuccess(CollectListEntity data, String code, String msg) throws Exception {
                // The page's list and the adapter go to the helper together, and the helper
                // decides how they reach the screen.
                refreshHelper.setData(adapter,data.getList());
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                // On failure the helper is only told to stop its loading state, and the list keeps
                // whatever it showed before.
                refreshHelper.finishLoading();
                ToastUtil.showToast(msg);
            }
        });
    }
}
