/*
 * Requests a marketing QR-code ticket or a paged detail list for the current staff member, and
 * pushes the result into the calling activity. Each public method picks an endpoint from its type
 * argument and sends master_id and worker_num through onEventOccured. In the UI callback it casts
 * the activity to the screen that consumes the result. If the activity is a different class, the
 * parsed result is not delivered anywhere, although error toasts still appear. When the network is
 * unavailable, a toast is shown and no request is sent.
 */
package com.bellator.haowawang.event.market;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.haowawang.activity.home.market.MarketDetailActivity;
import com.bellator.haowawang.activity.home.market.MarketQRCodeActivity;
import com.bellator.haowawang.data.market.MarketDetailBean;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

public class MarketEvent extends BaseEvent {
    private String TAG = "MarketEvent";
    private BaseActivity activity;

    public MarketEvent(BaseActivity context) {
        super(context);
        EventInjectUtil.inject(this);
        this.activity = context;
    }


    /**
     * type 0 selects the reward-send endpoint and 1 selects the card-send endpoint. Any other
     * value leaves the URL unchanged by this call, but the request is still sent.
     */
    public void getQrCode(int type) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("worker_num", userinfo.getWorker_num());
            switch (type) {
                case 0:
                    setUrl("https://api.example/rest/AndroidApp/staffRewardSend");
                    break;
                case 1:
                    setUrl("https://api.example/rest/AndroidApp/staffWexinCardSend");
                    break;
            }
            setParams(params);
            DialogUtil.showDialog(activity, "正在获取二维码");
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    LogUtil.d(TAG, "response:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        // The ticket is read from the data object; optString returns an empty
                        // string when the field is absent, and that string is still passed to
                        // setQrCodeUrl.
                        String url = response.jSONFromData().optString("ticket");
                        if (activity instanceof MarketQRCodeActivity) {
                            MarketQRCodeActivity qrCodeActivity = (MarketQRCodeActivity) activity;
                            qrCodeActivity.setQrCodeUrl(url);
                        }
                    } else {
                        showQrcodeFailed(response.getMsg());
                    }

                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    showQrcodeFailed(response.getMsg());
                }
            });
        }
    }

    /**
     * Shared failure path for both an unsuccessful reply and a request error: it marks the QR
     * screen as failed when it is the caller, then always toasts the reason.
     */
    private void showQrcodeFailed(String reason) {
        if (activity instanceof MarketQRCodeActivity) {
            MarketQRCodeActivity qrCodeActivity = (MarketQRCodeActivity) activity;
            qrCodeActivity.setQrCodeFailed();
        }
        Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
    }


    /**
     * type picks the reward list (0) or the card list (1), and it is handed back to setData so the
     * screen knows which list the page belongs to. page and limit are sent as strings.
     * isFirstRefresh only controls whether the dialog appears, because the callbacks dismiss it
     * either way.
     */
    public void getMarketDetail(final int type, int page, int limit, boolean isFirstRefresh) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("worker_num", userinfo.getWorker_num());
            params.putString("page", page + "");
            params.putString("limit", limit + "");
            switch (type) {
                case 0:
                    setUrl("https://api.example/rest/AndroidApp/staffRewardList");
                    break;
                case 1:
                    setUrl("https://api.example/rest/AndroidApp/staffWexinCardList");
                    break;
            }
            setParams(params);
            if (isFirstRefresh) {
                DialogUtil.showDialog(activity, "正在获取明细");
            }
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    LogUtil.d(TAG, "response:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        // Parses the whole result string, not just its data object, into
                        // MarketDetailBean.
                        MarketDetailBean bean = FastJsonUtil.model(response.result, MarketDetailBean.class);
                        if (activity instanceof MarketDetailActivity) {
                            MarketDetailActivity detailActivity = (MarketDetailActivity) activity;
                            detailActivity.setData(bean, type);
                        }
                    } else {
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
