/*
 * Shows a web page inside the app with a back-arrow title bar and a progress bar.
 * toWebViewActivity is the shortcut for starting it with a URL and title. onCreate reads the
 * extras, may zero the WebView's top margin, applies WebViewUtil settings, hooks progress updates
 * and loads the URL. The back key walks the page history before closing, and onDestroy detaches
 * and destroys the WebView.
 */
package com.bellator.haowawang.activity.home.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.util.WebViewUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 通用网页：打开 "extra_url"，标题为 "extra_title_name"。
 * "extra_margin_top" 为 false 时网页紧贴标题栏，默认保留布局中的上边距
 */
public class WebViewActivity extends BaseActivity {

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.webview)
    WebView webview;
    @InjectView(id = R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Never sets extra_margin_top, so pages opened this way keep the layout's top margin.
     */
    public static void toWebViewActivity(Context context, String url, String title) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("extra_url", url)
                .putExtra("extra_title_name", title));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("extra_url");
        title_text.setText(intent.getStringExtra("extra_title_name"));
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Because the default is true, the margin changes only when a caller passes false
        // explicitly; layout params that carry no margins are left alone.
        if (!intent.getBooleanExtra("extra_margin_top", true)) {
            ViewGroup.LayoutParams params = webview.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
                webview.setLayoutParams(params);
            }
        }
        // Settings are applied before the chrome client is set and the URL loaded, so the first
        // page already loads with them.
        WebViewUtil.initWebView(webview);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at exactly 100 and reappears for any lower value, so each new
                // navigation shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webview.loadUrl(url);
    }

    /**
     * 返回键先在网页内后退，到第一页后才关闭
     */
    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // 先从父布局移除再销毁，避免 WebView 持有已销毁的窗口
        ((ViewGroup) webview.getParent()).removeView(webview);
        webview.destroy();
        super.onDestroy();
    }
}
