/*
 * Calendar helpers that convert between Calendar's zero-based months and the one-based months
 * callers use, and that derive weekdays, month lengths and UTC day numbers.
 */
package com.lormevio.sports.fitness.dialog;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日历相关的日期计算。Months passed in and returned are 1 to 12 unless a method says otherwise.
 */
public class DateUtils {

    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(Calendar calendar) {
        // Calendar.MONTH counts from 0, so January, stored as 0, becomes 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentMonth() {
        return getMonth(Calendar.getInstance());
    }

    public static int getTodayDayOfMonth() {
        return getDayOfMonth(Calendar.getInstance());
    }

    /**
     * Weekday of the first day of the given date's month, from Calendar.SUNDAY (1) to
     * Calendar.SATURDAY (7).
     */
    public static int getFirstWeekdayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone; setting day 1 keeps the date's year and month.
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Number of days in the month; here the month is zero-based, as in Calendar.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() wipes today's fields so that only the year, the month and day 1 count; month 1
        // is February and gives 28 or 29.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days from 1970-01-01 to the given date, the same day number DateUtil.getEpochDay gives for
     * today.
     */
    public static int getEpochDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // In UTC and after clear(), the time is exactly midnight, so the division is exact: the
        // day after the epoch gives 86,400,000 / ONE_DAY_MS = 1. The month is turned back to
        // zero-based first.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return (int) (calendar.getTimeInMillis() / ONE_DAY_MS);
    }
}
