/*
 * Lists activities in a pull-to-refresh RecyclerView. RefreshHelper receives this fragment as its
 * listener and asks for data through onRefreshData with page and limit strings. The type argument
 * picks the endpoint: TYPE_ALL loads all activities, and any other value loads the user's own.
 * Tapping a row serializes its ListBean to JSON, opens NannyDetailActivity with it, and finishes
 * the hosting activity, which the detail screen restarts on back.
 */
package com.zenvanix.mom.ui.main.nannyactivity;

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
import com.zenvanix.mom.beans.ActivityEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.main.adapter.NannyActivityAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class RecommendFragment extends BaseFragment implements OnCustomRefreshListener {
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RefreshHelper<ActivityEntity.ListBean> refreshHelper;
    private NannyActivityAdapter adapter;

    /**
     * Values stored under the "type" argument. Only TYPE_ALL is tested, so TYPE_MY and any other
     * number select the own-activities request.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_MY = 2;
    private int type;

    /**
     * The type goes into the arguments bundle rather than a constructor parameter, so it survives
     * the framework re-creating the fragment.
     */
    public static RecommendFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Assumes the fragment was built by newInstance, which always sets this bundle.
        type = getArguments().getInt("type");
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        refreshHelper = new RefreshHelper<>(refreshLayout, this);

        adapter = new NannyActivityAdapter();
        adapter.setLifecycleOwner(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current data list, so the bean sent on is the one
                // shown in the tapped row.
                ActivityEntity.ListBean listBean = adapter.getDataList().get(position);
                startActivity(NannyDetailActivity.newInstance(context, new Gson().toJson(listBean)));
                // The host activity is finished so only the detail screen remains;
                // NannyDetailActivity's onBackPressed starts NannyActivity again.
                context.finish();
            }
        });
        // Runs last, after the adapter is attached and the click listener is set, so the first
        // page goes into a list that is already wired up.
        refreshHelper.autoRefresh();
    }



    @Override
    public void onRefreshData(String page, String limit) {
        getNannyActivity(page, limit);
    }

    private void getNannyActivity(String page, String limit) {
        // Both branches hand the returned list to refreshHelper.setData together with the adapter,
        // and show the error message as a toast. They differ only in which request is sent.
        if (type == TYPE_ALL) {
            HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getActivity(page, limit), new CommonObserver<ActivityEntity>() {
                @Override
                protected void onSuccess(ActivityEntity entity, String code, String message) throws Exception {
                    refreshHelper.setData(adapter, entity.getList());
                }

                @Override
                protected void onError(String code, String msg) throws Exception {
                    ToastUtil.showToast(msg);
                }
            });
        } else {
            HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getMyActivity(page, limit), new CommonObserver<ActivityEntity>() {
                @Override
                protected void onSuccess(ActivityEntity entity, String code, String message) throws Exception {
                    refreshHelper.setData(adapter, entity.getList());
                }

                @Override
                protected void onError(String code, String msg) throws Exception {
                    ToastUtil.showToast(msg);
                }
            });
        }
    }


    @Override
    protected int layoutId() {
        return R.layout.layout_refresh_recycler;
    }
}
