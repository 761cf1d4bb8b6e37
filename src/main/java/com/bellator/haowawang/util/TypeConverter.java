package com.bellator.haowawang.util;

import java.math.BigDecimal;

public class TypeConverter {

    /**
     * 字符串转整型
     *
     * @param str 原字符串
     * @return 转换后的数值
     */
    public static int stringToInt(String str) {
        return stringToInt(str, 0);
    }

    /**
     * 字符串转整型
     *
     * @param str          原字符串
     * @param defaultValue 默认值
     * @return 转换后的数值
     */
    public static int stringToInt(String str, int defaultValue) {
        // Any failure returns defaultValue: null, "", "12.5", " 12" with a space, or a value past
        // the int range such as "2147483648".
        int value = defaultValue;
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 字符串转双精度
     *
     * @param str 原字符串
     * @return 转换后的数值
     */
    public static double stringToDouble(String str) {
        return stringToDouble(str, 0);
    }

    /**
     * 字符串转双精度
     *
     * @param str          原字符串
     * @param defaultValue 默认值
     * @return 转换后的数值
     */
    public static double stringToDouble(String str, double defaultValue) {
        double value = defaultValue;
        try {

            // BigDecimal accepts "1e3" as 1000.0 but rejects "NaN", "Infinity" and surrounding
            // spaces, which then give defaultValue. Values past the double range come out as
            // infinity.
            BigDecimal decimal = new BigDecimal(str);
            value = decimal.doubleValue();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 字符串转长整型
     *
     * @param str 原字符串
     * @return 转换后的数值
     */
    public static long stringToLong(String str) {
        return stringToLong(str, 0);
    }

    /**
     * 字符串转长整型
     *
     * @param str          原字符串
     * @param defaultValue 默认值
     * @return 转换后的数值
     */
    public static long stringToLong(String str, long defaultValue) {
        long value = defaultValue;
        try {
            // "9223372036854775808" overflows long and yields defaultValue.
            value = Long.parseLong(str);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 整型转字符串
     *
     * @param value 整数
     * @return 字符串
     */
    public static String intToString(int value) {
        return "" + value;
    }

    /**
     * 双精度转字符串
     *
     * @return 字符串
     */
    public static String doubleToString(double value) {
        // Uses Java's double formatting, e.g. 1.0 gives "1.0" and 1e7 gives "1.0E7".
        return "" + value;
    }

    /**
     * 长整型转字符串
     *
     * @param value 整数
     * @return 字符串
     */
    public static String longToString(long value) {
        return "" + value;
    }
}
