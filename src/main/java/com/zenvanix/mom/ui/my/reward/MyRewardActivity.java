/*
 * Shows the user's reward balance above a paged list of reward records. initView binds the views,
 * creates the adapter, starts an automatic refresh and fills the balance label from the cached
 * user info. Refresh events from RefreshHelper arrive in onRefreshData, which requests one page
 * from the reward-detail endpoint. On success the returned list goes back into the helper together
 * with the adapter. On failure the error is toasted and the helper is told to stop loading.
 */
package com.zenvanix.mom.ui.my.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.LineItemDivider;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.RewardEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.my.reward.adapter.RewordAdapter;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.StringUtil;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * Implementing OnCustomRefreshListener is what lets the helper built in initView call back into
 * onRefreshData for each page it needs.
 */
public class MyRewardActivity extends BaseActivity implements OnCustomRefreshListener {

    private RewordAdapter adapter;

    private RecyclerView recyclerView;

    private CustomRefreshLayout refreshLayout;

    /**
     * Typed to RewardEntity.ListBean, the same element type RewordAdapter binds, so setData can
     * pass a response list straight to that adapter.
     */
    private RefreshHelper<RewardEntity.ListBean> refreshHelper;

    /**
     * Builds an explicit intent for this screen; the caller is responsible for starting it.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, MyRewardActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("我的奖励");
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);

        // The helper must exist before autoRefresh below, and it reports refresh events back to
        // this activity.
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.addItemDecoration(new LineItemDivider());

        adapter = new RewordAdapter();
        recyclerView.setAdapter(adapter);

        // Called only after the adapter is created and attached, because the success callback in
        // onRefreshData passes this adapter to refreshHelper.setData.
        refreshHelper.autoRefresh();

        TextView tv = bindView(R.id.tv_reward);
        // AccountHelper.getUserInfo() must not return null here. The value shown is the cached one
        // and is not refreshed by this screen's network calls.
        String rewardMoney = AccountHelper.getUserInfo().getRewardMoney();
        // A null or empty amount is replaced with "0", so formatDouble always receives a numeric
        // string; for example "" becomes "0".
        if (TextUtils.isEmpty(rewardMoney))
            rewardMoney = "0";
        tv.setText(StringUtil.formatDouble(rewardMoney));
    }

    @Override
    public void onRefreshData(String page, String num) {
        // page and num are forwarded unchanged as strings to getRewardDetail; their values come
        // from the helper.
        HttpRequest.with(this).request(
                ApiClient.getInstance().getApiService().getRewardDetail(page, num), new CommonObserver<RewardEntity>() {
                    @Override
                    protected void onSuccess(RewardEntity body, String code, String message) throws Exception {
                        // body is used without a null check. How the list is placed (first page
                        // versus appended page) is left to RefreshHelper.setData.
                        refreshHelper.setData(adapter, body.getList());
                    }

                    @Override
                    protected void onError(String code, String error) throws Exception {
                        ToastUtil.showToast(error);
                        // setData is not called on this path, so finishLoading is needed to stop
                        // the refresh or load-more indicator; without it the indicator would stay
                        // active after a failed request.
                        refreshHelper.finishLoading();
                    }
                }
        );
    }

    @Override
    public int layoutId() {
        return R.layout.ac_reward;
    }
}
