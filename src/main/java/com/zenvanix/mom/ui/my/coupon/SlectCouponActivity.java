/*
 * Lets the user pick one of their coupons and hands its id and introduction back to the caller.
 * Coupons load page by page through RefreshHelper, with this activity as its listener, always
 * querying myCoupon with fixed arguments, and the CouponAdapter is put in select mode. A row tap
 * packs the result into an Intent, sets result code 10 and finishes.
 */
package com.zenvanix.mom.ui.my.coupon;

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
import com.zenvanix.mom.beans.CouponEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.coupon.adapter.CouponAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class SlectCouponActivity extends BaseActivity implements OnCustomRefreshListener, CouponAdapter.OnResultListener {
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper<CouponEntity.ListBean> refreshHelper;
    private RecyclerView recyclerView;
    private CouponAdapter adapter;
    public static final String TYPE_GET = "3";
    public static final String TYPE_EXPIRE = "0";
    public static final String TYPE_NO_EXPIRE = "1";

    public static Intent newInstance(Context context) {
        return new Intent(context, SlectCouponActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("选择优惠券");
        recyclerView = bindView(R.id.recycler);
        refreshLayout = bindView(R.id.refresh);
        refreshHelper = new RefreshHelper<>(refreshLayout, this);


        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CouponAdapter();
        adapter.setLifecycleOwner(this);
        adapter.setSelect(true);
        adapter.setOnResultListener(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The numeric id becomes a string by concatenation; callers read it as the
                // "couponId" String extra, with the introduction under "hint".
                String couponid = adapter.getDataList().get(position).getId() + "";
                String hint = adapter.getDataList().get(position).getIntroduce();
                Intent intent = new Intent();
                intent.putExtra("couponId", couponid);
                intent.putExtra("hint", hint);
                // The launching screen must check for result code 10; backing out without a tap
                // leaves the default canceled result.
                setResult(10, intent);
                finish();

            }
        });

        refreshHelper.autoRefresh();

    }

    @Override
    public int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    @Override
    public void onRefreshData(String pageNo, String pageSize) {

        // The arguments "1" and "2" are fixed, so this list does not depend on any intent extra.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().myCoupon("1", "2", pageNo, pageSize), new CommonObserver<CouponEntity>() {
            @Override
            protected void onSuccess(CouponEntity data, String code, String msg) throws Exception {
                refreshHelper.setData(adapter, data.getList());
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                // Errors only toast the server message and leave the current list as it is.
                ToastUtil.showToast(msg);
            }
        });

    }

    @Override
    public void OnResult() {
        // Any adapter result reloads the list so the selectable coupons reflect the change.
        refreshHelper.autoRefresh();
    }

}
