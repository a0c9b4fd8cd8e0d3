/*
 * Binds rows of jaundice records. BaseAdapter takes the row layout from layoutId() and builds a
 * Holder for each row through getViewHolder(). The Holder's bindData() sets the time text and
 * loads the three photos by URL into their image views.
 */
package com.zenvanix.mom.ui.main.nursing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.AnalysisEntity;

/**
 * 黄疸记录: each row shows when it was taken and its forehead, chest and neck photos.
 */
public class AnalysisAdapter extends BaseAdapter<AnalysisEntity.ListBean> {
    @Override
    protected int layoutId() {
        return R.layout.item_analysis;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new Holder(itemView);
    }

    class Holder extends BaseViewHolder<AnalysisEntity.ListBean> {
        /**
         * These initialisers run right after super(itemView) returns, so bindView can already find
         * the views inside the row.
         */
        TextView tvTime = bindView(R.id.tv_time);
        ImageView ivHead = bindView(R.id.iv_head);
        ImageView ivChest = bindView(R.id.iv_chest);
        ImageView ivNeck = bindView(R.id.iv_neck);

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(AnalysisEntity.ListBean bean) {
            tvTime.setText(bean.getCreateDate());
            // Each of the three photos shows ic_default while its image is not yet loaded.
            ImageUtil.load(bean.getHeadPicUrl()).placeholder(R.drawable.ic_default).on(ivHead);
            ImageUtil.load(bean.getChestPicUrl()).placeholder(R.drawable.ic_default).on(ivChest);
            ImageUtil.load(bean.getNeckPicUrl()).placeholder(R.drawable.ic_default).on(ivNeck);
        }
    }
}
