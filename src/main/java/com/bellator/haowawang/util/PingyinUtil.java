package com.bellator.haowawang.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音，用于按首字母排序和索引（使用系统ICU的Han-Latin转换）
 */
public class PingyinUtil {

    private static final String TAG = "PingyinUtil";

    private static Transliterator sTransliterator;

    private PingyinUtil() {
    }

    private static synchronized String toPinyin(String text) {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator.transliterate(text);
    }

    /**
     * 取第一个字的拼音首字母：汉字取拼音首字母（小写），字母原样返回，其他字符返回该字符本身，空串返回空串
     */
    public static String getPinYinFirstLetter(String str) {
        if (str == null) {
            return "";
        }
        String text = str.trim();
        if (text.length() == 0) {
            return "";
        }
        int first = text.codePointAt(0);
        String firstChar = new String(Character.toChars(first));
        if (Character.UnicodeScript.of(first) != Character.UnicodeScript.HAN) {
            return firstChar;
        }
        try {
            String pinyin = toPinyin(firstChar).trim();
            if (pinyin.length() > 0) {
                return pinyin.substring(0, 1);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getPinYinFirstLetter:" + e.getMessage());
        }
        return firstChar;
    }
}
