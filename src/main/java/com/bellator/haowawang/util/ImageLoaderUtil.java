package com.bellator.haowawang.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载：基于Universal Image Loader，带内存与磁盘缓存
 */
public class ImageLoaderUtil {

    private ImageLoaderUtil() {
    }

    private static DisplayImageOptions.Builder baseOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 显示图片（http://、file://、drawable:// 等地址）
     */
    public static void disPlay(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, baseOptions().build());
    }

    /**
     * 显示图片，加载中、地址为空或失败时显示defaultRes
     */
    public static void disPlay(String url, ImageView imageView, int defaultRes, ImageLoadingListener listener) {
        DisplayImageOptions options = baseOptions()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * 显示圆角图片
     *
     * @param cornerRadiusPixels 圆角半径（像素）
     */
    public static void disPlayRounded(String url, ImageView imageView, int defaultRes, int cornerRadiusPixels,
                                      ImageLoadingListener listener) {
        DisplayImageOptions options = baseOptions()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }
}
