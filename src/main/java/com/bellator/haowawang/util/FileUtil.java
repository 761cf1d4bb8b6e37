package com.bellator.haowawang.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 文件名与存储卡相关的工具
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 取文件路径的扩展名（不含点），没有扩展名时返回空串
     */
    public static String getFileFormat(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return "";
        }
        int point = fileName.lastIndexOf('.');
        int separator = fileName.lastIndexOf('/');
        if (point < 0 || point < separator || point == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(point + 1);
    }

    /**
     * 是否装有外置SD卡（系统环境变量中有SECONDARY_STORAGE）
     */
    public static boolean checkExternalSDExists() {
        Map<String, String> env = System.getenv();
        return env.containsKey("SECONDARY_STORAGE");
    }

    /**
     * 以当前时间命名的文件名：前缀 + yyyyMMddHHmmss + 后缀
     */
    public static String getFileNameBySuffix(String prefix, String suffix) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        return prefix + time + suffix;
    }
}
