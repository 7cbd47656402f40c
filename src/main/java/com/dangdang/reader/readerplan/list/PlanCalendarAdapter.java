/*
 * Feeds a week-calendar view with day cells for one reader plan. For each day, onItemDataCreated
 * attaches a PlanCalendarDateDomain whose status (0 none, 1 or 2 drawn as grey dots) comes from
 * the plan's status, begin and end times, and the moment of construction. updateView then reads
 * that attached status, so the calendar must call onItemDataCreated for a day before it updates
 * that day's view. A red marker is drawn over the dot for the selected date, or for today when
 * nothing is selected and the plan status is not 2.
 */
package com.dangdang.reader.readerplan.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.readerplan.domain.PlanCalendarDateDomain;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.view.WeekCalendarView.CalendarDay;
import com.dangdang.reader.view.WeekCalendarView.ItemAdapter;

import java.util.Calendar;
import java.util.TimeZone;

public final class PlanCalendarAdapter implements ItemAdapter {
    private ReaderPlan plan;
    private Calendar calendar;
    private Context context;
    /**
     * Captured once in the constructor, so the past and future split below stays fixed for this
     * adapter's lifetime.
     */
    private long nowMillis;
    /**
     * Null means no explicit selection, in which case today takes the red marker.
     */
    private CalendarDay selectedDate;

    public PlanCalendarAdapter(Context context, ReaderPlan plan) {
        this.context = context;
        this.plan = plan;
        calendar = Calendar.getInstance();
        nowMillis = calendar.getTimeInMillis();
    }

    public void setSelectDate(CalendarDay selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    public View createView(Context context, int index, CalendarDay dayData) {
        View view = View.inflate(context, R.layout.rp_plan_detail_calendar_item, null);
        CalendarViewHolder holder = new CalendarViewHolder();
        holder.statusImage = (ImageView) view.findViewById(R.id.image);
        holder.dateText = (TextView) view.findViewById(R.id.date);
        view.setTag(holder);
        return view;
    }

    @Override
    public void updateView(int index, CalendarDay dayData, View view) {
        CalendarViewHolder holder = (CalendarViewHolder)view.getTag();

        holder.dateText.setText(String.valueOf(dayData.day));
        // Only type 0 cells show a date and status dot; every other type has its date removed from
        // layout and its dot hidden.
        if (dayData.type == 0) {
            // 格式状态
            holder.dateText.setTextColor(Color.WHITE);
            holder.dateText.setVisibility(View.VISIBLE);
            // Relies on dayData.tag having been set by onItemDataCreated; status 1 draws a solid
            // grey dot, status 2 an outlined one.
            int status = ((PlanCalendarDateDomain)dayData.tag).getStatus();
            if (status == 1) {
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.drawable.circle_graya6a6a6_solid);
            } else if (status == 2) {
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.drawable.circle_gray_a6a6a6);
            } else {
                holder.statusImage.setVisibility(View.INVISIBLE);
            }
        } else {
            // 清空状态
            holder.statusImage.setVisibility(View.INVISIBLE);
            holder.dateText.setVisibility(View.GONE);
        }

        // && binds tighter than ||: the red marker shows either for today when the plan status is
        // not 2 and no date is selected, or for the day matching the selected year, month and day.
        // It replaces any grey dot set above.
        if (plan.getStatus() != 2 && selectedDate == null && CalendarDay.isToday(dayData)
                || (selectedDate != null && selectedDate.year == dayData.year
                    && selectedDate.month == dayData.month && selectedDate.day == dayData.day)) {
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.circle_redff4e4e);
        }
    }

    @Override
    public void onItemDataCreated(CalendarDay dayData) {
        PlanCalendarDateDomain tag = new PlanCalendarDateDomain();
        // clear() resets all fields so millis is local midnight of the day; dayData.month goes
        // straight to Calendar.set, so it must be zero-based, which also matches the
        // Calendar.MONTH comparison below.
        calendar.clear();
        calendar.set(dayData.year, dayData.month, dayData.day);
        long millis = calendar.getTimeInMillis();
        tag.setTimeMillis(millis);

        // Plan status 0 marks no days, and plan status 2 marks as 1 each day whose midnight falls
        // between the begin time and the process end time, both inclusive.
        if (plan.getStatus() == 0) {
            tag.setStatus(0);
            dayData.tag = tag;
            return ;
        } else if (plan.getStatus() == 2) {
            if (millis >= plan.getBeginTime() && millis <= plan.getProcessEndTime()) {
                tag.setStatus(1);
            } else {
                tag.setStatus(0);
            }
            dayData.tag = tag;
            return ;
        }

        // Otherwise today is 2, the begin day is 1, and days between begin and now are 1. Example:
        // with a begin on the 3rd, now at noon on the 5th and an end late on the 10th, the 3rd and
        // 4th get 1, the 5th through 10th get 2, and the 11th gets 0.
        if (CalendarDay.isToday(dayData)) {
            tag.setStatus(2);
        } else {
            long beginTime = plan.getBeginTime();
            // The begin day is worked out in GMT+8, while millis above uses the device's default
            // time zone.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            c.setTimeInMillis(beginTime);
            boolean bReturn = c.get(Calendar.YEAR) == dayData.year
                    && c.get(Calendar.MONTH) == dayData.month
                    && c.get(Calendar.DAY_OF_MONTH) == dayData.day;
            if (bReturn) {
                tag.setStatus(1);
            } else if (millis > plan.getBeginTime() && millis < nowMillis) {
                tag.setStatus(1);
            } else if (millis >= nowMillis && millis <= plan.getProcessEndTime()) {
                tag.setStatus(2);
            } else {
                tag.setStatus(0);
            }
        }
        dayData.tag = tag;
    }

    private static final class CalendarViewHolder {
        public TextView dateText;
        public ImageView statusImage;
    }
}
