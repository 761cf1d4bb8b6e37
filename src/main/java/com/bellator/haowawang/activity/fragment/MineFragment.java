/*
 * Shows the account page: the user's balance, entries for withdrawal, red packets, settings,
 * management and clearing, and ordering or operations-training web pages that depend on the user's
 * profile. Each time the fragment resumes, getAccountBalance sends an OkHttp request whose reply
 * comes to accountBalanceCall on a background thread. The handler posts the parsing to the UI
 * thread, shows the balance and keeps it in max_money, which the withdraw page later receives.
 * Clicks are routed through onClick, where intranet and admin modes block withdrawal and
 * red-packet actions with a toast.
 */
package com.bellator.haowawang.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.clearsys.ClearSysActivity;
import com.bellator.haowawang.activity.home.redpacket.RedPacketActivity;
import com.bellator.haowawang.activity.home.setting.ManageActivity;
import com.bellator.haowawang.activity.home.setting.SettingsActivity;
import com.bellator.haowawang.activity.home.setting.WebViewActivity;
import com.bellator.haowawang.activity.home.withdraw.WithdrawActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.Util;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import java.io.IOException;
import java.net.URLDecoder;

import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private Activity activity;
    private String tag = "MineFragment";
    private LinearLayout lv_online_order;
    private LinearLayout lv_order_system;
    private LinearLayout lv_get_cash;
    private LinearLayout lv_get_redpacket;
    private RelativeLayout rv_yunyin;
    private TextView tv_oa;
    private TextView tv_clearing_sys;
    /**
     * Raw "data" string from the latest balance reply; null until one arrives, and it is passed
     * unchanged to WithdrawActivity as "max_money".
     */
    private String max_money;
    private TextView mine_money_text;
    private RelativeLayout rv_settings;
    private TextView tv_manager;
    private TextView tv_update_icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * One callback object is reused by every balance request; failures arrive on a background
     * thread, so the dialog and toast are posted to the UI thread.
     */
    private Callback accountBalanceCall = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            handlerAccountBalance(response);
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(activity, "数据获取失败:" + e.getMessage());
                }
            });
        }
    };

    protected void handlerAccountBalance(final Response response) {
        // OkHttp calls back on a background thread, so the body is read here and the parsing and
        // view updates are posted to the UI thread. The response is closed in every case.
        String body = null;
        IOException error = null;
        try {
            body = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            error = e;
        } finally {
            response.close();
        }
        final String jsonStr = body;
        final IOException readError = error;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                if (readError != null) {
                    ToastUtil.showToast(activity, "数据获取失败:" + readError.getMessage());
                    return;
                }
                LogUtil.d(tag, "accountBalanceCall:" + jsonStr);
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                String result = jsonObject.getString("result");
                jsonObject.getString("result_msg");
                max_money = jsonObject.getString("data");
                // Example: {"result":"success","data":"12.50"} shows "￥12.50"; any other result
                // leaves the text unchanged, but max_money still takes the data value.
                if ("success".equalsIgnoreCase(result)) {
                    mine_money_text.setText("￥" + max_money);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_mine, null);
        lv_online_order = (LinearLayout) view.findViewById(R.id.lv_online_order);
        lv_order_system = (LinearLayout) view.findViewById(R.id.lv_order_system);
        mine_money_text = (TextView) view.findViewById(R.id.mine_money_text);
        rv_settings = (RelativeLayout) view.findViewById(R.id.rv_settings);
        tv_manager = (TextView) view.findViewById(R.id.tv_manager);
        tv_update_icon = (TextView) view.findViewById(R.id.tv_update_icon);

        rv_yunyin = (RelativeLayout) view.findViewById(R.id.rv_yunyin);
        lv_get_redpacket = (LinearLayout) view.findViewById(R.id.lv_get_redpacket);
        lv_get_cash = (LinearLayout) view.findViewById(R.id.lv_get_cash);

        tv_oa = (TextView) view.findViewById(R.id.tv_oa);
        tv_clearing_sys = (TextView) view.findViewById(R.id.tv_clearing_sys);

        tv_oa.setOnClickListener(this);
        tv_clearing_sys.setOnClickListener(this);
        tv_manager.setOnClickListener(this);
        rv_settings.setOnClickListener(this);

        // The update badge shows only when a newer version is flagged and the device is not a WPOS
        // terminal.
        if (BooleanConfig.HAS_NEW_VERSION && !BooleanConfig.IS_WPOS(mContext)) {
            tv_update_icon.setVisibility(View.VISIBLE);
        } else {
            tv_update_icon.setVisibility(View.GONE);
        }

        lv_get_redpacket.setOnClickListener(this);
        lv_get_cash.setOnClickListener(this);


        if ("1".equals(userInfo.getIs_show_operate())) {
            rv_yunyin.setVisibility(View.VISIBLE);
            rv_yunyin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            rv_yunyin.setVisibility(View.GONE);
        }

        if ("1".equals(userInfo.getIs_show_operate())) {
            rv_yunyin.setVisibility(View.VISIBLE);
        } else {
            rv_yunyin.setVisibility(View.GONE);
        }
        // A view holds one click listener, so this call replaces the empty one set above; taps
        // then reach onClick, which opens the training page.
        rv_yunyin.setOnClickListener(this);

        // The profile's URL is decoded once and shared by both ordering entries; the app tag "pps"
        // wires up lv_order_system, "jms" wires up lv_online_order, and any other tag sets no
        // listener on either.
        final String url = URLDecoder.decode(userInfo.getCcb_url());
        LogUtil.d(tag, "url:" + url);
        if ("pps".equalsIgnoreCase(userInfo.getCcb_app_tag())) {
            lv_order_system.setVisibility(View.VISIBLE);
            lv_order_system.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.toWebViewActivity(mContext, url, "在线订货");
                }
            });
        } else if ("jms".equalsIgnoreCase(userInfo.getCcb_app_tag())) {
            lv_online_order.setVisibility(View.VISIBLE);
            lv_online_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.toWebViewActivity(mContext, url, "订货系统");
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is fetched on every resume, so it is refreshed after returning from
        // withdrawal or red-packet pages.
        getAccountBalance();
    }

    public void getAccountBalance() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else if (BooleanConfig.isIntrant(mContext) || BooleanConfig.isAdmin(mContext)) {
            return;
        } else {
            // The string names the server method to call, and the reply comes back through
            // accountBalanceCall.
            OkHttpUtilRed.getAccountBalance(mContext, "liquidation.HXEStaffCustomerInfoController.getAccountBalance", accountBalanceCall);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_oa:
                if (BooleanConfig.isIntrant(mContext)) {
                    ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
                } else {
                    Util.getMobLogin(mContext, userInfo);
                }
                break;
            case R.id.tv_clearing_sys:
                ClearSysActivity.toClearSysActivity(mContext, "");
                break;
            case R.id.lv_get_cash:
                if (BooleanConfig.isIntrant(mContext)) {
                    ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
                    return;
                }
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.admin_cannot_support);
                    return;
                }
                // The activity, not the fragment, starts WithdrawActivity, so the result with
                // request code 6 goes to the host activity's onActivityResult; the red-packet
                // entry uses the same code.
                activity.startActivityForResult(new Intent(mContext, WithdrawActivity.class).putExtra("max_money", max_money).putExtra("extra_withdraw_type", "1"), 6);
                break;
            case R.id.tv_manager:
                startActivity(new Intent(mContext, ManageActivity.class));
                break;
            case R.id.lv_get_redpacket:
                if (BooleanConfig.isIntrant(mContext)) {
                    ToastUtil.showToast(getActivity(), R.string.intranet_cannot_support);
                } else if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(getActivity(), R.string.admin_cannot_support);
                } else {
                    activity.startActivityForResult(new Intent(mContext, RedPacketActivity.class), 6);
                }
                break;

            case R.id.rv_yunyin:
                // The training page address ends with the user's root id, and the title is passed
                // for the web view's header.
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("extra_url", "https://api.vendor.example/CFoodFranchisee/operateView/" + userInfo.getRoot_id()).putExtra("extra_title_name", "运营培训"));
                break;
            case R.id.rv_settings:
                startActivity(new Intent(mContext, SettingsActivity.class));
                break;
            default:
                break;
        }
    }

}
