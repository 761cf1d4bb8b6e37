package com.bellator.haowawang.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 统计的时间区间：按天、按周（每7天一段）、按月往前推算，时间戳单位为秒
 */
public class CalendarUtil {

    private CalendarUtil() {
    }

    /** 今天零点往前day天 */
    private static Calendar dayStart(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -day);
        return calendar;
    }

    /** 本月1日零点往前month个月 */
    private static Calendar monthStart(int month) {
        Calendar calendar = dayStart(0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -month);
        return calendar;
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * day天前的日期，如 2017-03-08
     */
    public static String getDayString(int day) {
        return format(dayStart(day), "yyyy-MM-dd");
    }

    /** day天前零点 */
    public static long getDayBegin(int day) {
        return dayStart(day).getTimeInMillis() / 1000L;
    }

    /** day天前23:59:59 */
    public static long getDayEnd(int day) {
        return dayStart(day - 1).getTimeInMillis() / 1000L - 1;
    }

    /**
     * 7*week天前的日期，如 03-01
     */
    public static String getWeekString(int week) {
        return format(dayStart(week * 7), "MM-dd");
    }

    /** 7*week天前零点 */
    public static long getWeekBegin(int week) {
        return getDayBegin(week * 7);
    }

    /** 7*week天前23:59:59 */
    public static long getWeekEnd(int week) {
        return getDayEnd(week * 7);
    }

    /**
     * month个月前的年月，如 2017-02
     */
    public static String getMonthString(int month) {
        return format(monthStart(month), "yyyy-MM");
    }

    /** month个月前那个月1日零点 */
    public static long getMonthBegin(int month) {
        return monthStart(month).getTimeInMillis() / 1000L;
    }

    /** month个月前那个月最后一天23:59:59 */
    public static long getMonthEnd(int month) {
        return monthStart(month - 1).getTimeInMillis() / 1000L - 1;
    }

    /**
     * 两个毫秒时间是否在同一年同一月
     */
    public static boolean sameMonth(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }
}
