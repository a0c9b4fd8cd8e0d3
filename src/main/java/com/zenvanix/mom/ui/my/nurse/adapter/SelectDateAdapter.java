/*
 * Shows totalCount consecutive months starting from the current one, with one CalendarView per row
 * limited to that single month and a "年…月" caption. today is read once in the constructor, so rows
 * count from the month the adapter was built.
 */
package com.zenvanix.mom.ui.my.nurse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.utils.CalendarUtil;
import com.zenvanix.mom.view.CalendarView;

public class SelectDateAdapter extends RecyclerView.Adapter<SelectDateAdapter.SelectDateViewHolder> {

    private Context context;
    private int totalCount;
    /**
     * The year sits at index 0 and the month at index 1, which onBindViewHolder treats as 1 to 12.
     */
    private int[] today;

    public SelectDateAdapter(Context context, int totalCount) {
        this.context = context;
        this.totalCount = totalCount;
        today = CalendarUtil.getCurrentDate();
    }

    @Override
    public SelectDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_select_date, parent, false);
        return new SelectDateViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(SelectDateViewHolder holder, int position) {
        int currentYear = today[0];
        // The row offset is added to today's month; for example, month 11 at position 3 gives 14,
        // which the check below turns into month 2 of the next year.
        int currentMonth = today[1] + position;

        if (currentMonth > 12) {
            currentMonth -= 12;
            currentYear++;
        }

        // Start, end and initial date share one "year.month" string, so each calendar covers
        // exactly one month.
        holder.cvMonth.setStartEndDate(currentYear + "." + currentMonth, currentYear + "." + currentMonth)
                .setInitDate(currentYear + "." + currentMonth)
                .init();
        holder.tvContent.setText(currentYear + "年" + currentMonth + "月");
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    class SelectDateViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent;
        CalendarView cvMonth;

        public SelectDateViewHolder(View view) {
            super(view);
            cvMonth = (CalendarView) view.findViewById(R.id.calendar);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
