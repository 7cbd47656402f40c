/*
 * Holds one process-wide server date that starts as the device time until setsServerDate replaces
 * it; every method synchronizes on the class.
 */
package com.dangdang.reader.checkin;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 用来表示服务器的时间
 */
public final class ServerDateUtil {
    private static Date serverDate = new Date();

    public static synchronized Calendar getServerDate() {
        // Fields are read in GMT+8, so the day boundary follows that zone whatever the device zone
        // is.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(serverDate);
        return calendar;
    }

    public static synchronized void setsServerDate(Date serverDate) {
        // Null is ignored and the previous date stays.
        if (serverDate != null) ServerDateUtil.serverDate = serverDate;
    }

    public static synchronized Boolean isServerToday(int year, int month, int day) {
        Calendar calendar = getServerDate();
        // MONTH is Calendar's zero-based value, so callers must pass months the same way.
        return calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DAY_OF_MONTH) == day;
    }
}
