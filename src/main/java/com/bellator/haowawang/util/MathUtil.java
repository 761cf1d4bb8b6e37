package com.bellator.haowawang.util;

import java.math.BigDecimal;

/**
 * 金额计算工具：按位数四舍五入、向上、向下取值
 */
public class MathUtil {

    private MathUtil() {
    }

    /**
     * 四舍五入保留scale位小数
     */
    public static double getBigDecimalScale(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 向上取值保留scale位小数
     */
    public static double ceilConvert(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_CEILING).doubleValue();
    }

    /**
     * 向下取值保留scale位小数
     */
    public static double downConvert(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_FLOOR).doubleValue();
    }

    /**
     * 个位数：整数部分的最后一位，如23.5得3
     */
    public static int getNumbers(double value) {
        long integer = BigDecimal.valueOf(value).longValue();
        return (int) (Math.abs(integer) % 10);
    }

    /**
     * 小数部分，如23.45得0.45
     */
    public static double getDecimalsDigits(double value) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        return decimal.subtract(new BigDecimal(decimal.longValue())).doubleValue();
    }
}
