/*
 * Shows a month as a seven-column grid. setMonth rebuilds one list of CalendarDay entries: the
 * month's days, earlier days back to Sunday (type -1), later days up to Saturday (type 1), and,
 * when rows are fixed, more later days until there are 42. CalendarAdapter serves that list, and a
 * caller-supplied ItemAdapter, which must be set before the grid draws, builds each cell.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekCalendarView extends GridView{
    private int year, month;
    /**
     * When true, setMonth pads the list to 42 cells, six rows of seven; it must be set before
     * setMonth to take effect.
     */
    private boolean fixRowNum = true;
    CalendarAdapter adapter;
    private List<CalendarDay> days;
    ItemAdapter itemAdapter;
    OnCalendarItemClickListener itemClickListener;

    public WeekCalendarView(Context context) {
        super(context);
        init();
    }
    public WeekCalendarView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init();
    }
    
    public WeekCalendarView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	init();
    }
    
    // Measure the full height so all rows are shown
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits without touching the mode bits,
        // and with AT_MOST the GridView reports the height of all its rows.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setMonth(int year, int month) {
        this.year = year;
        // Month is taken modulo 12, so 11 (December) stays 11.
        this.month = month % 12;
        days.clear();
        CalendarDay day;
        Calendar calendar = createCalendar();
        // This is the month's length in that year, so a leap February gives 29.
        final int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= actualMaximum; i++) {
            day = new CalendarDay();
            day.year = this.year;
            day.month = this.month;
            day.day = i;
            day.type = 0;
            days.add(day);
            notifyItemCreated(day);
        }
        // Prepend days of the previous month up to the start of the week
        calendar = createCalendar();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. A month starting on Wednesday (4) gets 3 earlier
        // days, each inserted at index 0 so the list stays in date order.
        while(calendar.get(Calendar.DAY_OF_WEEK) > 1){
            calendar.add(Calendar.DATE, -1);
            day = new CalendarDay();
            day.year = calendar.get(Calendar.YEAR);
            day.month = calendar.get(Calendar.MONTH);
            day.day = calendar.get(Calendar.DATE);
            day.type = -1;
            days.add(0, day);
            notifyItemCreated(day);
        }
        // Append days of the next month up to the end of the week
        calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, this.month, 1);
        // Starts at the month's last day; if that day is a Thursday (5), the loop appends 2 days
        // to reach Saturday.
        calendar.set(year, this.month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        while(calendar.get(Calendar.DAY_OF_WEEK) < 7){
            calendar.add(Calendar.DATE, 1);
            day = new CalendarDay();
            day.year = calendar.get(Calendar.YEAR);
            day.month = calendar.get(Calendar.MONTH);
            day.day = calendar.get(Calendar.DATE);
            day.type = 1;
            days.add(day);
            notifyItemCreated(day);
        }
        // Fill up to six full rows when the row count is fixed
        while(fixRowNum && days.size() < 42){
            // Continues from the last day appended, so the extra cells keep counting on as type 1;
            // a 28-day month starting on Sunday gets 14 of them.
            calendar.add(Calendar.DATE, 1);
            day = new CalendarDay();
            day.year = calendar.get(Calendar.YEAR);
            day.month = calendar.get(Calendar.MONTH);
            day.day = calendar.get(Calendar.DATE);
            day.type = 1;
            days.add(day);
            notifyItemCreated(day);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes effect on the next setMonth call; the current list is not rebuilt.
     */
    public void setFixRowNum(boolean fixRowNum) {
        this.fixRowNum = fixRowNum;
    }

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemAdapter(ItemAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
    }

    private void init() {
        setNumColumns(7);
        days = new ArrayList<CalendarDay>();
        adapter = new CalendarAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new WeekCalendarItemClickListener(this));
    }
    /**
     * Returns a calendar at midnight on day 1 of the stored year and month, since clear resets the
     * time fields.
     */
    private Calendar createCalendar() {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar;
    }

    private void notifyItemCreated(CalendarDay day) {
        if(itemAdapter != null) {
            itemAdapter.onItemDataCreated(day);
        }
    }
    /**
     * onItemDataCreated runs for each day during setMonth, createView runs when the grid has no
     * view to reuse, and updateView runs on every getView.
     */
    public static interface ItemAdapter {
        public void onItemDataCreated(CalendarDay itemView);
        public void updateView(int position, CalendarDay itemView, View convertView);
        public View createView(Context context, int position, CalendarDay itemView);
    }

    public static interface OnCalendarItemClickListener {
        public void onCalendarItemClicked(int position, CalendarDay day);
    }

    public static final class CalendarDay {
        public int year, month, day;
        /**
         * -1 for a day of the previous month, 0 for the shown month, 1 for a later day, as set in
         * setMonth.
         */
        public int type;
        public Object tag;

        /**
         * Compares with the current date in the default time zone; months are zero-based on both
         * sides.
         */
        public static boolean isToday(CalendarDay calendarDay) {
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.YEAR) == calendarDay.year &&
                    (calendar.get(Calendar.MONTH)) == calendarDay.month &&
                    calendar.get(Calendar.DATE) == calendarDay.day;
        }
    }
    final class CalendarAdapter extends BaseAdapter {
        public final int getCount() {
            return days.size();
        }
        public final Object getItem(int position) {
            return days.get(position);
        }
        public final long getItemId(int position) {
            return 0;
        }
        public final View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // New cells come from createView, recycled ones are reused, and both then pass
                // through updateView.
                convertView = itemAdapter.createView(getContext(), position, (CalendarDay) getItem(position));
            }
            itemAdapter.updateView(position, (CalendarDay) getItem(position), convertView);
            return convertView;
        }
    }
}
