package com.bellator.haowawang.util;

import android.content.Context;

import com.bellator.haowawang.data.BooleanConfig;

import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

/**
 * 旺POS终端SDK的初始化：只在旺POS设备上初始化，其余设备不做处理
 */
public class SdkTools {

    private static final String TAG = "SdkTools";

    private SdkTools() {
    }

    public static void initSdk(Context context) {
        if (!BooleanConfig.IS_WPOS(context)) {
            return;
        }
        WeiposImpl.as().init(context, new Weipos.OnInitListener() {
            @Override
            public void onInitOk() {
                LogUtil.d(TAG, "WeiposImpl init ok");
            }

            @Override
            public void onError(String message) {
                LogUtil.e(TAG, "WeiposImpl init error:" + message);
            }

            @Override
            public void onDestroy() {
                LogUtil.d(TAG, "WeiposImpl destroyed");
            }
        });
    }
}
