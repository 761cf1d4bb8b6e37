/*
 * Static helpers that empty this app's internal and external cache directories while keeping the
 * directories themselves. Both public methods pass their directory to deleteFilesByDirectory,
 * which deletes the contents recursively, depth-first.
 */
package com.bellator.haowawang.activity.home.setting.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存目录
 */
public class WipeCacheUtils {

    private WipeCacheUtils() {
    }

    /**
     * 清除 /data/data/包名/cache 下的内容
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除外部存储上 /Android/data/包名/cache 下的内容，外部存储未挂载时不做处理
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        // listFiles returns null when the directory cannot be read, and the walk then skips this
        // directory.
        if (files == null) {
            return;
        }
        // Each subdirectory is emptied before its own delete call, since File.delete cannot remove
        // a non-empty directory; delete results are ignored, so files that fail to delete remain.
        for (File item : files) {
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }
}
