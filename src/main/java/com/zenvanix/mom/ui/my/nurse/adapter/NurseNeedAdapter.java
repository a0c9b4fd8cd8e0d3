/*
 * Lists published nursing demands. Each row shows the due date, a one-line summary of the wanted
 * hometown and age range, a status label, and the counts of submissions and views. Holder reads
 * every value directly from NursingListEntity.ListBean on each bind.
 */
package com.zenvanix.mom.ui.my.nurse.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.NursingListEntity;

public class NurseNeedAdapter extends BaseAdapter<NursingListEntity.ListBean> {
    private LifecycleOwner lifecycleOwner;

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_nurse_need;
    }

    class Holder extends BaseViewHolder<NursingListEntity.ListBean> {
        private TextView tv_title;
        private TextView tv_intro;
        private TextView tv_status;
        private TextView tv_td_num;
        private TextView tv_ll_num;

        public Holder(View v) {
            super(v);
            tv_title = bindView(R.id.tv_title1);
            tv_intro = bindView(R.id.tv_intro);
            tv_status = bindView(R.id.tv_status);
            tv_td_num = bindView(R.id.tv_td_num);
            tv_ll_num = bindView(R.id.tv_ll_num);
        }

        @Override
        protected void bindData(NursingListEntity.ListBean listBean) {
            tv_title.setText("预产期：" + listBean.getDueDate());
            String intro = "";
            // For the "不限" value, "家乡" goes before it and no "人" follows; any other value X reads
            // "需求：X人".
            if ("不限".equals(listBean.getMoonAddr())) {
                intro = "需求：" + "家乡" + listBean.getMoonAddr();
            } else {
                intro = "需求：" + listBean.getMoonAddr() + "人";
            }
            // The cases are tried in order: max 100 means no limit, then min 0 means only an upper
            // bound, then max 0 means only a lower bound. Examples: min 25 and max 40 give " |
            // 25岁到40岁"; min 0 and max 45 give " | 45岁以下"; min 0 and max 100 hit the first case.
            if (listBean.getMoonAgeMax() == 100) {
                intro = intro + " | " + "不限年龄";
            } else if (listBean.getMoonAgeMin() == 0) {
                intro = intro + " | " + listBean.getMoonAgeMax() + "岁以下";
            } else if (listBean.getMoonAgeMax() == 0) {
                intro = intro + " | " + listBean.getMoonAgeMin() + "岁以上";
            } else {
                intro = intro + " | " + listBean.getMoonAgeMin() + "岁到" + listBean.getMoonAgeMax() + "岁";
            }
            tv_intro.setText(intro);
            tv_status.setText(getStatus(listBean.getStatus()));
            // Counts are joined as they come, for example "5人投递" and "12人浏览".
            tv_td_num.setText(listBean.getJoinCount() + "人投递");
            tv_ll_num.setText(listBean.getViewCount() + "人浏览");
        }

        /**
         * Only "1", "2" and "3" have labels; TextUtils.equals lets a null or unknown status fall
         * through to the empty string.
         */
        private String getStatus(String status) {
            if (TextUtils.equals(status, "1")) {
                return "应聘中";
            } else if (TextUtils.equals(status, "2")) {
                return "已暂停";
            } else if (TextUtils.equals(status, "3")) {
                return "已结束";
            }
            return "";
        }
    }
}
