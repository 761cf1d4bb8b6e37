package com.bellator.haowawang.imsdk.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bellator.haowawang.OrderApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天模块的文件工具：把图片存成文件，把 Uri 换成文件路径
 */
public class FileUtil {

    /**
     * 把图片以 PNG 存入应用缓存目录下的 fileName，返回文件路径；图片为空时不写文件
     */
    public static String createFile(Bitmap bitmap, String fileName) {
        return createFileReturnFile(bitmap, fileName).getAbsolutePath();
    }

    public static File createFileReturnFile(Bitmap bitmap, String fileName) {
        File file = new File(getCacheDir(), fileName);
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    /**
     * file:// 或纯路径的 Uri 直接取路径；content:// 的 Uri 从媒体库查文件路径，查不到时返回 null
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (index >= 0) {
                            return cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    private static File getCacheDir() {
        Context context = OrderApplication.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
