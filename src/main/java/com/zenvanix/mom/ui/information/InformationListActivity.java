/*
 * Lists information items of one type, paged through RefreshHelper. The activity is the refresh
 * listener, so RefreshHelper calls onRefreshData with page and page-size strings, and each
 * response's list goes back through setData together with the adapter. The type comes from the
 * intent and is sent with every page request. Tapping a row opens the detail screen and finishes
 * this one. The detail screen starts a new list for the same type when back is pressed, and
 * onResume then loads again.
 */
package com.zenvanix.mom.ui.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.InformationEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.view.CustomRefreshLayout;

import org.pelvovel.common.view.Dimens;
import org.pelvovel.common.view.RecyclerViewDecoration;

public class InformationListActivity extends BaseActivity implements OnCustomRefreshListener {

    private RecyclerView mRecyclerView;
    private CustomRefreshLayout mRefreshLayout;

    private RefreshHelper<InformationEntity.ItemBean> refreshHelper;
    private ListAdapter mAdapter;

    /**
     * Category sent with every list request; it is 1 when the intent carries none.
     */
    private int type;

    @Override
    public int layoutId() {
        return R.layout.ac_information_list;
    }

    public static Intent newInstance(Context context, int type) {
        return new Intent(context, InformationListActivity.class).putExtra("type", type);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 1);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        setTitle("资讯列表");
        refreshHelper = new RefreshHelper<>(mRefreshLayout, this);
        mAdapter = new ListAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data list, so it must be the bound
                // row's position among the loaded items.
                startActivity(InformationDetailActivity.newIntent(InformationListActivity.this, mAdapter.getDataList().get(position)));
                // Finishing removes this list from the back stack; InformationDetailActivity
                // starts it again on back press.
                finish();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new RecyclerViewDecoration.Linear(Dimens.px(this, 15), Dimens.px(this, 15)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again on every return to the screen, so each resume reloads the
        // list.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String page, String pageSize) {
        HttpRequest.with(this).request(ApiClient.getInstance().getSecondApiService().getInformationList(page, pageSize, type), new CommonObserver<InformationEntity>() {
            @Override
            protected void onSuccess(InformationEntity result, String code, String message) throws Exception {
                // RefreshHelper receives the adapter and this page's items together and applies
                // the page to the list.
                refreshHelper.setData(mAdapter, result.getList());
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                // A failure the server reports as a code and message ends the load and shows that
                // message to the user.
                refreshHelper.finishLoading();
                ToastUtil.showToast(message);
            }

            @Override
            public void onError(Throwable e) {
                // A failed connection ends the refresh too.
                refreshHelper.finishLoading();
            }
        });
    }

    /**
     * Rows are inflated from item_information and bound by ViewHolder. The class is static, so it
     * holds no reference to the activity.
     */
    private static class ListAdapter extends BaseAdapter<InformationEntity.ItemBean> {

        @Override
        protected BaseViewHolder getViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_information;
        }

        private static class ViewHolder extends BaseViewHolder<InformationEntity.ItemBean> {

            private ImageView iconView;
            private TextView titleTextView;
            private TextView descriptionTextView;
            private TextView viewNumberTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iconView);
                titleTextView = itemView.findViewById(R.id.titleTextView);
                descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
                viewNumberTextView = itemView.findViewById(R.id.viewNumberTextView);
            }

            @Override
            protected void bindData(InformationEntity.ItemBean bean) {
                // The image comes from the item's url, with ic_default as the placeholder.
                ImageUtil.load(bean.getUrl()).placeholder(R.drawable.ic_default).on(iconView);
                titleTextView.setText(bean.getTitle());
                descriptionTextView.setText(bean.getContent());
                // The count is shown as a bare number, while the detail screen adds a suffix to
                // it.
                viewNumberTextView.setText(bean.getBrowseQuantity() + "");
            }
        }
    }

}
