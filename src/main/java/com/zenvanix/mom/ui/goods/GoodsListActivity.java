/*
 * Lists products of one type in a refreshable RecyclerView and opens GoodsDetailActivity for a
 * tapped item. The type and title come from newIntent's extras. The activity is handed to
 * RefreshHelper as its OnCustomRefreshListener, and onRefreshData forwards the last id and time it
 * receives to the goods-list request. Each reply's list goes through refreshHelper.setData into
 * the adapter, whose ViewHolder binds the title, subtitle and image.
 */
package com.zenvanix.mom.ui.goods;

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
import com.zenvanix.mom.beans.GoodsListEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class GoodsListActivity extends BaseActivity
        implements OnCustomRefreshListener {
    private RecyclerView mRecyclerView;
    private CustomRefreshLayout mRefreshLayout;

    private ListAdapter mAdapter;
    private RefreshHelper<GoodsListEntity.ItemBean> refreshHelper;
    /**
     * Taken from the "goodsType" extra, with 1 used when the extra is missing.
     */
    private int goodsType;

    public static Intent newIntent(Context context, String title, int goodsType) {
        return new Intent(context, GoodsListActivity.class)
                .putExtra("goodsType", goodsType)
                .putExtra("title", title);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        goodsType = getIntent().getIntExtra("goodsType", 1);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        setTitle(getIntent().getStringExtra("title"));
        refreshHelper = new RefreshHelper<>(mRefreshLayout, this);
        mAdapter = new ListAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes the adapter's current data list; the item's id becomes the
                // detail screen's goodsId extra.
                startActivity(GoodsDetailActivity.newIntent(GoodsListActivity.this, mAdapter.getDataList().get(position).getId()));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // initView sends no request itself; the first load is started through refreshHelper.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String lastId, String lastTime) {
        HttpRequest
                .with(this)
                .request(ApiClient.getInstance().getSecondApiService().getGoodsList(
                        goodsType,
                        2,
                        lastId,
                        lastTime), new CommonObserver<GoodsListEntity>() {
                    @Override
                    protected void onSuccess(GoodsListEntity data, String serviceCode, String msg) throws Exception {
                        // RefreshHelper receives both the adapter and the new page, and it decides
                        // how the page goes into the adapter's data.
                        refreshHelper.setData(mAdapter, data.getList());
                    }

                    @Override
                    protected void onError(String serviceCode, String msg) throws Exception {
                        // A failed page only shows a toast; the adapter's data is left unchanged
                        // here.
                        ToastUtil.showToast(msg);
                    }
                });
    }

    @Override
    public int layoutId() {
        return R.layout.ac_goods_list;
    }

    /**
     * A static nested class, so it holds no reference to the activity; clicks reach the activity
     * only through setOnItemClickListener.
     */
    private static class ListAdapter extends BaseAdapter<GoodsListEntity.ItemBean> {

        @Override
        protected BaseViewHolder getViewHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_goods;
        }

        private static class ViewHolder extends BaseViewHolder<GoodsListEntity.ItemBean> {
            private TextView goodsNameTextView;
            private ImageView goodsImageView;
            private TextView goodsDescriptionTextView;

            /**
             * The three views are looked up once per holder and reused on each bindData call.
             */
            public ViewHolder(View view) {
                super(view);
                goodsNameTextView = (TextView) view.findViewById(R.id.goodsNameTextView);
                goodsDescriptionTextView = (TextView) view.findViewById(R.id.goodsDescriptionTextView);
                goodsImageView = (ImageView) view.findViewById(R.id.goodsImageView);

            }

            @Override
            protected void bindData(GoodsListEntity.ItemBean data) {
                goodsNameTextView.setText(data.getTitle());
                goodsDescriptionTextView.setText(data.getSecondTitle());
                // ic_default is shown while the image loads.
                ImageUtil.load(data.getListUrl())
                        .placeholder(R.drawable.ic_default)
                        .on(goodsImageView);
            }
        }
    }
}
