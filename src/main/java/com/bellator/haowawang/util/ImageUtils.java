package com.bellator.haowawang.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bellator.haowawang.activity.home.shopvisiter.VideoThumbnail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 图片工具：保存到存储卡、Uri转路径、视频缩略图
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /** MediaStore.Video.Thumbnails.MINI_KIND 的最大边长 */
    private static final int MINI_KIND_MAX_SIDE = 512;
    /** MediaStore.Video.Thumbnails.MICRO_KIND 的边长 */
    private static final int MICRO_KIND_SIDE = 96;

    private ImageUtils() {
    }

    /**
     * 把图片写到filePath（.png按PNG，其余按JPEG），并通知媒体库扫描
     */
    public static void saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality)
            throws IOException {
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        if (context != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    /**
     * Uri对应的文件路径：file直接取路径，content从媒体库查询
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getRealFilePath:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return data;
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * 在后台取视频（本地路径或网络地址）的第一帧作为缩略图，结果在主线程回调，取不到时为null
     *
     * @param kind MediaStore.Video.Thumbnails.MINI_KIND(1) 或 MICRO_KIND(3)
     */
    public static void createVideoThumbnail(final String url, final int kind, final VideoThumbnail callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPoolUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        retriever.setDataSource(url, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(url);
                    }
                    bitmap = retriever.getFrameAtTime();
                } catch (Exception e) {
                    LogUtil.e(TAG, "createVideoThumbnail:" + e.getMessage());
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                if (bitmap != null) {
                    if (kind == MediaStore.Video.Thumbnails.MICRO_KIND) {
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, MICRO_KIND_SIDE, MICRO_KIND_SIDE,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    } else {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int max = Math.max(width, height);
                        if (max > MINI_KIND_MAX_SIDE) {
                            float scale = MINI_KIND_MAX_SIDE / (float) max;
                            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scale * width),
                                    Math.round(scale * height), true);
                        }
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.getVideoThumbnail(result);
                        }
                    }
                });
            }
        });
    }
}
