/*
 * Diagnoses two links in turn and shows each outcome: a LAN socket probe to the cash register
 * host, then an outside-network check. onCreate either starts the probe in checkIntranet (when
 * BooleanConfig.isWindows holds) or marks the LAN stage failed at once. checkIntranetOk and
 * checkIntranetFailed both end by calling checkOuterNet, which waits three seconds and then asks
 * NetCheckUtil to check. The answer comes back as the "event_checknet_finished" event, and
 * reciveCheckPcWorkManOnline applies it and decides on the retry row from the shared flags
 * IsIntranetOk and IsOutNetOk. A retry resets the views and runs the whole chain again from the
 * LAN probe.
 */
package com.bellator.haowawang.activity.home.setting;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.service.AndroidClient;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.network.NetCheckUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

public class NetCheckActivity extends BaseActivity {
    private String TAG = "NetCheckActivity";
    @InjectView(id = R.id.net_retry_layout)
    LinearLayout net_retry_layout;
    @InjectView(id = R.id.net_check_retry)
    Button net_check_retry;
    @InjectView(id = R.id.intranet_connect_result)
    TextView intranet_connect_result;
    @InjectView(id = R.id.outside_connect_result)
    TextView outside_connect_result;
    @InjectView(id = R.id.intranet_connect_state)
    ImageView intranet_connect_state;
    @InjectView(id = R.id.outside_connect_state)
    ImageView outside_connect_state;
    @InjectView(id = R.id.window_client_ip)
    TextView window_client_ip;
    @InjectView(id = R.id.local_client_ip)
    TextView local_client_ip;
    @InjectView(id = R.id.net_check_tip1)
    TextView net_check_tip1;
    @InjectView(id = R.id.net_check_tip2)
    TextView net_check_tip2;
    @InjectView(id = R.id.net_check_tip3)
    TextView net_check_tip3;
    @InjectView(id = R.id.lv_intranet_result)
    LinearLayout lv_intranet_result;
    @InjectView(id = R.id.icon_1)
    ImageView icon1;
    @InjectView(id = R.id.icon_2)
    ImageView icon2;
    @InjectView(id = R.id.outside_connect_tip)
    TextView outside_connect_tip;
    @InjectView(id = R.id.lv_outside_layout)
    LinearLayout lv_outside_layout;
    @InjectView(id = R.id.rv_outside_layout)
    RelativeLayout rv_outside_layout;
    @InjectView(id = R.id.fl_intranet)
    FrameLayout fl_intranet;
    @InjectView(id = R.id.fl_outside)
    FrameLayout fl_outside;
    @InjectView(id = R.id.indicator_intranet)
    AVLoadingIndicatorView indicator_intranet;
    @InjectView(id = R.id.indicator_outside)
    AVLoadingIndicatorView indicator_outside;
    @InjectView(id = R.id.indicator_intranet_circle)
    AVLoadingIndicatorView indicator_intranet_circle;
    @InjectView(id = R.id.indicator_outside_circle)
    AVLoadingIndicatorView indicator_outside_circle;
    @InjectView(id = R.id.img_waiwang)
    ImageView img_waiwang;
    @InjectView(id = R.id.img_neirongn)
    ImageView img_neirongn;
    @InjectView(id = R.id.local_lan_ip)
    TextView local_lan_ip;
    @InjectView(id = R.id.check_net_finished)
    TextView check_net_finished;

    /**
     * Set by the two LAN result methods and read only when the outside result arrives, to decide
     * whether the retry row appears.
     */
    private boolean IsIntranetOk;
    /**
     * Written only by checkOuterNetOk and checkOuterNetFailed, each just before the retry decision
     * reads it.
     */
    private boolean IsOutNetOk;
    /**
     * Set in onDestroy and checked by the posted LAN result, since the socket probe can still be
     * running after the screen is gone.
     */
    private boolean destroyed;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_net_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //执行网络采样
        if (NetworkUtils.isNetworkAvailable()) {
            //是否为收银机
            if (BooleanConfig.isWindows(mContext)) {
                checkIntranet();
            } else {
                // Devices that fail the isWindows check never probe the LAN here; they go straight
                // to the failed LAN state, which still runs the outside check.
                checkIntranetFailed();
            }
        } else {
            // With no network only this toast is shown, neither stage runs, and no retry row
            // appears.
            ToastUtil.showToast(this, R.string.tip_nonet);
        }
    }

    /**
     * Shows the intranet spinners and both IPs, then probes the cash register host's LAN socket
     * (AndroidClient's port) off the main thread; its result calls checkIntranetOk or
     * checkIntranetFailed.
     */
    private void checkIntranet() {
        indicator_intranet.setVisibility(View.VISIBLE);
        indicator_outside.setVisibility(View.GONE);
        indicator_intranet_circle.setVisibility(View.VISIBLE);
        window_client_ip.setText("收银主机ip:" + userinfo.getIntranet_ip());
        // Falls back to a fixed failure text when getPhoneIp returns an empty value.
        String local_ip = StringUtils.isEmpty(StringUtils.getPhoneIp()) ? "获取IP失败" : StringUtils.getPhoneIp();
        local_client_ip.setText("本机ip:"+local_ip);
        intranet_connect_result.setText(R.string.net_check_tip10);
        final String host = Uri.parse(userinfo.getIntranet_ip()).getHost();
        // The socket probe blocks, so it runs on its own thread and only the boolean result
        // crosses back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 没有收银主机 ip（未绑定）时不连
                final boolean intranetOk = host != null && AndroidClient.isAndroidLan(host);
                // Views are touched only in this runnable posted through handler, never from the
                // worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (intranetOk) {
                            checkIntranetOk();
                        } else {
                            checkIntranetFailed();
                        }
                    }
                });
            }
        }).start();
    }

    public void checkIntranetOk() {
        IsIntranetOk = true;
        // The LAN spinners give way to the result icon, and the outside spinner is shown before
        // the outside check starts.
        indicator_intranet.setVisibility(View.GONE);
        indicator_intranet_circle.setVisibility(View.GONE);
        fl_intranet.setVisibility(View.VISIBLE);
        icon1.setImageResource(R.drawable.icon_suss);
        indicator_outside.setVisibility(View.VISIBLE);
        intranet_connect_result.setText(R.string.net_check_tip4);
        intranet_connect_state.setVisibility(View.VISIBLE);
        intranet_connect_state.setImageResource(R.drawable.icon_suss);
        img_neirongn.setImageResource(R.drawable.icon_neirong_on);
        //加载外网检查布局
        lv_outside_layout.setVisibility(View.VISIBLE);
        // The troubleshooting tips belong to a failed LAN probe and stay hidden on success.
        net_check_tip1.setVisibility(View.GONE);
        net_check_tip2.setVisibility(View.GONE);
        net_check_tip3.setVisibility(View.GONE);
        checkOuterNet();
    }

    private void checkOuterNet() {
        indicator_outside_circle.setVisibility(View.VISIBLE);
        outside_connect_result.setVisibility(View.VISIBLE);
        outside_connect_result.setText(R.string.net_check_tip11);
        // The check waits three seconds; delay is the same object onDestroy removes, so leaving
        // the screen within that window cancels the check.
        handler.postDelayed(delay, 3000);
    }

    /**
     * Kept in a field so removeCallbacks in onDestroy can match the exact instance that was
     * posted.
     */
    private Runnable delay = new Runnable() {
        @Override
        public void run() {
            NetCheckUtil.getNetCheckUtil(getApplicationContext()).checkOutNet();
        }
    };

    /**
     * Every path of NetCheckUtil.checkOutNet ends here: the outside network is reached when the
     * logged-in long connection (workman, else xmpp) found the PC online.
     */
    @OnEvent(name = "event_checknet_finished", onBefore = false, ui = true)
    public void onCheckOutNetFinished() {
        NetCheckUtil netCheck = NetCheckUtil.getNetCheckUtil(getApplicationContext());
        // A Response is built only to reuse reciveCheckPcWorkManOnline's parameter; just its
        // success flag is filled.
        Response response = new Response();
        // && binds tighter than ||, so this reads (workman online and IS_WORKMAN) or (xmpp online
        // and IS_XMPP). Example: workman online but IS_WORKMAN false, with IS_XMPP true and xmpp
        // offline, gives false.
        response.success = netCheck.checkWorkManMe() && BooleanConfig.IS_WORKMAN
                || netCheck.checkXmppMe() && BooleanConfig.IS_XMPP;
        reciveCheckPcWorkManOnline(response);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // This only drops the delayed start of the outside check if it is still queued.
        handler.removeCallbacks(delay);
    }

    /**
     * Also the direct path from onCreate for devices that skip the probe; IsIntranetOk stays false
     * and the outside check still runs.
     */
    public void checkIntranetFailed() {
        IsIntranetOk = false;
        indicator_intranet.setVisibility(View.GONE);
        indicator_intranet_circle.setVisibility(View.GONE);
        fl_intranet.setVisibility(View.VISIBLE);
        icon1.setImageResource(R.drawable.icon_lose);
        indicator_outside.setVisibility(View.VISIBLE);
        intranet_connect_result.setText(R.string.net_check_tip6);
        intranet_connect_state.setVisibility(View.VISIBLE);
        intranet_connect_state.setImageResource(R.drawable.icon_lose);
        img_neirongn.setImageResource(R.drawable.icon_neirongn);
        lv_outside_layout.setVisibility(View.VISIBLE);
        net_check_tip1.setVisibility(View.VISIBLE);
        net_check_tip2.setVisibility(View.VISIBLE);
        net_check_tip3.setVisibility(View.VISIBLE);
        //获取本机局域网ip
        local_lan_ip.setVisibility(View.VISIBLE);
        // Only the failed path shows the device's LAN address; resetUi hides it again.
        String local_ip = StringUtils.getLocalHostLanIp(this);
        local_lan_ip.setText(local_ip);
        checkOuterNet();
    }

    /**
     * The outside result (from onCheckOutNetFinished) must be applied before the retry decision
     * below. checkOuterNetOk and checkOuterNetFailed are what set IsOutNetOk.
     */
    public void reciveCheckPcWorkManOnline(Response response) {
        LogUtil.d(TAG,"外网连接:"+response.success);
        if (response.success){
            checkOuterNetOk();
        }else {
            checkOuterNetFailed();
        }
        // The retry row appears only when both stages failed and is hidden if either passed.
        // Setting the listener again on each result replaces the earlier one, so taps never stack.
        if (!IsIntranetOk && !IsOutNetOk) {
            net_retry_layout.setVisibility(View.VISIBLE);
            net_check_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    net_check_retry();
                }
            });
        } else {
            net_retry_layout.setVisibility(View.GONE);
        }
        // The finished text is set whatever the outcome.
        check_net_finished.setText(R.string.net_check_tip13);
    }

    /**
     * Unlike onCreate, a retry goes straight to the LAN probe without the network-availability or
     * isWindows checks. The two flags are not cleared here; each stage overwrites its own flag
     * when it finishes.
     */
    public void net_check_retry() {
        resetUi();
        checkIntranet();
    }

    private void resetUi() {
        // Returns both stage images to their off state and hides every result view; the spinners
        // are left alone because checkIntranet sets them.
        img_neirongn.setImageResource(R.drawable.icon_neirongn);
        img_waiwang.setImageResource(R.drawable.icon_waiwang);
        fl_intranet.setVisibility(View.GONE);
        fl_outside.setVisibility(View.GONE);
        local_lan_ip.setVisibility(View.GONE);
        net_check_tip1.setVisibility(View.GONE);
        net_check_tip2.setVisibility(View.GONE);
        net_check_tip3.setVisibility(View.GONE);
        outside_connect_result.setVisibility(View.GONE);
        outside_connect_state.setVisibility(View.GONE);
        outside_connect_tip.setVisibility(View.GONE);
        intranet_connect_state.setVisibility(View.GONE);
        net_retry_layout.setVisibility(View.GONE);
    }

    private void checkOuterNetFailed() {
        // checkOuterNetFailed and checkOuterNetOk set the same views with opposite icons and
        // texts; keep them in step when adding a view to either.
        IsOutNetOk = false;
        indicator_outside_circle.setVisibility(View.GONE);
        outside_connect_result.setText(R.string.net_check_tip7);
        outside_connect_state.setVisibility(View.VISIBLE);
        outside_connect_state.setImageResource(R.drawable.icon_lose);
        outside_connect_tip.setVisibility(View.VISIBLE);
        outside_connect_tip.setText(R.string.net_check_tip9);
        img_waiwang.setImageResource(R.drawable.icon_waiwang);
        indicator_outside.setVisibility(View.GONE);
        fl_outside.setVisibility(View.VISIBLE);
        icon2.setImageResource(R.drawable.icon_lose);
    }

    /**
     * Mirrors checkOuterNetFailed with the success icon and text and the lit outside-network
     * image.
     */
    private void checkOuterNetOk() {
        IsOutNetOk = true;
        indicator_outside_circle.setVisibility(View.GONE);
        outside_connect_result.setText(R.string.net_check_tip5);
        outside_connect_state.setVisibility(View.VISIBLE);
        outside_connect_state.setImageResource(R.drawable.icon_suss);
        outside_connect_tip.setVisibility(View.VISIBLE);
        outside_connect_tip.setText(R.string.net_check_tip8);
        img_waiwang.setImageResource(R.drawable.icon_waiwang_on);
        indicator_outside.setVisibility(View.GONE);
        fl_outside.setVisibility(View.VISIBLE);
        icon2.setImageResource(R.drawable.icon_suss);
    }
}
