/*
 * Shows one paged list of the user's coupons, filtered by the enable and type arguments given to
 * newInstance. initView wires a RefreshHelper to this fragment, and that helper calls
 * onRefreshData with page and page size. Each response is handed back to the helper together with
 * the adapter. The adapter's type is never set here, so rows always use the validity-period
 * layout. Tapping a row serializes that entry to JSON and opens the coupon detail screen with it.
 */
package com.zenvanix.mom.ui.my.coupon.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.CouponEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.coupon.CouponDetailActivity;
import com.zenvanix.mom.ui.my.coupon.adapter.CouponAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class CouponFragment extends BaseFragment implements OnCustomRefreshListener {

    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;
    private CouponAdapter adapter;
    private RefreshHelper<CouponEntity.ListBean> refreshHelper;
    private String enable;
    private String type;


    public CouponFragment() {
    }

    /**
     * Both filters travel in the arguments Bundle, so Android restores them if it re-creates the
     * fragment; initView reads them back.
     */
    public static CouponFragment newInstance(String enable, String type) {
        Bundle args = new Bundle();
        args.putString("enable", enable);
        args.putString("type", type);
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        enable = getArguments().getString("enable");
        type = getArguments().getString("type");
        recyclerView = bindView(R.id.recycler);
        refreshLayout = bindView(R.id.refresh);
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CouponAdapter();
        // The adapter needs a lifecycle owner for its claim requests, so the fragment passes
        // itself.
        adapter.setLifecycleOwner(this);
        recyclerView.setAdapter(adapter);
        refreshHelper.autoRefresh();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The whole entry is serialized with Gson, so the detail screen gets every field
                // without a second request.
                startActivity(CouponDetailActivity.newInstance(context, new Gson().toJson(adapter.getDataList().get(position))));
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_refresh_recycler;
    }


    @Override
    public void onRefreshData(String page, String pageSize) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().myCoupon(enable, type, page, pageSize), new CommonObserver<CouponEntity>() {
                    @Override
                    protected void onSuccess(CouponEntity data, String code, String message) throws Exception {
                        refreshHelper.setData(adapter, data.getList());
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        // On failure the helper is told loading finished, so its refresh or
                        // load-more state ends even though no data arrived.
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(message);
                    }
                });
    }


}
