/*
 * Opens the page given by the "url" extra in a WebView, shows load progress and uses the page
 * title as the screen title. Links stay in the same WebView, and back steps through the page
 * history before leaving. fileChose and fileChose5, the WebCall methods, store the page's callback
 * and open a system chooser. onActivityResult then passes the chosen Uri, or null, to whichever
 * callback is stored and clears it.
 */
package com.bellator.haowawang.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.listener.WebCall;
import com.bellator.haowawang.util.Htm5WebChromeClient;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 手机OA：打开 "url" 指向的移动办公网页，标题取网页标题。
 * 网页里选择文件时从系统文件选择器取一个文件交回网页
 */
public class OaActivity extends BaseActivity implements WebCall {

    /**
     * 文件选择器的请求码
     */
    private static final int REQUEST_FILE_CHOOSE = 1;

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.webview)
    WebView webview;
    @InjectView(id = R.id.progressBar)
    ProgressBar progressBar;

    /**
     * 同一时间只有一个选择在进行，两种回调只会有一个不为空
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The array-based callback. The single-Uri form is kept in mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadMessage5;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setAllowFileAccess(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, and returning true keeps the system from
                // passing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // This activity is passed to the chrome client and implements WebCall, which carries the
        // two file-choosing methods.
        webview.setWebChromeClient(new Htm5WebChromeClient(this) {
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
                title_text.setText(title);
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void fileChose(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        openFileChooser();
    }

    @Override
    public void fileChose5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessage5 = uploadMsg;
        openFileChooser();
    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type, limited to content that can be opened, shown in a chooser titled "选择文件".
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSE) {
            // 取消时也必须回调一次（传 null），否则网页不能再次选择文件
            Uri result = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
            // Each stored callback is called once and then cleared, so the next request starts
            // with nothing pending.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            if (mUploadMessage5 != null) {
                // The array form gets a one-element array, or null when nothing was chosen. For
                // example, a picked content Uri u becomes {u}.
                mUploadMessage5.onReceiveValue(result == null ? null : new Uri[]{result});
                mUploadMessage5 = null;
            }
        }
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
