/*
 * Hosts an app-related web page from "extra_url", with an optional title from "extra_title_name",
 * and reports back to the caller through RESULT_OK. The page reaches the app through a
 * WebAppInterface object exposed to its scripts as "AppModel". The @OnEvent methods are marked ui
 * = true and respond by name to title, back, expired-login and payment-result events. A payment
 * result equal to its success code sets RESULT_OK and reloads the page. Alipay links go to an
 * outside app, and every other link loads in place.
 */
package com.bellator.haowawang.activity.home.apply;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.login.NewLoginActivity;
import com.bellator.haowawang.event.login.LoginOutEvent;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.WebAppInterface;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 应用网页（开通/购买应用、管理页、欢迎页、创业商机等）：打开 "extra_url"，标题为 "extra_title_name"。
 * 网页通过 "AppModel"（WebAppInterface）调起支付、设置标题、返回和报告登录失效；
 * 支付成功后以 RESULT_OK 返回，调用方据此刷新应用列表
 */
public class ApplyWebViewActivity extends BaseActivity {

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.webview)
    WebView webview;
    @InjectView(id = R.id.progressBar)
    ProgressBar progressBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("extra_url");
        String title = getIntent().getStringExtra("extra_title_name");
        // With no title the bar stays empty, which lets onReceivedTitle fill it from the page.
        if (!StringUtils.isEmpty(title)) {
            title_text.setText(title);
        }
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebView();
        // initWebView runs first so the settings, the script interface and both clients are in
        // place for the first page.
        webview.loadUrl(url);
    }

    private void initWebView() {
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop on, so older versions skip this call.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts reach the interface object under the global name "AppModel".
        webview.addJavascriptInterface(new WebAppInterface(this), "AppModel");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 支付宝的 scheme 交给支付宝客户端，其余地址在本页内打开
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // startActivity throws when no app handles the scheme. The exception becomes a
                    // toast, and the URL is still consumed because true is returned.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtil.showToast(mContext, "未检测到支付宝客户端，请安装后重试。");
                    }
                    return true;
                }
                // Links that are not payment links stay in this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 调用方没有给标题时用网页自己的标题
                if (TextUtils.isEmpty(title_text.getText())) {
                    // A title from the caller or from onJsTitle is kept; the page title only fills
                    // an empty bar.
                    title_text.setText(title);
                }
            }
        });
    }

    /**
     * 网页设置标题
     */
    @OnEvent(name = "webview_js_title_result", onBefore = false, ui = true)
    public void onJsTitle(String title) {
        title_text.setText(title);
    }

    /**
     * 网页要求返回：关闭本页，并告诉调用方刷新
     */
    @OnEvent(name = "webview_js_back_result", onBefore = false, ui = true)
    public void onJsBack(String data) {
        // The caller sees RESULT_OK here even when no payment happened.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 网页报告登录已失效：与刷新 token 失败时相同，退出登录并打开登录页
     */
    @OnEvent(name = "webview_js_token_result", onBefore = false, ui = true)
    public void onJsTokenError(String data) {
        // The order is: start the login screen, clear the login state, show the toast, then close
        // this page.
        startActivity(new Intent(mContext, NewLoginActivity.class));
        LoginOutEvent.getInstance().loginOutEvent(mContext);
        ToastUtil.showToast(mContext, "登录已过期,请重新登录");
        finish();
    }

    /**
     * 支付宝支付结果，"9000" 为成功
     */
    @OnEvent(name = "alipay_pay_result", onBefore = false, ui = true)
    public void onAliPayResult(String resultStatus) {
        // The literal goes first, so a null status does not throw and simply counts as failure.
        if ("9000".equals(resultStatus)) {
            onPaySuccess();
        }
    }

    /**
     * 微信支付结果，"0" 为成功
     */
    @OnEvent(name = "weixin_pay_result", onBefore = false, ui = true)
    public void onWeiXinPayResult(String errCode) {
        // "0" is the only success value. Any other code, or null, is ignored without a message.
        if ("0".equals(errCode)) {
            onPaySuccess();
        }
    }

    /**
     * 支付成功后重新加载当前页显示开通结果，返回时调用方刷新应用列表
     */
    private void onPaySuccess() {
        // The result is set before the reload, so leaving this page at any later point still
        // reports success.
        setResult(RESULT_OK);
        webview.reload();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only from the first page.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) webview.getParent()).removeView(webview);
        // The WebView has been detached from its parent. It is destroyed before the activity's own
        // teardown.
        webview.destroy();
        super.onDestroy();
    }
}
