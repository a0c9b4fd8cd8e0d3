package com.zenvanix.mom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.mom.R;

import org.pelvovel.common.view.Dimens;

import java.util.Calendar;

/**
 * A month calendar: a week header (日 to 六) and the days of one month in rows of seven.
 * Dates are given as "yyyy.M", e.g. "2019.3"; call init() after the setters to draw.
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Each date is {year, month}, month from 1 to 12.
     */
    private int[] startDate;
    /**
     * setInitDate must be called before init(). The start and end months are optional.
     */
    private int[] endDate;
    private int[] initDate;

    public CalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * The first and last month the calendar may show.
     */
    public CalendarView setStartEndDate(String start, String end) {
        // Text that is not "year.month" throws at once.
        startDate = parseDate(start);
        endDate = parseDate(end);
        return this;
    }

    /**
     * The month shown, kept within the start and end months.
     */
    public CalendarView setInitDate(String date) {
        initDate = parseDate(date);
        return this;
    }

    /**
     * Draws the month again; a view reused in a list drops the month it showed before.
     */
    public void init() {
        int[] shown = initDate;
        // The shown month is clamped into range, e.g. start 2019.3 with init 2019.1 shows March
        // 2019. If start is after end, start wins.
        if (startDate != null && compare(shown, startDate) < 0) {
            shown = startDate;
        } else if (endDate != null && compare(shown, endDate) > 0) {
            shown = endDate;
        }

        // Clears the old rows first, so repeated calls do not pile up rows.
        removeAllViews();
        LinearLayout header = newRow();
        for (String name : WEEK_NAMES) {
            header.addView(newCell(name, R.color.color_999999));
        }

        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, month and day 1 set next count.
        calendar.clear();
        // Calendar months count from 0.
        calendar.set(shown[0], shown[1] - 1, 1);
        // Blank cells before day 1: none when the month starts on a Sunday.
        int leading = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The actual length of the month, so a leap February has 29 days.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        LinearLayout row = null;
        // Rounded up to whole weeks, e.g. a 31-day month starting on Wednesday has leading 3 and
        // (3 + 31 + 6) / 7 * 7 = 35 cells.
        int cells = (leading + days + 6) / 7 * 7;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = newRow();
            }
            // Cells before day 1 and after the last day stay blank.
            int day = i - leading + 1;
            row.addView(newCell(day >= 1 && day <= days ? String.valueOf(day) : "", R.color.color_333333));
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // Each row is full width with a fixed height of 40, converted with Dimens.px.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, Dimens.px(getContext(), 40)));
        return row;
    }

    private TextView newCell(String text, int colorRes) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(14);
        cell.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        // Zero width and weight 1 give seven equal columns.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    /**
     * "2019.3" to {2019, 3}.
     */
    private static int[] parseDate(String date) {
        String[] parts = date.split("\\.");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    private static int compare(int[] a, int[] b) {
        // Only the sign is used: the year decides first, then the month.
        return a[0] != b[0] ? a[0] - b[0] : a[1] - b[1];
    }
}
