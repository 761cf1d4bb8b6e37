/*
 * Shows the mobile office web page in a tab, with a progress bar that follows the page load.
 * onViewCreated finds the two views and sets up the WebView through WebViewUtil. It then loads the
 * office address with the login token appended as the identityToken query parameter. The lifecycle
 * overrides pass pause and resume on to the WebView and take it down together with the fragment's
 * view.
 */
package com.bellator.haowawang.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.util.WebViewUtil;

/**
 * 首页“报表”标签（连锁总部管理员和财务）：移动办公首页，用登录 token 作为 identityToken 进入
 */
public class OAFragment extends BaseFragment {

    /**
     * Assigned only in onViewCreated. onResume, onPause and onDestroyView all use it and rely on
     * the view already existing.
     */
    private WebView webview;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oa, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webview = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        WebViewUtil.initWebView(webview);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load is done and the bar is hidden. Any lower value shows the bar at
                // that value, for example 40 draws the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // The token is joined into the query string exactly as returned, with no encoding step.
        webview.loadUrl(UrlConfig.REST_MOBILE_OFFICE + "?identityToken=" + BooleanConfig.getLoginToken(mContext));
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) webview.getParent()).removeView(webview);
        // The WebView has just been detached from its parent. It is destroyed here, before the
        // superclass tears down the rest of the view.
        webview.destroy();
        super.onDestroyView();
    }
}
