/*
 * Shows a fixed agreement text. Both the title and the HTML body come from string resources, and
 * the body is loaded into a WebView set up by WebViewUtil, with no network address involved.
 */
package com.bellator.haowawang.activity.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.util.WebViewUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 申请开店的服务协议：协议正文是 HTML 字符串资源，用 WebView 显示
 */
public class WebViewTextActivity extends BaseActivity {

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.webview)
    WebView webview;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText(R.string.open_shop_protocol_title);
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon finishes at once, without stepping through WebView history.
                finish();
            }
        });
        WebViewUtil.initWebView(webview);
        // Base URL and history URL are null; the text is passed as HTML encoded in UTF-8.
        webview.loadDataWithBaseURL(null, getString(R.string.open_shop_protocol_content),
                "text/html", "utf-8", null);
    }
}
