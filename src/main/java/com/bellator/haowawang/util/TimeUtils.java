package com.bellator.haowawang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与时间戳转换
 */
public class TimeUtils {

    private static final SimpleDateFormat DEFAULT_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMAT_DATE =
            new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private TimeUtils() {
    }

    /**
     * 毫秒时间按指定格式输出
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        synchronized (dateFormat) {
            return dateFormat.format(new Date(timeInMillis));
        }
    }

    /**
     * 毫秒时间，格式yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    /**
     * 毫秒时间，格式yyyy-MM-dd HH:mm
     */
    public static String getDateToString(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeInMillis));
    }

    /**
     * 毫秒时间，格式yyyy/MM/dd
     */
    public static String getDateAndInclinedSplit(long timeInMillis) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date(timeInMillis));
    }

    /**
     * 秒级时间戳文本转为毫秒，无法解析时返回0
     */
    public static long convertLongTimestamps(String seconds) {
        if (StringUtils.isEmpty(seconds)) {
            return 0L;
        }
        try {
            return Long.parseLong(seconds.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * getTime格式（yyyy-MM-dd HH:mm:ss）的时间文本转为秒级时间戳，无法解析时返回0
     */
    public static long convertTimestamps(String time) {
        if (StringUtils.isEmpty(time)) {
            return 0L;
        }
        try {
            synchronized (DEFAULT_DATE_FORMAT) {
                return DEFAULT_DATE_FORMAT.parse(time).getTime() / 1000L;
            }
        } catch (ParseException e) {
            return 0L;
        }
    }
}
