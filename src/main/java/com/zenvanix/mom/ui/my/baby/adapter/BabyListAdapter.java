/*
 * Binds BabyEntity rows into the item_baby layout, each showing an avatar chosen by sex, the name,
 * a formatted birth or due date and a checkbox that mirrors the entity's check flag. The adapter's
 * showCheck flag decides whether row checkboxes appear, and getCheckBaby reads the same check
 * flags back as a comma-separated id string.
 */
package com.zenvanix.mom.ui.my.baby.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.BabyEntity;
import com.zenvanix.mom.utils.TimeFormatUtil;

import java.util.List;

public class BabyListAdapter extends BaseAdapter<BabyEntity> {
    /**
     * Each holder reads this only in its constructor, so call setShowCheck before rows are created
     * for it to take effect.
     */
    private boolean showCheck;
    public void setShowCheck(boolean showCheck){
        this.showCheck = showCheck;
    }
    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return new UpDoorListHolder(view);
    }

    public String getCheckBaby(){
        String baby="";
        List<BabyEntity> lst = getDataList();
        for (BabyEntity item : lst) {
            if(item.isCheck()) {
                baby += item.getId() + ",";
            }
        }
        // Ids are joined with a trailing comma that is then cut: checked ids 3 and 7 build "3,7,"
        // and return "3,7"; with nothing checked the result is an empty string.
        if(baby.endsWith(",")){
            baby = baby.substring(0, baby.length()-1);
        }
        return baby;
    }
    @Override
    protected int layoutId() {
        return R.layout.item_baby;
    }

    class UpDoorListHolder extends BaseViewHolder<BabyEntity> {
        ImageView ivIcon;
        TextView tvName;
        TextView tvBirth;
        CheckBox cbCheck;
        public UpDoorListHolder(View view) {
            super(view);
            ivIcon = bindView(R.id.iv_avatar);
            tvName = bindView(R.id.tv_name);
            tvBirth = bindView(R.id.tv_code);
            cbCheck = bindView(R.id.cb_check);
            // The box is display-only; its checked state is set from item.isCheck() on every bind.
            cbCheck.setClickable(false);
            cbCheck.setVisibility(showCheck?View.VISIBLE:View.GONE);
        }

        @Override
        protected void bindData(BabyEntity item) {
            // Sex "2" gets the girl icon; "1", null and any other value get the boy icon.
            if (TextUtils.equals(item.getBabySex(), "1")) {
                ivIcon.setImageResource(R.mipmap.ic_boy);
            } else if (TextUtils.equals(item.getBabySex(), "2")) {
                ivIcon.setImageResource(R.mipmap.ic_girl);
            }else{
                ivIcon.setImageResource(R.mipmap.ic_boy);
            }
            tvName.setText(item.getName());
            tvBirth.setText("出生(或预产期)：" + TimeFormatUtil.paseDateFormat2(item.getBabyBirthday()));
            cbCheck.setChecked(item.isCheck());
        }
    }
}
