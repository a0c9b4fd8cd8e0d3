package com.zenvanix.mom.adapter;

import android.view.View;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.beans.AddressEntity;

/**
 * Province or city names for PickCityHelper; a tap on a row is reported through the item click
 * listener, which picks that entry.
 */
public class AddressAdapter extends BaseAdapter<AddressEntity> {

    @Override
    protected int layoutId() {
        return R.layout.item_address;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new Holder(itemView);
    }

    class Holder extends BaseViewHolder<AddressEntity> {
        /**
         * Looked up in a field initializer; itemView is already set by then, see bindView.
         */
        TextView tvName = bindView(R.id.tv_name);

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(AddressEntity entity) {
            tvName.setText(entity.getName());
        }
    }
}
