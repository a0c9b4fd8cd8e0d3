/*
 * Sets up a pull-to-refresh layout that never loads anything. A refresh calls onRefreshData, which
 * only ends the load, so the indicator stops with nothing fetched.
 */
package com.zenvanix.mom.ui.circle.fragment;

import android.os.Bundle;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class StickFragment extends BaseFragment implements OnCustomRefreshListener {
    private CustomRefreshLayout refreshLayout;
    /**
     * The helper's element type is String, but no data is ever passed to it.
     */
    private RefreshHelper<String> refreshHelper;

    public static StickFragment newInstance() {
        Bundle bundle = new Bundle();
        StickFragment fragment = new StickFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_stick;
    }

    @Override
    protected void initView() {
        refreshLayout = bindView(R.id.refresh);
        // There is no autoRefresh here, so nothing loads until the user pulls.
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
    }

    @Override
    public void onRefreshData(String pageNum, String pageSize) {
        refreshHelper.finishLoading();
    }
}
