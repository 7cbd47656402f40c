/*
 * Draws each day of the check-in week calendar. onItemDataCreated sets each CalendarDay's tag to
 * whether its date is in the checked-in set. createView inflates a cell and caches its views in a
 * ViewHolder. updateView picks the text color and badge image from that tag, from whether the day
 * is the server's today, and from the day's type.
 */
package com.dangdang.reader.checkin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.view.WeekCalendarView;

import java.util.Date;
import java.util.Set;

/**
 * 签到日历的adapter
 */
public final class CheckinCalendarAdapter implements WeekCalendarView.ItemAdapter {
    private static final class ViewHolder {
        public ImageView image;
        public TextView date;
    }

    /**
     * Matched with Date.equals, so stored dates must carry exactly the millisecond value built in
     * onItemDataCreated; the caller's set is kept as given.
     */
    private Set<Date> checkedInDates;

    public CheckinCalendarAdapter(Set<Date> checkedInDates) {
        this.checkedInDates = checkedInDates;
    }

    @Override
    public final View createView(Context context, int position, WeekCalendarView.CalendarDay calendarDay) {
        View view = View.inflate(context, R.layout.item_calendar_view, null);
        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) view.findViewById(R.id.image);
        holder.date = (TextView) view.findViewById(R.id.date);
        // updateView relies on this tag and casts it back to ViewHolder.
        view.setTag(holder);
        return view;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void updateView(int position, WeekCalendarView.CalendarDay calendarDay, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.date.setText(String.valueOf(calendarDay.day));
        // Type 0 gets the highlight color and any other type is greyed; an unchecked today
        // overrides this with white below.
        if (calendarDay.type == 0)
            holder.date.setTextColor(0xFF30CCEE);
        else holder.date.setTextColor(0xFFCCCCCC);

        // 当calendarDay.tag为false的时候代表当天没有签到
        if (!(Boolean) calendarDay.tag) {
            // An unchecked day shows an image only when it is the server's today, as a prompt to
            // check in; other unchecked days hide the image but keep its space.
            if (ServerDateUtil.isServerToday(calendarDay.year, calendarDay.month, calendarDay.day)) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.ic_calendar_item_today_not_checkedin);
                holder.date.setTextColor(Color.WHITE);
            } else {
                holder.image.setVisibility(View.INVISIBLE);
            }
            // 当calendarDay.tag为true的时候代表当天已经签到
        } else {
            if (ServerDateUtil.isServerToday(calendarDay.year, calendarDay.month, calendarDay.day)) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.ic_calendar_item_today_checkedin);
            } else {
                // A checked-in day other than today gets a different badge for type 0 than for
                // other types, matching the text color split above.
                if (calendarDay.type == 0) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageResource(R.drawable.ic_calendar_item_current_month_checkedin);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageResource(R.drawable.ic_calendar_item_other_month_checkedin);
                }
            }
            holder.image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通过 {@link Date#equals(Object)} 判断此日历天是否是已签到的天.
     */
    @Override
    public final void onItemDataCreated(WeekCalendarView.CalendarDay calendarDay) {
        // The deprecated Date(int,int,int) constructor builds local midnight with its own year and
        // month conventions, so a match needs the stored dates to be built the same way.
        @SuppressWarnings("deprecation")
        Date date = new Date(calendarDay.year, calendarDay.month, calendarDay.day);
        // A non-null Boolean is always stored, so the (Boolean) casts in updateView and the click
        // listener can unbox it.
        if (checkedInDates.contains(date)) calendarDay.tag = true;
        else calendarDay.tag = false;
    }
}
