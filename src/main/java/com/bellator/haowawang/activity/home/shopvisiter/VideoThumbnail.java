/*
 * Callback interface for delivering a video thumbnail as a Bitmap.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.graphics.Bitmap;

/*
* 获取视频缩略图回调
* */
public interface VideoThumbnail {
    void getVideoThumbnail(Bitmap bitmap);
}
