package com.bellator.haowawang.util;

import java.util.regex.Pattern;

/**
 * 数字格式校验
 */
public class NumberValidationUtils {

    /** 正整数，如 1、+25 */
    private static final Pattern POSITIVE_INTEGER = Pattern.compile("\\+?[1-9]\\d*");
    /** 正小数，如 0.5、12.30 */
    private static final Pattern POSITIVE_DECIMAL = Pattern.compile("\\+?(0\\.\\d*[1-9]\\d*|[1-9]\\d*\\.\\d+)");
    /** 实数：整数或小数，可带正负号 */
    private static final Pattern REAL_NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d+)?|\\.\\d+)");

    private NumberValidationUtils() {
    }

    public static boolean isPositiveInteger(String str) {
        return str != null && POSITIVE_INTEGER.matcher(str).matches();
    }

    public static boolean isPositiveDecimal(String str) {
        return str != null && POSITIVE_DECIMAL.matcher(str).matches();
    }

    /**
     * 正数：正整数或正小数
     */
    public static boolean isPositiveNumber(String str) {
        return isPositiveInteger(str) || isPositiveDecimal(str);
    }

    public static boolean isRealNumber(String str) {
        return str != null && REAL_NUMBER.matcher(str).matches();
    }
}
