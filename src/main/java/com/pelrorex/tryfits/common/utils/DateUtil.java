/*
 * Converts between date-time strings, epoch milliseconds and display text, and derives relative
 * labels, day counts and weekday names. String parsing runs through parseMillisWithZone, which
 * reapplies a pattern to the shared ISO_FORMATTER and by default adds the device's raw zone
 * offset. Formatting runs through formatMillis, which reapplies a pattern to the shared
 * DATE_TIME_FORMATTER. Because both static formatters are re-patterned on every call, a pattern
 * lasts only until the next call and all callers share them. Most string-input helpers return "",
 * 0, -1 or false on parse failure instead of throwing.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 60,000 ms; the hour and day constants build on it.
     */
    public static final int ONE_MINUTE_MS = 60 * 1000;

    private static final int ONE_HOUR_MS = 60 * ONE_MINUTE_MS;

    /**
     * 24 × 3,600,000 = 86,400,000 is computed in int, which fits, then stored as long, so products
     * with an int such as an epoch day number are done in long arithmetic.
     */
    private static final long ONE_DAY_MS = 24 * ONE_HOUR_MS;

    // standard format for iso date, the symbol Z is literal.
    private static String FORMAT_ISO_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static String FORMAT_HOUR_MINUTE = "HH:mm";
    private static String FORMAT_DAY_TIME = "MM/dd  HH:mm";
    private static String FORMAT_MONTH_DAY_TIME_SHORT = "MM/dd HH:mm";
    private static String FORMAT_MONTH_DAY = "MM/dd";
    private static String FORMAT_MINUTE_FULL = "yyyy/MM/dd  HH:mm";

    private static String FORMAT_SECOND_FULL = "yyyy/MM/dd HH:mm:ss";

    public static String FORMAT_CHINESE_DATE = "yyyy年MM月dd日";

    private static String FORMAT_MONTH_DAY_TIME = "MM-dd  HH:mm";

    public static String FORMAT_DATE = "yyyy/MM/dd";

    public static String FORMAT_RFC_1123 = "EEE,dd MMM yyyy HH:mm:ss 'GMT'";

    public static String FORMAT_ISO_WITH_ZONE = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ";

    public static String FORMAT_EXPIRE = "yyyy-MM-dd 到期";

    /**
     * No time zone is set, so parsing reads the text in the device zone; callers compensate by
     * adding the raw offset. applyPattern changes it for every later user.
     */
    public static SimpleDateFormat ISO_FORMATTER = new SimpleDateFormat(FORMAT_ISO_UTC, Locale.getDefault());

    public static SimpleDateFormat DATE_TIME_FORMATTER = new SimpleDateFormat(FORMAT_SECOND_FULL, Locale.getDefault());

    /**
     * Locale.US lets English weekday and month names parse whatever the device language.
     */
    private static SimpleDateFormat GMT_FORMATTER = new SimpleDateFormat(
            "EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    /**
     * Returns 0 both when parsing fails and when the input is null or empty.
     */
    public static long parseMillisSafe(String datetime) {
        try {
            return parseMillis(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 0 millisecond timestamp equals to 1970-1-1, can be seen as a invalid timestamp
        return 0;
    }

    /**
     * @return timestamp in millis.
     * <p/>
     * 带时区的时间转换
     */
    public static long parseMillis(String datetime) throws ParseException {
        // A null pattern falls back to the ISO pattern, and the device offset is added.
        return parseMillis(datetime, null);
    }

    public static long parseMillis(String datetime, String dateFormat) throws ParseException {
        return parseMillisWithZone(datetime, dateFormat, true);
    }

    /**
     * 正常时间转换
     *
     * @param datetime
     * @param dateFormat
     * @param withDeviceTimeZone
     * @return
     * @throws ParseException
     */
    public static long parseMillisWithZone(String datetime, String dateFormat, boolean withDeviceTimeZone) throws ParseException {
        // Null or empty input yields 0 without touching the formatter.
        if (TextUtils.isEmpty(datetime)) {
            return 0;
        }
        if (!TextUtils.isEmpty(dateFormat)) {
            ISO_FORMATTER.applyPattern(dateFormat);
        } else {
            ISO_FORMATTER.applyPattern(FORMAT_ISO_UTC);
        }
        // The literal 'Z' makes the text parse as device-local time, and adding the raw offset
        // moves it back to the instant the UTC text names. In a UTC+8 zone, text reading 08:00
        // parses to the millis of 00:00 UTC, and adding 8 hours gives 08:00 UTC. The raw offset
        // ignores daylight saving.
        return ISO_FORMATTER.parse(datetime).getTime()
                + (withDeviceTimeZone ? TimeZone.getDefault().getRawOffset() : 0);
    }

    public static Date parseDate(String datetime, String dateFormat) throws ParseException {
        long millis = parseMillis(datetime, dateFormat);
        return new Date(millis);
    }

    /**
     * datetime 无时区 -> 有时区带本地偏差
     *
     * @param datetime
     * @param oldFormat
     * @param newFormat
     * @return
     */
    public static String convertDateFormat(String datetime, @Nullable String oldFormat,
                                           @Nullable String newFormat) {
        if (TextUtils.isEmpty(datetime)) {
            return "";
        }
        // Stays "" when parsing fails; the failure is only logged.
        String time = "";
        try {
            long millis = parseMillis(datetime, oldFormat);
            time = formatMillis(millis, newFormat);
        } catch (ParseException e) {
            LogUtils.d("解析时间格式化错误，解析时间：" + datetime + ", 格式化样式：" + newFormat);
        }
        return time;
    }

    /**
     * GMT-> 2016/11/11 17:22:54
     *
     * @param gmtString
     * @return
     */
    public static String parseGmtToDateTime(String gmtString) {
        String time = null;
        // The zone is set before every parse so the literal GMT text is read as GMT. The result is
        // formatted in the device zone, and null is returned on any failure.
        GMT_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = GMT_FORMATTER.parse(gmtString);
            // Re-applied because the shared formatter may still hold another caller's pattern.
            DATE_TIME_FORMATTER.applyPattern(FORMAT_SECOND_FULL);
            time = DATE_TIME_FORMATTER.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * ISO-UTC -> other format
     *
     * @param datetime
     * @param newFormat
     * @return
     */
    public static String formatToPattern(String datetime, @Nullable String newFormat) {
        return convertDateFormat(datetime, null, newFormat);
    }

    /**
     * @param millis
     * @param newFormat when null, use default format, which is {@link #FORMAT_SECOND_FULL}
     * @return
     */
    public static String formatMillis(long millis, @Nullable String newFormat) {
        // A null or empty pattern selects FORMAT_SECOND_FULL.
        if (!TextUtils.isEmpty(newFormat)) {
            DATE_TIME_FORMATTER.applyPattern(newFormat);
        } else {
            DATE_TIME_FORMATTER.applyPattern(FORMAT_SECOND_FULL);
        }
        return DATE_TIME_FORMATTER.format(new Date(millis));
    }


    public static int toMinutes(Integer mmsecond) {
        if (mmsecond == null) {
            return 0;
        }
        // Integer division truncates, so 119,999 ms gives 1 minute.
        return mmsecond / 60000;
    }

    public static Long toMinutes(Long mmsecond) {
        if (mmsecond == null) {
            return 0L;
        }
        return mmsecond / 60000;
    }


    public static String getMonthString(String datetime) {

        String monthString = "";
        try {
            ISO_FORMATTER.applyPattern(FORMAT_ISO_UTC);
            // The parsed time is shifted by the raw offset, as in parseMillisWithZone.
            long millis = ISO_FORMATTER.parse(datetime).getTime()
                    + TimeZone.getDefault().getRawOffset();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1.
            int mon = calendar.get(Calendar.MONTH) + 1;
            calendar.get(Calendar.DAY_OF_MONTH);
            monthString = mon + "";

        } catch (ParseException e) {
            LogUtils.e("时间解析出错了");
        }
        return monthString;

    }


    public static String getDayString(String datetime) {

        String monthString = "";
        try {
            ISO_FORMATTER.applyPattern(FORMAT_ISO_UTC);
            long millis = ISO_FORMATTER.parse(datetime).getTime()
                    + TimeZone.getDefault().getRawOffset();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            calendar.get(Calendar.YEAR);
            calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Pads to two digits behind a slash: day 5 gives "/05" and day 12 gives "/12".
            if (day < 10) {
                monthString = "/0" + day;
            } else {
                monthString = "/" + day;
            }
        } catch (ParseException e) {
            LogUtils.d("时间解析出错了");
        }
        return monthString;


    }

    /**
     * datetime->local relative date (x分钟前 x小时前 MM/dd yyyy/MM/dd)
     *
     * @param datetime
     * @return
     */
    public static String getRelativeTime(String datetime) {
        String time = "";
        try {
            ISO_FORMATTER.applyPattern(FORMAT_ISO_UTC);
            long millis = ISO_FORMATTER.parse(datetime).getTime()
                    + TimeZone.getDefault().getRawOffset();
            // Positive means the time is in the past; negative means it is in the future.
            long timepass = System.currentTimeMillis() - millis;

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(System.currentTimeMillis());
            int yearnow = calendar.get(Calendar.YEAR);
            int monthnow = calendar.get(Calendar.MONTH);
            int daynow = calendar.get(Calendar.DAY_OF_MONTH);

            // More than 3 minutes ahead skips the relative labels and falls through to date
            // formatting.
            if (timepass < -3 * ONE_MINUTE_MS) {
                // 超前超过3分钟时按日期显示
            } else if (timepass < ONE_MINUTE_MS * 60 && timepass >= -3 * ONE_MINUTE_MS) {
                // Covers from 3 minutes ahead up to an hour ago and never shows less than 1. For
                // example, 150,000 ms gives "2分钟前", while 30 s ago or 2 minutes ahead gives
                // "1分钟前".
                time = (timepass / ONE_MINUTE_MS > 0 ? timepass / ONE_MINUTE_MS : 1) + "分钟前";
                return time;
            } else if (timepass < ONE_DAY_MS &&
                    (yearnow == year && monthnow == month && daynow == day)) {
                // Reached only for times under a day old on the same calendar day. 2.5 hours
                // truncates to 2.
                time = (timepass / ONE_HOUR_MS == 0 ? 1 : timepass / ONE_HOUR_MS) + "小时前";
                return time;
            }
            // Same year shows MM/dd; other years show yyyy/MM/dd.
            if (year == yearnow) {
                time = formatMillis(millis, FORMAT_MONTH_DAY);
            } else {
                time = formatMillis(millis, FORMAT_DATE);
            }
        } catch (ParseException e) {
            LogUtils.d("时间解析出错了");
        }
        return time;
    }

    public static String formatShortDateTime(String datetime) {

        return formatToPattern(datetime, FORMAT_MONTH_DAY_TIME_SHORT);
    }

    /**
     * ISO UTC 时间按给定格式输出
     * 这个是带时区的时间转换
     *
     * @param utc       ISO UTC 时间
     * @param format
     * @return
     */
    public static String reformatIso(String utc, String format) {
        if (utc == null || utc.equals("")) {
            return "";
        }
        try {
            // The ISO pattern is passed explicitly, so this behaves like parseMillis with the
            // device offset.
            long millis = parseMillisWithZone(utc, FORMAT_ISO_UTC, true);
            return formatMillis(millis, format);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * datetime->local relative date (x分钟前 x小时前 HH:mm MM/dd yyyy/MM/dd)
     *
     * @param datetime
     * @return
     */
    public static String getFriendlyTime(String datetime, boolean timeLineInfo) {
        String time = "";
        try {
            long millis = parseMillis(datetime);
            final long now = System.currentTimeMillis();
            long timepass = now - millis;

            // More than an hour in the future shows the full date and minute.
            if (timepass < -ONE_HOUR_MS) {
                time = formatMillis(millis, FORMAT_MINUTE_FULL);
                return time;
            } else if (!timeLineInfo) {
                if (timepass < ONE_HOUR_MS) {
                    long minute = timepass / ONE_MINUTE_MS;
                    return (minute == 0 ? 1 : minute) + "分钟前";
                } else if (timepass < ONE_DAY_MS) {
                    return (timepass / ONE_HOUR_MS == 0 ? 1 : timepass / ONE_HOUR_MS)
                            + "小时前";
                }
            } else {
                if (timepass < ONE_DAY_MS) {
                    time = formatMillis(millis, FORMAT_HOUR_MINUTE);
                    return time;
                }
            }
            // Older times: same year shows month/day (with time in timeline mode); another year
            // shows the full date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            int year = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(now);
            if (year == calendar.get(Calendar.YEAR)) {
                time = timeLineInfo ? formatMillis(millis, FORMAT_DAY_TIME) :
                        formatMillis(millis, FORMAT_MONTH_DAY);
            } else {
                time = timeLineInfo ? formatMillis(millis, FORMAT_MINUTE_FULL) :
                        formatMillis(millis, FORMAT_DATE);
            }
        } catch (ParseException e) {
            LogUtils.d("时间解析出错了");
        }
        return time;
    }

    public static int getMonth(long mmsecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mmsecond);
        // Converts the zero-based Calendar month to 1–12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static String formatMonthDayTime(long millis) {
        return formatMillis(millis, FORMAT_MONTH_DAY_TIME);
    }

    public static int getEpochDay() {
        // Local day number since the epoch: shift by the raw offset, then integer-divide by a day.
        // At 20:00 UTC in a UTC+8 zone, the result is already the next day.
        return (int) ((Calendar.getInstance().getTime().getTime() + TimeZone.getDefault()
                .getRawOffset()) / ONE_DAY_MS);
    }

    /**
     * 查询给出的时间是否在现在之前
     *
     * @param time
     * @return true: before now, false after now
     */
    public static boolean isBeforeNow(String time) {

        // Expects epoch millis as a decimal string; Long.parseLong throws NumberFormatException on
        // anything else. True only when the time is strictly before now.
        long timeT = Long.parseLong(time);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeT);
        Date ddl = cal.getTime();
        Date now = new Date();

        return now.after(ddl);
    }

    public static long getTodayTimestamp(int hour , int min){

        Calendar calH = Calendar.getInstance();
        Date now = new Date();
        calH.setTime(now);

        // Keeps today's date in the device zone and sets the given hour and minute with seconds at
        // 0.
        calH.set(calH.get(Calendar.YEAR),calH.get(Calendar.MONTH),calH.get(Calendar.DATE),hour,min,0);

        return calH.getTimeInMillis();

    }

    /**
     * @return 获取到当前日期
     */
    public static String getCurrentDate() {

        long millis = System.currentTimeMillis();
        return formatMillis(millis, FORMAT_DATE);
    }

    public static String getCurrentYearString() {
        long millis = System.currentTimeMillis();
        return formatMillis(millis, "yyyy");
    }

    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }



    /**
     * 格式化 time到 HH:mm
     * @param time
     * @return
     */
    public static String formatTime(long time){
        return  formatMillis(time, FORMAT_HOUR_MINUTE);

    }

    public static int getHourOfDay(long mmsecond){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mmsecond);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long mmsecond){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mmsecond);
        return calendar.get(Calendar.MINUTE);
    }



    /**
     * 解析到 月/日
     * @param utc
     * @return
     */
    public static String formatDate(String utc) {

        return formatToPattern(utc,FORMAT_MONTH_DAY);
    }

    public static int getDaysSince(String utcTime) {
        long nowMillis = System.currentTimeMillis();
        long timeMillis;
        try {
            timeMillis = parseMillis(utcTime);
        } catch (ParseException e) {
            // -1 signals both a parse failure and a time that lies in the future.
            return -1;
        }

        if (nowMillis < timeMillis) {
            return -1;
        }

        return daysBetween(timeMillis, nowMillis);
    }

    /**
     * Counts calendar-day boundaries in the device zone, not elapsed 24-hour spans. The arguments
     * are ordered first, so the result is never negative. Within one year it is the day-of-year
     * difference. Across years it adds 365 or 366 for each year from the start year up to the year
     * before the end, using the Gregorian leap rule. For example, day 365 of a common year to day
     * 1 of the next gives 1 − 365 + 365 = 1, and 23:00 to 01:00 the next day also gives 1.
     */
    private static int daysBetween(long early, long late) {
        Calendar calst = Calendar.getInstance();
        Calendar caled = Calendar.getInstance();
        if (late > early) {
            calst.setTimeInMillis(early);
            caled.setTimeInMillis(late);
        } else {
            calst.setTimeInMillis(late);
            caled.setTimeInMillis(early);
        }

        int stYear = calst.get(Calendar.YEAR);
        int stDay = calst.get(Calendar.DAY_OF_YEAR);

        int edYear = caled.get(Calendar.YEAR);
        int edDay = caled.get(Calendar.DAY_OF_YEAR);

        // 得到两个日期相差的天数
        int days;
        if (stYear == edYear) {
            days = edDay - stDay;
        } else {
            days = 0;
            int temp = 0;
            for (int i = stYear; i < edYear; i++) {

                if ((i % 4 == 0 && i % 100 != 0) || (i % 400 == 0)) {
                    temp += 366;
                } else {
                    temp += 365;
                }
                // Reassigned on every loop pass; only the value after the last year counts.
                days = (edDay - stDay) + temp;
            }
        }
        return days;

    }

    public static int daysBetweenStrings(String earlyTime, String lateTime) {
        // Stays -1 if either string fails to parse.
        int days = -1;
        try {
            days = daysBetween(parseMillis(earlyTime), parseMillis(lateTime));
        } catch (ParseException e) {
            LogUtils.e("解析时间错误：" + earlyTime + ", " + lateTime);
        }
        return days;
    }

    public static String formatIsoMillis(long millis) {
        // A fresh formatter fixed to UTC writes the instant with the literal Z, which is the
        // reverse of parseMillis.
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_ISO_UTC, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(millis));
    }

    public static boolean isToday(String time) {
        long nowMillis = System.currentTimeMillis();
        long timeMillis;
        try {
            timeMillis = parseMillis(time);
        } catch (ParseException e) {
            return false;
        }
        // Both values are shifted by the raw offset here, so dividing compares local day
        // numbers.
        long offset = TimeZone.getDefault().getRawOffset();
        long days = (nowMillis + offset) / ONE_DAY_MS;
        long targetDays = (timeMillis + offset) / ONE_DAY_MS;
        return days == targetDays;
    }

    /**
     * 今天的时间显示 HH:mm，其他显示 MM/dd  HH:mm
     *
     * @param datetime
     * @return
     */
    public static String formatSmartDate(String datetime) {
        // A parse failure in isToday counts as not today.
        if (isToday(datetime)) {
            return formatToPattern(datetime, FORMAT_HOUR_MINUTE);
        } else {
            return formatToPattern(datetime, FORMAT_DAY_TIME);
        }
    }

    /**
     * include start and end time
     *
     * @param earlyTime
     * @param lateTime
     * @return days between times
     */
    public static int getInclusiveDays(String earlyTime, String lateTime) {
        int days = daysBetweenStrings(earlyTime, lateTime);
        // Counts both ends, so the same day gives 1, and a -1 failure becomes 0.
        return days == -1 ? 0 : days + 1;
    }

    /**
     * 计算距离开始时间有多少天，当获取不到开始时间时返回 0，超过结束时间是返回结束间总天数
     *
     * @param earlyTime
     * @param lateTime
     * @return
     */
    public static int getDaysElapsed(String earlyTime, String lateTime) {
        int inclusiveDays = getInclusiveDays(earlyTime, lateTime);

        try {
            // Both ends are parsed without the offset, and now is moved back by the offset so all
            // three values share the same basis. The result is 0 before the start, the inclusive
            // total after the end, and otherwise the calendar days elapsed since the start.
            long early = parseMillisWithZone(earlyTime, null, false);
            long late = parseMillisWithZone(lateTime, null, false);
            long now = System.currentTimeMillis() - TimeZone.getDefault().getRawOffset();
            if (now < early) {
                return 0;
            }
            if (now > late) {
                return inclusiveDays;
            }
            return daysBetween(early, now);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getServerTime(Context context, long localTime) {
        AccountManager accountManager = AccountManager.getInstance(context);
        String serverTime = accountManager.getSyncTime();
        long timeMills = 0;
        // Before a sync, and when the sync time fails to parse, the device clock is the base;
        // localTime is then added to that base.
        if (!accountManager.isSynced()) {//尚未同步
            timeMills = System.currentTimeMillis();
        } else {
            try {
                timeMills = parseMillis(serverTime);

            } catch (ParseException e) {
                e.printStackTrace();
                timeMills = System.currentTimeMillis();
            }
        }
        // Leaves the shared formatter on the Chinese date pattern until the next call re-applies
        // one.
        DATE_TIME_FORMATTER.applyPattern(FORMAT_CHINESE_DATE);
        return DATE_TIME_FORMATTER.format(new Date(timeMills + localTime));
    }


    /**
     * @param epochDay
     * @return 星期name
     */
    public static String getWeekdayName(int epochDay)
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // ONE_DAY_MS is a long, so the product does not overflow. Calendar then reads the weekday
        // in UTC, where the day number was counted.
        long firstMillis = epochDay*ONE_DAY_MS;
        calendar.setTimeInMillis(firstMillis);
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 through Saturday as 7; any other value yields "".
        switch (dayWeek){
            case 1:return "星期日";
            case 2:return "星期一";
            case 3:return "星期二";
            case 4:return "星期三";
            case 5:return "星期四";
            case 6:return "星期五";
            case 7:return "星期六";
        }
        return "";
    }

    /**
     * @param epochDay
     * @return 获取日期  月/日
     */
    public static String formatMonthDay(int epochDay)
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The int day is promoted to long by the long constant. Read in UTC to match
        // getWeekdayName.
        long firstMillis = epochDay*ONE_DAY_MS;
        calendar.setTimeInMillis(firstMillis);
        return (calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DATE)+"日";
    }

    public static boolean isSameMinute(String datetime, String otherDateTime) {
        try {
            long millis1 = parseMillis(datetime);
            long millis2 = parseMillis(otherDateTime);
            // True when the times are less than 60,000 ms apart, not when they share a clock
            // minute: 10:00:59 and 10:01:30 match. A parse failure returns false.
            if (Math.abs(millis2 - millis1) < ONE_MINUTE_MS) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCurrentChineseDate(){
        // A new formatter in the default locale and zone on each call, so it does not touch the
        // shared formatters.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
    }

    /**
     * 获取截止时间：2015/11/10
     * @return
     */
    public static String getDeadlineText(String ddl) {
        if (ddl == null || ddl.equals("")) {
            return "";
        }
        try {
            // Parses as ISO with the device offset, then formats with a private formatter under
            // the deadline prefix.
            long millis = parseMillisWithZone(ddl, FORMAT_ISO_UTC, true);
            String timeStr = "截止日期：" + new SimpleDateFormat("yyyy/MM/dd").format(new Date(millis));
            return timeStr;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

}
