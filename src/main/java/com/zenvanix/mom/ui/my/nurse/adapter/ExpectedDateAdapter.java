/*
 * Backs a month picker. setAllData fills it with twelve consecutive months starting from the
 * current one, each stored as a year-month string. Each row formats that one string through two
 * TimeFormatUtil formats, one for its date line and one for its status line, and turns yellow when
 * the month is selected.
 */
package com.zenvanix.mom.ui.my.nurse.adapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.library.utils.GradientDrawableHelper;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.ScheduleEntity;
import com.zenvanix.mom.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExpectedDateAdapter extends BaseAdapter<ScheduleEntity> {
    @Override
    protected int layoutId() {
        return R.layout.item_schedule;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new Holder(itemView);
    }

    class Holder extends BaseViewHolder<ScheduleEntity> {
        TextView title, status;

        public Holder(View itemView) {
            super(itemView);
            title = bindView(R.id.date);
            status = bindView(R.id.status);
        }

        @Override
        protected void bindData(ScheduleEntity data) {
            title.setText(TimeFormatUtil.paseDateFormat5(data.getData()));
            status.setText(TimeFormatUtil.paseDateFormat6(data.getData()));
            GradientDrawableHelper.whit(itemView).setColor(data.isSelect() ? R.color.color_yellow : R.color.white);
        }
    }

    /**
     * 生成当前数据
     */
    public void setAllData() {
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        List<ScheduleEntity> scheduleEntities = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int month;
        // There are twelve passes, one per month. Calendar.add rolls December over into January of
        // the next year, so the year part follows the calendar instead of staying fixed.
        for (int i = 1; i < 13; i++) {
            ScheduleEntity entity = new ScheduleEntity();
            Log.e("setAllData", "setAllData: " + c.get(Calendar.YEAR) + "--" + c.get(Calendar.MONTH));
            // Calendar.MONTH is zero-based, so March yields 2 and becomes 3 here. Months below 10
            // get a leading zero, giving the year followed by "03", while October gives the year
            // followed by "10".
            month = c.get(Calendar.MONTH) + 1;

            if (month < 10) {
                entity.setData(c.get(Calendar.YEAR) + "0" + month);
            } else {
                entity.setData(c.get(Calendar.YEAR) + "" + month);

            }
            scheduleEntities.add(entity);
            c.add(Calendar.MONTH, 1);
        }
        setDataList(scheduleEntities);
    }
}
