/*
 * Supply tab fragment that shows one of two views depending on the user's supply role: a native
 * sticky-header list of supply menus, or an embedded web page for the order system. On each resume
 * or un-hide, refreshData either requests role info through CommonTask or, for users with no role,
 * shows the static intro content. The role-info reply arrives at supplierInfoRep, which picks the
 * view and refills beanList, the list the adapter holds. The start button either invites suppliers
 * picked from mobile contacts, with the result returning through onActivityResult, or opens
 * supplier registration. The WebView hands Alipay links and H5 payment URLs to the Alipay SDK.
 */
package com.bellator.haowawang.activity.home.supply.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.supply.SupplyRegisteAcitivity;
import com.bellator.haowawang.activity.home.supply.adapter.SupplyAdapter;
import com.bellator.haowawang.activity.home.supply.data.SupplyBeanRep;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.SupplierBeanReq;
import com.bellator.haowawang.imsdk.activity.ChooseMobFriendActivity;
import com.bellator.haowawang.imsdk.model.MobileFriendInfo;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.WebAppInterface;
import com.bellator.haowawang.view.CustomStickyHeaderListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class PurchaseFragment extends BaseFragment implements View.OnClickListener {

    private SupplyAdapter supplyAdapter;

    /**
     * Wraps the WebView and its progress bar; it is shown only when supplierInfoRep routes the
     * user to the order-system page.
     */
    private FrameLayout web_content;
    private WebView webview;
    private ProgressBar progressBar;

    /**
     * Intro content that is visible only to users with none of the bind, partner or supplier
     * roles.
     */
    private ScrollView main_content;

    private CustomStickyHeaderListView supply_list;

    /**
     * Links the contact-picker launch in onClick to the result check in onActivityResult.
     */
    private final int CHOOSE_MOBILE_REQ_CODE = 100;

    /**
     * Owned by the fragment and shared with supplyAdapter; supplierInfoRep replaces its contents
     * in place, so the adapter keeps the same list reference.
     */
    private ArrayList<SupplyBeanRep.DataBean.MenuBean> beanList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView assigns the views that initWebView and initMainData dereference.
        initView(view);
        initWebView();
        initMainData();

    }

    private void initMainData() {
        supplyAdapter = new SupplyAdapter(mContext, beanList);
        supply_list.setAdapter(supplyAdapter);
    }

    private void initView(View view) {
        web_content = (FrameLayout) view.findViewById(R.id.web_content);
        webview = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        main_content = (ScrollView) view.findViewById(R.id.main_content);

        supply_list = (CustomStickyHeaderListView) view.findViewById(R.id.supply_list);

        Button start_apply = (Button) view.findViewById(R.id.start_apply);
        // The button label and onClick branch on the same isBind check, so the text matches what a
        // tap does.
        if (BooleanConfig.isBind(mContext)) {
            start_apply.setText("邀请我的供应商加入");
        } else {
            start_apply.setText("申请成为供应商");
        }

        start_apply.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the role state is re-read each time the fragment comes back to
        // the foreground.
        refreshData();
        if (webview != null) {
            // resumeTimers acts on the JavaScript timers of all WebViews in the process, not just
            // this one.
            webview.resumeTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.loadUrl("about:blank");
            webview.stopLoading();
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.destroy();
            // Cleared so that the null checks in onResume and here skip a destroyed WebView.
            webview = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onResume, so refreshing on un-hide keeps the role
        // views current when switching tabs.
        if (!hidden) {
            refreshData();
        }
    }

    private void refreshData() {
        // Any one of the three roles triggers the server lookup, and the choice of view then waits
        // for the merchant_supplier_role_info reply.
        if (BooleanConfig.isBind(mContext) || BooleanConfig.isPartner(mContext) || BooleanConfig.isSupplier(mContext)) {
            CommonTask.getSupplyRoleInfo(mContext);
        } else {
            // With no role, the intro and the list are shown without any request, and the list
            // keeps whatever beanList already holds.
            main_content.setVisibility(View.VISIBLE);
            web_content.setVisibility(View.GONE);
            supply_list.setVisibility(View.VISIBLE);
        }
    }

    private void initWebView() {
        WebSettings seting = webview.getSettings();
        // JavaScript must be enabled for page scripts to call the AppModel bridge registered
        // below.
        seting.setJavaScriptEnabled(true);
        seting.setDomStorageEnabled(true);
        seting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        seting.setUseWideViewPort(true);
        seting.setLoadWithOverviewMode(true);
        seting.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources; this setting
            // exists only from Lollipop onward.
            seting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The public methods of WebAppInterface become callable from page scripts as
        // window.AppModel.
        webview.addJavascriptInterface(new WebAppInterface(mContext), "AppModel");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Alipay scheme links go to the system as VIEW intents so that the installed
                // Alipay app opens them; returning true stops the WebView from trying to load the
                // scheme itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        mContext.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.startsWith("https:")) {
                    // For HTTPS URLs, the Alipay SDK checks whether the page is an H5 payment it
                    // can take over; if it is, the SDK runs the payment and calls back with a
                    // return URL.
                    PayTask task = new PayTask(getActivity());
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            final String url = result.getReturnUrl();
                            if (!TextUtils.isEmpty(url)) {
                                // The return page is posted through runOnUiThread because the SDK
                                // callback is not assumed to run on the UI thread; an empty return
                                // URL leaves the page unchanged.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(url);
                                    }
                                });
                            }
                        }
                    });
                    // A URL the SDK does not intercept loads in this WebView; an intercepted one
                    // reloads the current page while the SDK handles the payment.
                    if (!isIntercepted) {
                        view.loadUrl(url);
                    } else {
                        view.reload();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels that load instead of proceeding.
                handler.cancel();
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and appears again with the current value on the next load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (BooleanConfig.isBind(mContext)) {
            startActivityForResult(new Intent(mContext, ChooseMobFriendActivity.class), CHOOSE_MOBILE_REQ_CODE);
        } else {
            startActivity(new Intent(mContext, SupplyRegisteAcitivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_MOBILE_REQ_CODE && resultCode == Activity.RESULT_OK) {
            // The picker returns the selected contacts as a serializable list under "selectList";
            // a missing or empty list sends nothing.
            List<MobileFriendInfo> selectList = (List<MobileFriendInfo>) data.getSerializableExtra("selectList");
            if (selectList != null && selectList.size() > 0) {
                SupplierBeanReq supplierBeanReq = new SupplierBeanReq();
                // The request body holds the login token plus one entry per selected contact
                // carrying only the phone number; for example, picking two contacts gives a
                // supplier array of two mobile objects.
                supplierBeanReq.setToken(BooleanConfig.getLoginToken(mContext));

                ArrayList<SupplierBeanReq.MobileInfoBean> arrayList = new ArrayList<>();
                for (MobileFriendInfo info : selectList) {
                    SupplierBeanReq.MobileInfoBean mobileInfoBean = new SupplierBeanReq.MobileInfoBean();
                    mobileInfoBean.setMobile(info.getPhone());
                    arrayList.add(mobileInfoBean);
                }

                supplierBeanReq.setSupplier(arrayList);

                CommonTask.invitingSupplier(mContext, FastJsonUtil.toJsonObject(supplierBeanReq));
            }
        }
    }

    @OnEvent(name = "merchant_supplierapply", onBefore = false, ui = true)
    public void supplierApplyRep(String result) {
        // Empty responses are ignored; otherwise the result flag chooses between a thank-you toast
        // and the server's message.
        if (!StringUtils.isEmpty(result)) {
            MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
            if (msgBaseResult.isResult()) {
                ToastUtil.showToast(mContext, "感谢您的申请，稍后客户经理与您联系！");
            } else {
                ToastUtil.showToast(getActivity(), msgBaseResult.getMsg());
            }
        }
    }

    @OnEvent(name = "merchant_recommend_supplier", onBefore = false, ui = true)
    public void recommondSupplierRep(String result) {
        // Same flow as supplierApplyRep, with an invitation-sent toast on success.
        if (!StringUtils.isEmpty(result)) {
            MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
            if (msgBaseResult.isResult()) {
                ToastUtil.showToast(mContext, "已成功发送邀请");
            } else {
                ToastUtil.showToast(getActivity(), msgBaseResult.getMsg());
            }
        }
    }

    @OnEvent(name = "merchant_supplier_role_info", onBefore = false, ui = true)
    public void supplierInfoRep(String result) {
        if (!StringUtils.isEmpty(result)) {
            // The response is parsed first only for the result flag and message, then again as
            // SupplyBeanRep for the role data.
            MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
            if (msgBaseResult.isResult()) {
                SupplyBeanRep supplyBeanRep = FastJsonUtil.model(result, SupplyBeanRep.class);
                SupplyBeanRep.DataBean data = supplyBeanRep.getData();

                // The web branch is taken only when the haveSupplier status is positive and the
                // haveOrder status is zero or below. For example, supplier 1 and order 0 shows the
                // web page, while supplier 1 and order 1, or supplier 0, shows the menu list.
                if (data.getHaveSupplier().getStatus() > 0 && data.getHaveOrder().getStatus() <= 0) {
                    //该用户有供应商或者合伙人，但是没有录入订货系统
                    String url = data.getHaveOrder().getUrl();
                    if (!StringUtils.isEmpty(url)) {
                        // The order page receives the login token as a query parameter, and url is
                        // treated as a path under the base address.
                        String webUrl = "https://api.supply.example/" + url + "?token=" + BooleanConfig.getLoginToken(mContext);
                        webview.loadUrl(webUrl);
                    }

                    // The web container is shown even when url was empty; in that case the WebView
                    // keeps whatever it last loaded.
                    web_content.setVisibility(View.VISIBLE);
                    main_content.setVisibility(View.GONE);
                    supply_list.setVisibility(View.GONE);
                } else {
                    web_content.setVisibility(View.GONE);
                    // main_content is hidden in both role branches and becomes visible only
                    // through the no-role path in refreshData.
                    main_content.setVisibility(View.GONE);
                    supply_list.setVisibility(View.VISIBLE);

                    List<SupplyBeanRep.DataBean.MenuBean> menu = data.getMenu();
                    // Cleared and refilled in place before notifyDataSetChanged, because the
                    // adapter holds this same list.
                    beanList.clear();
                    beanList.addAll(menu);
                    supplyAdapter.notifyDataSetChanged();
                }
            } else {
                // On failure only the server message is shown, and the visible views stay as they
                // were.
                ToastUtil.showToast(getActivity(), msgBaseResult.getMsg());
            }
        }
    }
}
