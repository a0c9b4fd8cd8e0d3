/*
 * Lists the nursing demands the mother has published, page by page, in a pull-to-refresh list.
 * RefreshHelper drives paging by calling onRefreshData with the page and size, and the results go
 * back through refreshHelper.setData. The release screen and each demand's detail screen are
 * opened for a result, and a result code of 10 from either triggers a fresh load.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.NursingListEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.nurse.adapter.NurseNeedAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class NurseNeedActivity extends BaseActivity implements OnCustomRefreshListener {

    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NurseNeedAdapter adapter;
    /**
     * Owns the paging state for the refresh layout and calls back into onRefreshData whenever a
     * page is needed.
     */
    private RefreshHelper<NursingListEntity.ListBean> refreshHelper;


    public static Intent newInstance(Context context) {
        return new Intent(context, NurseNeedActivity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        setTitle("护理需求");
        setRightViewText("发布需求");
        setRightViewVisible(true);
        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 matches the result code that onActivityResult checks for.
                startActivityForResult(ReleaseNurseNeedV2Activity.newInstance(context), 10);
            }
        });


        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        refreshHelper = new RefreshHelper<>(refreshLayout, this);


        adapter = new NurseNeedAdapter();
        adapter.setLifecycleOwner(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View holder, int position) {
                String json = new Gson().toJson(adapter.getDataList().get(position));
                // Hands the tapped item to NurseDetailActivity as JSON. That screen returns result
                // code 10 after any status change.
                startActivityForResult(NurseDetailActivity.newInstance(context, json), 10);
            }
        });

        // Starts the first load, which ends up calling onRefreshData.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String page, String size) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().queryDemandByMother(page, size), new CommonObserver<NursingListEntity>() {
            @Override
            protected void onSuccess(NursingListEntity data, String code, String msg) throws Exception {
                // Passes the page's items to the helper, which fills the adapter based on its own
                // paging state.
                refreshHelper.setData(adapter, data.getList());
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                // Loading is always finished first, so the refresh indicator stops even when no
                // toast is shown.
                refreshHelper.finishLoading();
                // This one exact server message is not shown as a toast.
                if (TextUtils.equals("护理需求不存在", msg)) {
                    return;
                }
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            // Any screen that returns code 10 reloads the list from the start.
            refreshHelper.autoRefresh();
        }
    }
}
