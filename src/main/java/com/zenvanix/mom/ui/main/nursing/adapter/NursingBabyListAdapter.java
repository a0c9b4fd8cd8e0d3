/*
 * Lists babies so the user can pick exactly one. The check state lives on each BabyEntity, not in
 * the views. A row tap rewrites that state for every baby and redraws the list, and getCheckBaby()
 * later reads the pick back from the same data. showCheck only controls whether the check boxes
 * are visible.
 */
package com.zenvanix.mom.ui.main.nursing.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.BabyEntity;

/**
 * The babies to pick one from: tapping a row checks that baby alone.
 */
public class NursingBabyListAdapter extends BaseAdapter<BabyEntity> {
    /**
     * Read only when a Holder is built, so set it before any rows are created; rows made earlier
     * keep their old visibility.
     */
    private boolean showCheck;

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * The checked baby, or null when none is.
     */
    public BabyEntity getCheckBaby() {
        // Scans in list order and returns the first checked baby. If several were set checked
        // elsewhere, the first one wins.
        for (BabyEntity baby : getDataList()) {
            if (baby.isCheck()) {
                return baby;
            }
        }
        return null;
    }

    @Override
    protected int layoutId() {
        return R.layout.item_baby;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new Holder(itemView);
    }

    class Holder extends BaseViewHolder<BabyEntity> {
        ImageView ivIcon = bindView(R.id.iv_avatar);
        TextView tvName = bindView(R.id.tv_name);
        TextView tvBirth = bindView(R.id.tv_code);
        CheckBox cbCheck = bindView(R.id.cb_check);

        Holder(View itemView) {
            super(itemView);
            // Not clickable, so a tap on the box falls through to the row and its single-choice
            // listener.
            cbCheck.setClickable(false);
            cbCheck.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void bindData(final BabyEntity baby) {
            // Sex "2" shows the girl icon; any other value, null included, shows the boy icon.
            ivIcon.setImageResource("2".equals(baby.getBabySex()) ? R.mipmap.ic_girl : R.mipmap.ic_boy);
            tvName.setText(baby.getName());
            tvBirth.setText("出生(或预产期)：" + baby.getBabyBirthday());
            cbCheck.setChecked(baby.isCheck());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the tapped baby and unchecks every other one, compared by identity,
                    // then redraws all rows so the old tick clears. Tapping the baby already
                    // checked leaves it checked.
                    for (BabyEntity other : getDataList()) {
                        other.setCheck(other == baby);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
