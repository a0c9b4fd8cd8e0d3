/*
 * Binds one jaundice baby record to each list row, using the item_jaundice_baby layout.
 * getViewHolder wraps a row view in a JaundiceBabyViewHolder, and that holder's bindData fills the
 * row's views from a JaundiceBabyEntity. The numeric sex code is turned into a label through the
 * adapter's idToSex.
 */
package com.zenvanix.mom.ui.main.fragment.jaundice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.JaundiceBabyEntity;

public class JaundiceBabyAdapter extends BaseAdapter<JaundiceBabyEntity> {
    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new JaundiceBabyViewHolder(itemView);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_jaundice_baby;
    }

    class JaundiceBabyViewHolder extends BaseViewHolder<JaundiceBabyEntity> {
        /**
         * These initializers run once per holder, after the super(itemView) constructor has
         * returned, so view lookups are not repeated on every bind.
         */
        LinearLayout llMother = bindView(R.id.ll_mother);
        ImageView ivMother = bindView(R.id.iv_mother);
        TextView tvMother = bindView(R.id.tv_mother);
        ImageView ivImg = bindView(R.id.iv_img);
        TextView tvName = bindView(R.id.tv_name);
        TextView tvAge = bindView(R.id.tv_age);
        TextView tvBirthday = bindView(R.id.tv_birthday);
        TextView tvWeight = bindView(R.id.tv_weight);
        TextView tvStatus = bindView(R.id.tv_status);

        public JaundiceBabyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(JaundiceBabyEntity baby) {
            // The mother row shows her avatar and name when a user id is present, else it hides.
            if (baby.getUserId() != null) {
                llMother.setVisibility(View.VISIBLE);
                ImageUtil.load(baby.getMotherHeadUrl()).placeholder(R.mipmap.default_avatar).on(ivMother);
                tvMother.setText(baby.getMotherName());
            } else {
                llMother.setVisibility(View.GONE);
            }
            ImageUtil.load(baby.getHeadUrl()).placeholder(R.mipmap.iv_default).on(ivImg);
            // The name is followed by a space and the label from idToSex.
            tvName.setText(baby.getName() + " " + idToSex(baby.getBabySex()));
            // Weeks are always shown, and the day part is appended only when the day string is not
            // exactly "0". For example, week 38 day "0" gives 38周, and day "3" gives 38周3天.
            tvAge.setText("胎龄： " + baby.getFetusWeek() + "周" + ("0".equals(baby.getFetusDay()) ? "" : baby.getFetusDay() + "天"));
            tvBirthday.setText("生日：" + baby.getBabyBirthday());
            tvWeight.setText("出生体重：" + baby.getBirthWeight() + "kg");
        }
    }

    /**
     * Only the codes "1" and "2" get their own labels; every other string falls through to the
     * default label.
     */
    private String idToSex(String sexCode) {
        switch (sexCode) {
            case "1":
                return "男孩";
            case "2":
                return "女孩";
            default:
                return "未知";
        }
    }
}
