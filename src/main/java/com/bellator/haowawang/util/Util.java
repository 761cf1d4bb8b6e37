package com.bellator.haowawang.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bellator.haowawang.activity.home.OaActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * 手机办公登录及微信分享用的图片转换
 */
public class Util {

    private static final String TAG = "Util";

    private Util() {
    }

    /**
     * 图片转为PNG字节数组
     *
     * @param needRecycle 转换后是否回收图片
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "bmpToByteArray:" + e.getMessage());
        }
        return result;
    }

    /**
     * 手机办公(OA)登录：以当前员工登录（rest/AndroidApp/mobLogin），成功后打开手机办公页面
     *
     * @param userInfo 当前员工，为null时取本地保存的登录信息
     */
    public static void getMobLogin(final Context context, UserInfo userInfo) {
        final UserInfo user = userInfo != null ? userInfo
                : (UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, "");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                DialogUtil.showDialog(context, "加载中...");
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new TokenMap(context);
                if (user != null) {
                    map.put("master_id", user.getMaster_id());
                    map.put("worker_num", user.getWorker_num());
                }
                return OkHttpUtil.okHttpPost2(UrlConfig.rest_AndroidApp_mobLogin, map);
            }

            @Override
            protected void onPostExecute(String result) {
                DialogUtil.dismissDialog();
                LogUtil.d(TAG, "getMobLogin:" + result);
                MsgBaseResult msgBaseResult = null;
                if (!StringUtils.isEmpty(result)) {
                    try {
                        msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "getMobLogin:" + e.getMessage());
                    }
                }
                if (msgBaseResult != null && msgBaseResult.isResult()) {
                    String url = UrlConfig.REST_MOBILE_OFFICE + "?identityToken="
                            + BooleanConfig.getLoginToken(context);
                    context.startActivity(new Intent(context, OaActivity.class).putExtra("url", url));
                } else {
                    ToastUtil.showToast(context, msgBaseResult == null ? "登录失败，请稍后重试" : msgBaseResult.getMsg());
                }
            }
        }.execute();
    }
}
