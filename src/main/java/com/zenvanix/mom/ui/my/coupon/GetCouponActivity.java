/*
 * Lists coupons in a pull-to-refresh RecyclerView, with the intent's "type" extra choosing both
 * the screen title and which API call loads each page. RefreshHelper receives this activity as its
 * refresh listener, so paging goes through onRefreshData, whose response is passed back through
 * refreshHelper.setData into the CouponAdapter. Tapping a row serializes it to JSON and opens
 * CouponDetailActivity; the right-side title action, made visible only in the normal-type branch,
 * opens another instance of this activity in expired mode; and the adapter's OnResult callback
 * reloads the list.
 */
package com.zenvanix.mom.ui.my.coupon;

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
import com.zenvanix.mom.beans.CouponEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.coupon.adapter.CouponAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class GetCouponActivity extends BaseActivity implements View.OnClickListener, OnCustomRefreshListener, CouponAdapter.OnResultListener {
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper<CouponEntity.ListBean> refreshHelper;
    private RecyclerView recyclerView;
    private CouponAdapter adapter;
    /**
     * Stays null when the extra is absent; TextUtils.equals accepts null, so a missing type falls
     * into the default branches.
     */
    private String type;
    public static final String TYPE_GET = "3";
    public static final String TYPE_EXPIRE = "0";
    public static final String TYPE_NORMAL = "1";
    /**
     * TYPE_NORMAL and TYPE_NO_EXPIRE share the value "1", so either one selects the same title,
     * right action and query.
     */
    public static final String TYPE_NO_EXPIRE = "1";
    public static final String TYPE_MANJIAN = "2";

    public static Intent newInstance(Context context, String type) {
        Intent intent = new Intent(context, GetCouponActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        if (TextUtils.equals(type, TYPE_EXPIRE)) {
            setTitle("失效券");
        } else if (TextUtils.equals(type, TYPE_NORMAL)) {
            setTitle("我的优惠券");
            setRightViewVisible(true);
            setRightViewText("失效券");
        } else {
            setTitle("优惠券");
        }
        // The listener is attached for every type, but only the normal branch above makes the
        // right view visible.
        setRightViewClickListener(this);
        recyclerView = bindView(R.id.recycler);
        refreshLayout = bindView(R.id.refresh);
        refreshHelper = new RefreshHelper<>(refreshLayout, this);


        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CouponAdapter();
        adapter.setLifecycleOwner(this);
        adapter.setOnResultListener(this);
        // Only TYPE_GET changes the adapter's type; every other type keeps the adapter's default.
        if (TextUtils.equals(type, TYPE_GET)) {
            adapter.setType(TYPE_GET);
        }
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is passed as JSON because CouponDetailActivity rebuilds it with Gson
                // from the "data" extra.
                String data = new Gson().toJson(adapter.getDataList().get(position));
                startActivity(CouponDetailActivity.newInstance(context, data));
            }
        });

        refreshHelper.autoRefresh();

    }



    @Override
    public int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    @Override
    public void onClick(View v) {
        startActivity(GetCouponActivity.newInstance(context, TYPE_EXPIRE));
    }

    @Override
    public void onRefreshData(String pageNo, String pageSize) {
        // TYPE_GET pages through getCoupon; every other type, including null, goes to myCoupon
        // with the type and a fixed "1".
        if (TextUtils.equals(type, TYPE_GET)) {
            HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getCoupon(pageNo, pageSize), new CommonObserver<CouponEntity>() {
                @Override
                protected void onSuccess(CouponEntity data, String code, String msg) throws Exception {
                    refreshHelper.setData(adapter, data.getList());
                }

                @Override
                protected void onError(String code, String msg) throws Exception {
                    // Failures only show the server message; the adapter's current list is left as
                    // it is.
                    ToastUtil.showToast(msg);
                }
            });
        } else {
            HttpRequest.with(this).request(ApiClient.getInstance().getApiService().myCoupon(type, "1", pageNo, pageSize), new CommonObserver<CouponEntity>() {
                @Override
                protected void onSuccess(CouponEntity data, String code, String msg) throws Exception {
                    refreshHelper.setData(adapter, data.getList());
                }

                @Override
                protected void onError(String code, String msg) throws Exception {
                    ToastUtil.showToast(msg);
                }
            });
        }

    }

    @Override
    public void OnResult() {
        // The adapter reports a finished action here, and the whole list is refreshed again.
        refreshHelper.autoRefresh();
    }
}
