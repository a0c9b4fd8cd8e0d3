/*
 * Shows every observation record of one baby as a paged list with pull-to-refresh, driven by
 * RefreshHelper. The baby id comes from the babyId extra of the launching intent. RefreshHelper
 * calls onRefreshData with a page number and size, and each page comes from the server and goes
 * back to the helper along with the adapter. A hint view is shown whenever the adapter holds no
 * rows.
 */
package com.zenvanix.mom.ui.main.nursing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zenvanix.mom.beans.AnalysisEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.main.nursing.adapter.AnalysisAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * 所有记录
 */
public class AllRecordActivity extends BaseActivity implements OnCustomRefreshListener {
    private RecyclerView recyclerView;
    private AnalysisAdapter adapter;
    private RefreshHelper<AnalysisEntity.ListBean> refreshHelper;
    private CustomRefreshLayout refreshLayout;
    /**
     * Read once in initView; every page request is sent for this id.
     */
    private String babyId;

    public static Intent newInstance(Context context, String babyId) {
        Intent intent = new Intent(context, AllRecordActivity.class);
        intent.putExtra("babyId", babyId);
        return intent;
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("全部记录");
        babyId = getIntent().getStringExtra("babyId");
        refreshLayout = bindView(R.id.refresh);
        // This activity is the helper's listener, so its page requests arrive at onRefreshData.
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LineItemDivider());
        adapter = new AnalysisAdapter();
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so the first page has a list to fill.
        refreshHelper.autoRefresh();
    }

    @Override
    public int layoutId() {
        return R.layout.ac_analysis_record;
    }

    @Override
    public void onRefreshData(String pageNo, String pageSize) {
        queryAll(pageNo, pageSize);
    }

    private void queryAll(String pageNo, String pageSize) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().queryAllAnalysis(babyId, pageNo, pageSize), new CommonObserver<AnalysisEntity>() {
            @Override
            protected void onSuccess(AnalysisEntity data, String code, String msg) throws Exception {
                // The helper receives both the adapter and the page's rows; empty() runs after it,
                // so the hint reflects whatever rows the helper left.
                refreshHelper.setData(adapter, data.getList());
                empty();
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                // Also runs on error, so a failed first load still shows the empty hint; the
                // refresh or load-more indicator ends as on success.
                refreshHelper.finishLoading();
                empty();
                ToastUtil.showToast(msg);
            }
        });
    }

    private void empty() {
        // Runs after every response, success or error, so the hint follows the adapter's current
        // row count.
        if (adapter.getDataList().size() == 0) {
            bindView(R.id.hint).setVisibility(View.VISIBLE);
        } else {
            bindView(R.id.hint).setVisibility(View.GONE);
        }
    }
}
