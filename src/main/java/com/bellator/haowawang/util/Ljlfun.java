package com.bellator.haowawang.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 金额格式与时间显示的公共方法
 */
public class Ljlfun {

    /**
     * 金额格式：保留两位小数
     */
    public static final DecimalFormat moneyDF_F = new DecimalFormat("0.00");

    private Ljlfun() {
    }

    /**
     * 四舍五入到分，返回两位小数的金额文本
     */
    public static String getRounding(double money) {
        return BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 秒级时间戳转为yyyy-MM-dd HH:mm
     */
    public static String getStrTime(String seconds) {
        if (StringUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            long time = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
