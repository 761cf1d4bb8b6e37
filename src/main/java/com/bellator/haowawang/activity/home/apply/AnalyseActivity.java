/*
 * Reuses OaActivity for customer analysis by writing the mobile office address into the "url"
 * extra, with the login token as identityToken.
 */
package com.bellator.haowawang.activity.home.apply;

import android.content.Intent;
import android.os.Bundle;

import com.bellator.haowawang.activity.home.OaActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.UrlConfig;

/**
 * 顾客分析：移动办公网页中的报表，用登录 token 作为 identityToken 进入
 */
public class AnalyseActivity extends OaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 调用方不传地址，在页面加载前补上移动办公首页地址
        Intent intent = getIntent();
        intent.putExtra("url", UrlConfig.REST_MOBILE_OFFICE + "?identityToken="
                + BooleanConfig.getLoginToken(this));
        // Must come after putExtra, because the superclass reads "url" during its onCreate.
        super.onCreate(savedInstanceState);
    }
}
