package com.bellator.haowawang.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets文件的复制
 */
public class FileHelper {

    private static final String TAG = "FileHelper";

    private FileHelper() {
    }

    /**
     * 把assets下的目录（含子目录）复制到目标文件夹
     *
     * @param assetsPath assets中的目录，如 "moban"
     * @param destPath   目标文件夹
     */
    public static void copyFolderFromAssets(Context context, String assetsPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetsPath);
            if (names == null || names.length == 0) {
                return;
            }
            File dir = new File(destPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (String name : names) {
                String child = assetsPath + "/" + name;
                File target = new File(dir, name);
                String[] subNames = assets.list(child);
                if (subNames != null && subNames.length > 0) {
                    copyFolderFromAssets(context, child, target.getAbsolutePath());
                } else {
                    copyFileFromAssets(assets, child, target.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFolderFromAssets:" + e.getMessage());
        }
    }

    private static void copyFileFromAssets(AssetManager assets, String assetFile, String destFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetFile);
            File target = new File(destFile);
            if (target.getParentFile() != null && !target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, "copy " + assetFile + ":" + e.getMessage());
            closeQuietly(out);
            if (out != null) {
                new File(destFile).delete();
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
