/*
 * A paged list of wallet records of one type, income or payment, shown in a pull-to-refresh
 * RecyclerView. newInstance stores the type in the arguments, and initView reads it, wires the
 * RecyclerView and RechargeDetailAdapter, and starts the first refresh through RefreshHelper. The
 * helper calls back onRefreshData with page values. That method requests getWalletDetail for the
 * page and type and hands the result list to the helper, or shows the error message and ends the
 * loading state.
 */
package com.zenvanix.mom.ui.my.wallet.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.WalletDetailEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.my.wallet.adapter.RechargeDetailAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class RechargeDetailFragment extends BaseFragment implements OnCustomRefreshListener {

    /**
     * These strings are the type values passed to newInstance and sent unchanged as the type
     * parameter of getWalletDetail.
     */
    public static final String TYPE_INCOME = "1";
    public static final String TYPE_PAY = "2";
    private RechargeDetailAdapter adapter;
    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper<WalletDetailEntity.ListBean> refreshHelper;
    private String type;

    public static RechargeDetailFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        RechargeDetailFragment frag = new RechargeDetailFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void initView() {
        // Arguments are set in newInstance, so a fragment built another way has none and this line
        // fails.
        type = getArguments().getString("type");
        // Clear the default margins of the shared refresh layout's content
        LinearLayout container = bindView(R.id.ll_content);
        // The cast requires the container's parent in layout_refresh_recycler to be a FrameLayout.
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParams.setMargins(0, 0, 0, 0);
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The helper is created before the adapter, but autoRefresh runs last so the first load
        // finds the adapter attached.
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        adapter = new RechargeDetailAdapter();
        recyclerView.setAdapter(adapter);
        refreshHelper.autoRefresh();
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    @Override
    public void onRefreshData(String currPage, String pageSize) {
        // currPage and pageSize come from RefreshHelper as strings and go straight into the
        // request.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getWalletDetail(currPage, pageSize, type), new CommonObserver<WalletDetailEntity>() {
            @Override
            protected void onSuccess(WalletDetailEntity data, String code, String msg) throws Exception {
                refreshHelper.setData(adapter, data.getList());
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
                // On failure setData is never reached, so finishLoading is called instead to end
                // the helper's loading state.
                refreshHelper.finishLoading();
            }
        });
    }
}
