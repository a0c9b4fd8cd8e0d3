/*
 * Lists wallet detail entries. Each row shows a WalletDetailEntity.ListBean's title, modification
 * date and amount, with the amount formatted by StringUtil.formatDouble and prefixed with a sign
 * chosen from the entry's type. The base adapter uses item_recharge_detail and gets a
 * RechargeDetailHolder from getViewHolder to bind each row.
 */
package com.zenvanix.mom.ui.my.wallet.adapter;

import android.view.View;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.WalletDetailEntity;
import com.zenvanix.mom.utils.StringUtil;

public class RechargeDetailAdapter extends BaseAdapter<WalletDetailEntity.ListBean> {
    @Override
    protected BaseViewHolder getViewHolder(View convertView) {
        return new RechargeDetailHolder(convertView);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_recharge_detail;
    }

    class RechargeDetailHolder extends BaseViewHolder<WalletDetailEntity.ListBean> {

        TextView tvTitle = bindView(R.id.tv_title);
        TextView tvDate = bindView(R.id.tv_date);
        TextView tvMoney = bindView(R.id.tv_money);

        public RechargeDetailHolder(View view) {
            super(view);
        }

        @Override
        protected void bindData(WalletDetailEntity.ListBean data) {
            tvTitle.setText(data.getTitle());
            tvDate.setText(data.getModifyDate());
            // Type 1 is income, any other type is shown as an outgoing amount
            if (data.getType() == 1) {
                // The sign is only text placed before the formatted amount, and the money value
                // itself is left unchanged. Both branches set the text, so a reused row never
                // keeps the previous entry's amount.
                tvMoney.setText("+" + StringUtil.formatDouble(data.getMoney()));
            } else {
                tvMoney.setText("-" + StringUtil.formatDouble(data.getMoney()));
            }
        }
    }
}
