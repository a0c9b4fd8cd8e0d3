/*
 * Binds reward records to rows of the item_reword layout. The base adapter obtains a RewordHolder
 * for each row view through getViewHolder. The holder then fills the title, date, content and
 * money fields of one RewardEntity.ListBean in bindData.
 */
package com.zenvanix.mom.ui.my.reward.adapter;

import android.view.View;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.RewardEntity;

public class RewordAdapter extends BaseAdapter<RewardEntity.ListBean> {
    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new RewordHolder(itemView);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_reword;
    }

    class RewordHolder extends BaseViewHolder<RewardEntity.ListBean> {
        TextView tvTitle;
        TextView tvDate;
        TextView tvHint;
        TextView tvMoney;

        /**
         * The four views are looked up once per holder, so bindData only sets text when rows are
         * reused.
         */
        public RewordHolder(View itemView) {
            super(itemView);
            tvTitle = bindView(R.id.tv_title);
            tvDate = bindView(R.id.tv_date);
            tvHint = bindView(R.id.tv_hint);
            tvMoney = bindView(R.id.tv_money);
        }

        @Override
        protected void bindData(RewardEntity.ListBean item) {
            tvTitle.setText(item.getTitle());
            tvDate.setText(item.getCreateDate());
            tvHint.setText(item.getContent());
            // The amount is shown as returned, prefixed by a fullwidth yen sign and a space; a
            // money value of "12.50" is displayed as "￥ 12.50".
            tvMoney.setText("\uffe5 " + item.getMoney());
        }
    }
}
