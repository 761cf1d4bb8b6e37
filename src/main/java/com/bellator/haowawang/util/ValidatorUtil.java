package com.bellator.haowawang.util;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class ValidatorUtil {

    /** 大陆手机号：1开头、第二位3-9的11位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private ValidatorUtil() {
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 银行预留手机号是否合法（大陆手机号，去掉首尾空白后校验）
     */
    public static boolean isPhoneLegal(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }
}
