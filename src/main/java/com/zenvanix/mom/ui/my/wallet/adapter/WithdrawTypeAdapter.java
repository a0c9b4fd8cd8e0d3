/*
 * Shows the withdrawal methods as a single-choice list, with each WithDrawTypeEntity carrying its
 * own check flag. setCheck rewrites every flag and refreshes the list, and getSelectItem scans for
 * the first flagged item. The holder mirrors the flag into a CheckBox while showing the logo, the
 * name, and either the bound account or an arrow hint.
 */
package com.zenvanix.mom.ui.my.wallet.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.WithDrawTypeEntity;
import com.zenvanix.mom.utils.ViewUtil;

public class WithdrawTypeAdapter extends BaseAdapter<WithDrawTypeEntity> {
    @Override
    protected BaseViewHolder getViewHolder(View convertView) {
        return new Holder(convertView);
    }

    // Single selection: only the item at index stays checked
    public void setCheck(int index) {
        // An index outside 0 to size-1, such as -1, matches no row and so clears every item. For
        // example, setCheck(1) on three items leaves the flags false, true, false.
        for (int i = 0; i < getDataList().size(); i++) {
            getDataList().get(i).setCheck(i == index);
        }
        notifyDataSetChanged();
    }

    public WithDrawTypeEntity getSelectItem() {
        // Returns the first checked item, or null when none is checked or the list is empty, so
        // callers must handle null.
        for (int i = 0; i < getDataList().size(); i++) {
            if (getDataList().get(i).isCheck()) {
                return getDataList().get(i);
            }
        }
        return null;
    }

    @Override
    protected int layoutId() {
        return R.layout.item_withdraw_type;
    }

    class Holder extends BaseViewHolder<WithDrawTypeEntity> {


        CheckBox cbCheck = bindView(R.id.cb_ischeck);
        ImageView ivLogo = bindView(R.id.iv_icon);
        TextView tvName = bindView(R.id.tv_name);
        TextView tvAccount = bindView(R.id.tv_account);

        public Holder(View view) {
            super(view);
        }

        @Override
        protected void bindData(WithDrawTypeEntity data) {
            cbCheck.setChecked(data.isCheck());
            ImageUtil.load(data.getLogo()).placeholder(data.getDefaultLogo()).on(ivLogo);
            tvName.setText(data.getName());
            // Both branches set the text and the left drawable, so a reused row never keeps the
            // arrow or the account from an earlier item.
            if (TextUtils.isEmpty(data.getAccount())) {
                tvAccount.setText("");
                ViewUtil.setDrawableLeft(tvAccount, R.mipmap.module_common_right_arrow);
            } else {
                ViewUtil.setDrawableLeft(tvAccount, 0);
                tvAccount.setText(data.getAccount());
            }
        }
    }
}
