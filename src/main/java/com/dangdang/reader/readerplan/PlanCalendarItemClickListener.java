/*
 * Decides whether a tapped day on the plan's week calendar can become the selected date, and
 * passes it to the activity when it can. Rapid repeat taps and days whose type is not 0 are
 * ignored. A plan with status 0 and a positive expected begin time, or a plan with status 2, shows
 * a fixed toast and goes no further.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.reader.readerplan.domain.PlanCalendarDateDomain;
import com.dangdang.reader.view.WeekCalendarView;
import com.dangdang.zframework.utils.ClickUtil;

import java.util.Calendar;

final class PlanCalendarItemClickListener implements
        WeekCalendarView.OnCalendarItemClickListener {

    final PlanDetailActivity activity;

    PlanCalendarItemClickListener(PlanDetailActivity planDetailactivity) {
        activity = planDetailactivity;
    }

    public final void onCalendarItemClicked(int i,
            WeekCalendarView.CalendarDay calendarDay) {
        PlanCalendarDateDomain plancalendardatedomain;
        int j;
        if (!ClickUtil.checkFastClick()) {
            if (calendarDay.type == 0) {
                // For type-0 days the tag is cast to PlanCalendarDateDomain, so these days must
                // carry that tag.
                plancalendardatedomain = (PlanCalendarDateDomain) calendarDay.tag;
                if (activity.plan.getStatus() == 0
                        && activity.plan.getExpectBeginTime() > 0L) {
                    activity.showToast("\u8BA1\u5212\u8FD8\u6CA1\u5F00\u59CB");
                    return;
                }
                if (activity.plan.getStatus() == 2) {
                    activity.showToast("\u8BA1\u5212\u5DF2\u7ED3\u675F");
                    return;
                }
                // Once the plan has a begin time, days whose own status is 0 or 1 cannot be
                // selected.
                j = plancalendardatedomain.getStatus();
                if (activity.plan.getBeginTime() > 0L
                        && (j == 0 || j == 1)) {
                    return;
                }
                // Before the plan begins, earlier days of the current month are blocked. Example:
                // if today is the 15th, tapping the 10th of this month returns, while any day in
                // another month is accepted.
                if (activity.plan.getBeginTime() <= 0L) {
                    if (calendarDay.type != 0) {
                        return;
                    }
                    Calendar calendar = Calendar.getInstance();
                    if (calendarDay.month == calendar.get(Calendar.MONTH)
                            && calendarDay.day < calendar.get(Calendar.DATE)) {
                        return;
                    }
                }
                activity.setSelectedDate(calendarDay);
            }
        }
    }

}
