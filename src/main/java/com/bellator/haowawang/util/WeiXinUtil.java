package com.bellator.haowawang.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享图片
 */
public class WeiXinUtil {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private final IWXAPI api;

    public WeiXinUtil(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
    }

    /**
     * 分享图片到微信
     *
     * @param thumbWidth  缩略图宽
     * @param thumbHeight 缩略图高
     * @param scene       SendMessageToWX.Req.WXSceneSession(0) 好友 / WXSceneTimeline(1) 朋友圈
     */
    public void sharePicToWeixin(Context context, Bitmap bitmap, int thumbWidth, int thumbHeight, int scene) {
        if (bitmap == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
        // 缩略图与原图为同一对象时不能回收
        msg.thumbData = Util.bmpToByteArray(thumbBmp, thumbBmp != bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
