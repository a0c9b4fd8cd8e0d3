/*
 * Shows a list of bank cards. Each row binds a BankCardEntity's bank name, logo and card number
 * into the item_card layout. The base adapter supplies the rows and asks getViewHolder for a
 * CardHolder to fill each one, and the logo is loaded through ImageUtil with the launcher icon
 * given as placeholder.
 */
package com.zenvanix.mom.ui.my.wallet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.BankCardEntity;

public class CardAdapter extends BaseAdapter<BankCardEntity> {
    @Override
    protected BaseViewHolder getViewHolder(View convertView) {
        return new CardHolder(convertView);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_card;
    }

    class CardHolder extends BaseViewHolder<BankCardEntity> {

        /**
         * These field initializers run right after super(view) returns, so each bindView lookup
         * happens against the row passed to the base constructor.
         */
        TextView tvName = bindView(R.id.tv_name);
        ImageView ivIcon = bindView(R.id.iv_icon);
        TextView tvCardNo = bindView(R.id.tv_card_no);

        public CardHolder(View view) {
            super(view);
        }

        @Override
        protected void bindData(BankCardEntity data) {
            tvName.setText(data.getBankName());
            ImageUtil.load(data.getBankLogo()).placeholder(R.mipmap.ic_launcher).on(ivIcon);
            tvCardNo.setText(data.getBankNo());
        }
    }
}
