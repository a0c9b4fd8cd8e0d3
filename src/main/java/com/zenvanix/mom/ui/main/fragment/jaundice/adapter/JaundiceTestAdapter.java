/*
 * Binds jaundice measurement records to rows of item_jaundice_test, showing the day, the time of
 * day, the value in mg/dl and a level label. bindData picks the value and label text and their
 * colors from the record's valueLevel string. It handles "1", "2" and "3" separately and treats
 * any other value as an unrecorded entry.
 */
package com.zenvanix.mom.ui.main.fragment.jaundice.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.JaundiceRecordEntity;

public class JaundiceTestAdapter extends BaseAdapter<JaundiceRecordEntity> {
    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new JaundiceTestViewHolder(itemView);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_jaundice_test;
    }

    class JaundiceTestViewHolder extends BaseViewHolder<JaundiceRecordEntity> {
        TextView tvDate = bindView(R.id.tv_date);
        TextView tvTime = bindView(R.id.tv_time);
        TextView tvValue = bindView(R.id.tv_value);
        TextView tvInfo = bindView(R.id.tv_info);

        public JaundiceTestViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(JaundiceRecordEntity record) {
            tvDate.setText(record.getMeasureDay());
            // A measure time that splits on spaces into exactly two parts, such as a date followed
            // by a clock time, shows only its second part. Any other shape, including null, is
            // shown as the raw string.
            if (record.getMeasureTime() != null && record.getMeasureTime().split(" ").length == 2)
                tvTime.setText(record.getMeasureTime().split(" ")[1]);
            else tvTime.setText(record.getMeasureTime());
            tvValue.setText(record.getMeasureValue() + "mg/dl");
            // Every branch below overwrites this label, so the raw level code never stays on
            // screen.
            tvInfo.setText(record.getValueLevel());
            // Each branch sets both text colors, so a recycled row never keeps the previous
            // record's colors.
            if ("1".equals(record.getValueLevel())) {
                tvValue.setTextColor(Color.parseColor("#09BA07"));
                tvInfo.setTextColor(Color.parseColor("#09BA07"));
                tvInfo.setText("安全");
            } else if ("2".equals(record.getValueLevel())) {
                tvValue.setTextColor(Color.parseColor("#F5AC3A"));
                tvInfo.setTextColor(Color.parseColor("#F5AC3A"));
                tvInfo.setText("有风险");
            } else if ("3".equals(record.getValueLevel())) {
                tvValue.setTextColor(Color.parseColor("#FF3030"));
                tvInfo.setTextColor(Color.parseColor("#FF3030"));
                tvInfo.setText("送医检查");
            } else {
                tvValue.setTextColor(Color.parseColor("#FF3030"));
                tvInfo.setTextColor(Color.parseColor("#FF3030"));
                tvValue.setText("未记录!");
                tvInfo.setText("");
            }
        }
    }
}
