/*
 * Handles the checkout screen's network work: it submits a snack order, starts a WeChat Pay or
 * Alipay payment, polls for the payment result and closes the order once paid. Each request gets a
 * random task id and first registers a ResultInfo tagged with its endpoint in the activity's
 * channel map. It is then sent either through a LAN NetTask or as a JSON envelope via
 * sendOutMessage. Every reply reaches all the @OnEvent handlers here, and each handler acts only
 * when the task id is still in the map and the stored tag matches its own request, removing the
 * entry as it handles it. A submitted order starts the pay path chosen by Config.snack_pay_type,
 * and a started payment hands code_url and vcode to the activity's dialog. Result queries repeat
 * every spitTime ms until success, cancel or maxRequestCount, a success calls checkOutByCash, and
 * the reply to that closes the activity; both polling loops share count and isCancelPay.
 */
package com.bellator.haowawang.event.snack;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bellator.haowawang.activity.home.snack.SnackCheckOutActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.checkout.CheckOutGoodsInfo;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.goods.Goods;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SnackCheckOutEvent extends BaseEvent{
    public static final String TAG="SnackCheckOutEvent";
    /**
     * Owns the channel map that pairs task ids with pending requests, and supplies the dialogs,
     * the order total and the pay entry points this class calls back into.
     */
    private SnackCheckOutActivity activity;
    /**
     * Set it before any payment or checkout call: it is sent as platform_id in the payment
     * requests and as order_id in checkOutByCash, and in the remote JSON a null id makes
     * JSONObject.put drop the key.
     */
    private String mOrderId;
    //微信、支付宝支付结果轮询的次数
    public int count=0;
    /**
     * With spitTime this bounds polling: a result query is re-posted only while count is below 25,
     * so with 2000 ms between tries a payment gets at most about 25 queries over roughly 50
     * seconds before the result handlers give up.
     */
    public int maxRequestCount=25;
    /**
     * Delay in milliseconds passed to mHandler.postDelayed between one result reply and the next
     * query.
     */
    public int spitTime=2000;
    /**
     * Set by cancelPay and cleared at each payment start. A reply that lands after a cancel checks
     * it and posts no further query, because removing pending callbacks cannot stop a request
     * already in flight.
     */
    private boolean isCancelPay;
    /**
     * Sent as wipePrice in checkOutByCash once a polled payment succeeds, turned to text by
     * Double.toString, e.g. 0.5 becomes "0.5" and 0 becomes "0.0".
     */
    private double wipePrice;
    private List<CheckOutGoodsInfo> data;
    /**
     * Together with goods_size it feeds the guard in payWeiXin and payAlipay. A table with a
     * service charge but no goods, e.g. goods_size 0 and 5.0, is refused before any request, while
     * goods_size 0 and 0.0 lets the payment go ahead.
     */
    private double service_price_all;
    private int goods_size;


    public void setWipePrice(double wipePrice) {
        this.wipePrice = wipePrice;
    }

    public SnackCheckOutEvent(SnackCheckOutActivity activity) {
        super(activity);
        this.activity = activity;
        // Registers this object with the dhroid event bus; the @OnEvent handlers below depend on
        // it to receive event_receive_message replies from the remote path.
        EventInjectUtil.inject(this);
    }

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public double getService_price_all() {
        return service_price_all;
    }

    public void setService_price_all(double service_price_all) {
        this.service_price_all = service_price_all;
    }

    public int getGoods_size() {
        return goods_size;
    }

    public void setGoods_size(int goods_size) {
        this.goods_size = goods_size;
    }

    /**
     * 撤销支付
     */
    @Override
    public void cancelPay() {
        // Drops every pending delayed query posted by either polling loop; clearing count lets the
        // next payment start with a full budget of tries.
        mHandler.removeCallbacksAndMessages(null);
        isCancelPay = true;
        count = 0;
    }

    /***********************************************
     * 微信支付
     *************************************************/
    public void payWeiXin(double total_fee) {
        // Checked first, so when offline nothing is shown, registered or sent and the payment
        // stays unstarted.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (goods_size<=0&&service_price_all>0) {
            Toast.makeText(activity, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same vcode goes into both request forms and is later read back from the stored
        // bundle in setPayWeiXin, so it reaches the dialog even when the remote reply does not
        // echo it.
        final String vcode= StringUtils.getVcode();
        DialogUtil.showDialog(activity,"正在提交支付订单");
        try {
            // Resetting here gives a fresh polling budget and undoes an earlier cancelPay, which
            // would otherwise stop the result loop after its first reply.
            isCancelPay = false;
            count = 0;
            // A random UUID keys this request's entry in the channel map that all handlers share,
            // so its reply can be told apart from every other pending request.
            String task_id = UUID.randomUUID().toString();

            Bundle bundle = new Bundle();
            bundle.putString("task_id", task_id);
            bundle.putString("subject", "店内支付");//标题
            bundle.putString("platform_id", mOrderId);//订单号
            bundle.putString("platform", "client_scan_seat");
            bundle.putString("vcode",vcode);//验证码
            bundle.putString("version", CommonUtils.getVersionName(activity));
            // total_fee is turned to text by Double.toString, so 12.5 becomes "12.5" and 10
            // becomes "10.0"; the remote branch below puts the number itself.
            bundle.putString("total_fee", total_fee + "");
            bundle.putString("device_sn", GlobalData.getDeviceSId());
            bundle.putString("device_sid", userinfo.getDevice_sn());

            setUrl(UrlConfig.android_app_CApiPay_weiXinPay);
            setParams(bundle);

            // The entry is stored before either send so that even a fast reply finds it. The
            // "snack" suffix keeps this tag apart from the bare endpoint, and setPayWeiXin matches
            // exactly this string.
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.setUrl(UrlConfig.android_app_CApiPay_weiXinPay + "snack");
            resultInfo.setBundle(bundle);
            activity.getChannelMap().put(task_id, resultInfo);
            // Both branches end in the same handler: on the LAN, doInUI calls setPayWeiXin
            // directly, while remotely the reply comes back through the event_receive_message
            // event.
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setPayWeiXin(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // The remote envelope wraps the call as custom_content with api, task_id, param,
                // platform and action. Its param set differs from the bundle: it adds staff_id and
                // leaves out version and device_sn.
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinPay);

                JSONObject paramJson = new JSONObject();
                paramJson.put("subject", "店内支付");//标题
                paramJson.put("platform", "client_scan_seat");
                paramJson.put("platform_id", mOrderId);//订单号
                paramJson.put("vcode",vcode);//验证码
                paramJson.put("total_fee", total_fee);
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params = new JSONObject();
                params.put("custom_content", msgJson);
                sendOutMessage(params.toString());
            }
        }catch (Exception e){
            DialogUtil.dismissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Receives every event_receive_message and also the LAN reply. A message without a task id
     * closes the dialog and shows its text, and one whose entry carries a different tag is ignored
     * so another handler can take it. On a match the entry is removed, which makes a repeated
     * delivery a no-op, and on success the code_url (empty if absent) goes with the stored vcode
     * to showWeiXinDialog.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayWeiXin(Response response) {
        if(StringUtils.isEmpty(response.getTaskId())){
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity,response.getMsg());
        }else if((activity.getChannelMap().containsKey(response.getTaskId()))&&((UrlConfig.android_app_CApiPay_weiXinPay+"snack").equals(activity.getChannelMap().get(response.getTaskId()).getUrl()))){
            LogUtil.d(TAG,"setPayWeiXin"+":"+response.result);
            DialogUtil.dismissDialog();
            // Read before the entry is removed on the next line; the empty default covers a bundle
            // with no vcode.
            String vcode = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("vcode","");//验证码
            activity.getChannelMap().remove(response.getTaskId());
            if (response.isSuccess()) {
                JSONObject jsonObject=response.jSONFromData();
                String codeUrl = jsonObject.optString("code_url", "");
                activity.showWeiXinDialog(vcode,codeUrl);
            }else{
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /***********************************************
     * 微信支付结果
     *************************************************/
    public void payWeiXinResult(final String vcode) {
        // One query of the WeChat polling loop. It opens no dialog and resets nothing, so count
        // and isCancelPay carry over between calls, and setPayWeiXinReSult re-posts it with the
        // vcode from the stored bundle. When the device is offline the loop ends here with a
        // toast, since no reply and no re-post follow.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each query gets its own task id and map entry, so every reply is matched and removed on
        // its own.
        String task_id = UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", task_id);
        bundle.putString("platform", "client_scan_seat");
        bundle.putString("vcode", vcode);//验证码
        bundle.putString("platform_id", mOrderId);
        bundle.putString("device_sid", userinfo.getDevice_sn());
        setParams(bundle);
        setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery);
        ResultInfo resultInfo = new ResultInfo();
        // setPayWeiXinReSult accepts only this suffixed tag, which keeps query replies away from
        // setPayWeiXin.
        resultInfo.setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery+"snack");
        resultInfo.setBundle(bundle);
        activity.getChannelMap().put(task_id, resultInfo);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    setPayWeiXinReSult(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    // A transport error counts as a failed query, so polling goes on.
                    if (!isCancelPay && ++count < maxRequestCount) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                payWeiXinResult(vcode);
                            }
                        }, spitTime);
                    }
                }
            });
        } else {
            // In the remote branch a build failure only closes the dialog and posts no retry, so
            // the loop stops there.
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinOrderQuery);

                JSONObject paramJson = new JSONObject();
                paramJson.put("platform", "client_scan_seat");
                paramJson.put("platform_id", mOrderId);
                paramJson.put("vcode", vcode);
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params = new JSONObject();
                params.put("custom_content", msgJson);
                sendOutMessage(params.toString());
            }catch (Exception e){
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts every matching reply, success or failure. Example: count is 0 after payWeiXin; the
     * first failed reply makes it 1, and since that is below 25 payWeiXinResult is re-posted after
     * 2000 ms. The 25th failed reply makes it 25, so cancelPay runs, the WeChat dialog is closed
     * if it is showing and a timeout toast appears.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayWeiXinReSult(Response response) {
        if(StringUtils.isEmpty(response.getTaskId())){
            //无taskId的消息，由setPayWeiXin提示
        }else if((activity.getChannelMap().containsKey(response.getTaskId()))&&((UrlConfig.android_app_CApiPay_weiXinOrderQuery+"snack").equals(activity.getChannelMap().get(response.getTaskId()).getUrl()))){
            LogUtil.d(TAG,"setPayWeiXinReSult"+":"+response.result);
            count++;
            final String vcode = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("vcode","");//验证码
            activity.getChannelMap().remove(response.getTaskId());
            if (response.isSuccess()) {
                // The payment is confirmed, so the order is closed with the activity's current
                // total and the wipePrice field, tagged wxpay; setChByCash takes that reply.
                checkOutByCash(""+activity.getOrderTotalPrice(),"wxpay",""+wipePrice);
            }else{
                Log.d(TAG,"count:"+count);
                if(count<maxRequestCount){
                    // A cancel during the wait stops the loop here without touching the dialog.
                    if(!isCancelPay){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    payWeiXinResult(vcode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, spitTime);
                    }
                }else{
                    cancelPay();
                    if (activity.weixinDialog != null
                            && activity.weixinDialog.isShowing()) {
                        activity.weixinDialog.dismiss();
                    }
                    Toast.makeText(activity, "长时间未支付，取消支付",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /***********************************************
     * 支付宝支付
     *************************************************/
    public void payAlipay(double total_fee) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (goods_size<=0&&service_price_all>0) {
            Toast.makeText(activity, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
            return;
        }
        // Mirrors payWeiXin, but the counters are reset and the dialog shown before the vcode and
        // task id are made. The reply goes to setPayAlipay, which accepts this tag and the scanner
        // tag alike.
        isCancelPay = false;
        count = 0;
        DialogUtil.showDialog(activity,"正在提交支付订单");
        final String vcode=  StringUtils.getVcode();//验证码
        final String task_id=UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", task_id);
        bundle.putString("subject", "店内支付");//标题
        bundle.putString("platform", "client_scan_seat");
        bundle.putString("platform_id", mOrderId);//订单号
        bundle.putString("vcode", vcode);//验证码
        bundle.putString("total_fee", total_fee + "");
        bundle.putString("device_sid", userinfo.getDevice_sn());
        bundle.putString("device_sn", GlobalData.getDeviceSId());

        setParams(bundle);
        setUrl(UrlConfig.android_app_CApiPay_aliPay);
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.android_app_CApiPay_aliPay+"snack");
        resultInfo.setBundle(bundle);
        activity.getChannelMap().put(task_id, resultInfo);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    setPayAlipay(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                JSONObject msgJson = new JSONObject();
                // The remote api here is a literal path rather than a UrlConfig constant. The
                // remote param adds staff_id and keeps device_sn.
                msgJson.put("api", "/android_app/CApiPay/aliPay");

                JSONObject paramJson = new JSONObject();
                paramJson.put("subject", "店内支付");//标题
                paramJson.put("platform_id", mOrderId);//订单号
                paramJson.put("platform", "client_scan_seat");
                paramJson.put("vcode", vcode);
                paramJson.put("total_fee", total_fee);
                paramJson.put("device_sn", GlobalData.getDeviceSId());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params = new JSONObject();
                params.put("custom_content", msgJson);
                sendOutMessage(params.toString());
            }catch (JSONException e){
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }
    /***********************************************
     * 扫码枪结账
     *************************************************/
    public void payAlipayScan(String auth_code,BigDecimal total_fee) throws Exception {
        // Sends a single scanner payment using the customer's auth_code. total_fee is converted
        // through doubleValue, so the string form follows the double rules above. The stored URL
        // tag has no "snack" suffix; setPayAlipay takes the reply as it takes a QR request's, and
        // the vcode is polled until the guest has paid.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        isCancelPay = false;
        count = 0;
        DialogUtil.showDialog(activity,"正在提交支付订单");
        final String vcode = StringUtils.getVcode();//验证码
        String task_id=UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", task_id);
        bundle.putString("auth_code", auth_code);//扫码枪
        bundle.putString("platform", "client_scan_seat");
        bundle.putString("platform_id", mOrderId);//订单号
        bundle.putString("vcode", vcode);//验证码
        bundle.putString("total_fee", total_fee.doubleValue() + "");
        bundle.putString("device_sid", userinfo.getDevice_sn());
        bundle.putString("device_sn", GlobalData.getDeviceSId());

        setParams(bundle);
        setUrl(UrlConfig.android_app_CApiPay_aliMicroPay);
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.android_app_CApiPay_aliMicroPay);
        resultInfo.setBundle(bundle);
        activity.getChannelMap().put(task_id, resultInfo);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    setPayAlipay(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/CApiPay/aliMicroPay");

                JSONObject paramJson = new JSONObject();
                paramJson.put("auth_code", auth_code);//扫码枪
                paramJson.put("platform", "client_scan_seat");
                paramJson.put("platform_id", mOrderId);//订单号
                paramJson.put("vcode", vcode);
                paramJson.put("total_fee", total_fee.doubleValue());
                paramJson.put("device_sn", GlobalData.getDeviceSId());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params = new JSONObject();
                params.put("custom_content", msgJson);
                sendOutMessage(params.toString());
            }catch (JSONException e){
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts two tags, the QR start tag with "snack" and the bare scanner tag, and treats both
     * alike: on success the code_url (empty if the reply has none) and the stored vcode go to
     * showApayDialog. A message without a task id only closes the progress dialog here.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayAlipay(Response response) {
        if(StringUtils.isEmpty(response.getTaskId())){
            DialogUtil.dismissDialog();
            //无taskId的消息，由setPayWeiXin提示
        }else if((activity.getChannelMap().containsKey(response.getTaskId()))&&((UrlConfig.android_app_CApiPay_aliPay+"snack").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())||UrlConfig.android_app_CApiPay_aliMicroPay.equals(activity.getChannelMap().get(response.getTaskId()).getUrl()))){
            LogUtil.d(TAG,"setPayAlipay"+":"+response.result);
            DialogUtil.dismissDialog();
            String vcode = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("vcode","");//验证码
            activity.getChannelMap().remove(response.getTaskId());
            if (response.isSuccess()) {
                JSONObject dataObj=response.jSONFromData();
                String codeUrl = dataObj.optString("code_url", "");
                activity.showApayDialog(vcode,codeUrl);
            }else{
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /***********************************************
     * 支付宝支付结果
     *************************************************/
    public void payAlipayResult(final String vcode) {
        // One query of the Alipay polling loop, driven like payWeiXinResult by count and
        // isCancelPay and re-posted by setPayAlipayReSult; unlike the WeChat query it also sends
        // subject.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String task_id = UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        bundle.putString("task_id",task_id);
        bundle.putString("platform", "client_scan_seat");
        bundle.putString("platform_id", mOrderId);//订单号
        bundle.putString("vcode", vcode);
        bundle.putString("device_sid", userinfo.getDevice_sn());
        bundle.putString("subject", "店内支付");

        setParams(bundle);
        setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery);
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery+"snack");
        resultInfo.setBundle(bundle);
        activity.getChannelMap().put(task_id, resultInfo);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    setPayAlipayReSult(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    // A transport error counts as a failed query, so polling goes on.
                    if (!isCancelPay && ++count < maxRequestCount) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                payAlipayResult(vcode);
                            }
                        }, spitTime);
                    }
                }
            });
        } else {
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/CApiPay/aliOrderQuery");

                JSONObject paramJson = new JSONObject();
                paramJson.put("platform", "client_scan_seat");
                paramJson.put("platform_id", mOrderId);  //订单号
                paramJson.put("vcode", vcode);
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("subject", "店内支付");

                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params = new JSONObject();
                params.put("custom_content", msgJson);
                sendOutMessage(params.toString());
            }catch (JSONException e){
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the same way as setPayWeiXinReSult, so the 25th failed reply ends the loop. Here the
     * timeout toast appears only when the Alipay dialog was still open, and a success closes the
     * order tagged alipay.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayAlipayReSult(Response response) {
        if(StringUtils.isEmpty(response.getTaskId())){
            //无taskId的消息，由setPayWeiXin提示
        }else if((activity.getChannelMap().containsKey(response.getTaskId()))&&((UrlConfig.android_app_CApiPay_aliOrderQuery+"snack").equals(activity.getChannelMap().get(response.getTaskId()).getUrl()))){
            LogUtil.d(TAG,"setPayAlipayReSult"+":"+response.result);
            count++;
            final String vcode = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("vcode","");//验证码
            activity.getChannelMap().remove(response.getTaskId());
            if (response.isSuccess()) {
                checkOutByCash(""+activity.getOrderTotalPrice(),"alipay",""+wipePrice);
            } else {
                if (count < maxRequestCount) {
                    if (!isCancelPay) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                payAlipayResult(vcode);
                            }
                        }, spitTime);
                    }
                } else {
                    // cancelPay also clears count, so a later payment starts with a full budget of
                    // queries.
                    cancelPay();
                    if (activity.apayDialog != null && activity.apayDialog.isShowing()) {
                        activity.apayDialog.dismiss();
                        Toast.makeText(activity, "长时间未支付，取消支付", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /***********************************************
     * 申请支付
     * realPrice  总消费金额
     * checkType   是支付类型,微信支付wxpay  支付宝 alipay
     *************************************************/
    public void checkOutByCash(String realPrice, String checkType,String wipePrice){
        // Both result handlers call this once the payment is confirmed. realPrice and wipePrice
        // already arrive as strings, e.g. a wipePrice of 0 arrives as "0.0", and are sent
        // unchanged. No progress dialog is opened here, and setChByCash matches the reply through
        // the "cashInPay" tag.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String task_id = UUID.randomUUID().toString();

        Bundle bundle = new Bundle();
        bundle.putString("realPrice",realPrice);
        bundle.putString("checkType",checkType);
        bundle.putString("from", "androidapp");
        bundle.putString("order_id",mOrderId);

        bundle.putString("wipePrice",wipePrice);
        bundle.putString("task_id", task_id);
        bundle.putString("staff_id", userinfo.getId());
        bundle.putString("master_id", userinfo.getMaster_id());
        bundle.putString("device_sid", userinfo.getDevice_sn());

        setParams(bundle);
        setUrl(UrlConfig.android_app_Snack_checkout);
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.android_app_Snack_checkout+"cashInPay");
        resultInfo.setBundle(bundle);
        activity.getChannelMap().put(task_id, resultInfo);

        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    setChByCash(response);

                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Order/snackCheckOut");

                JSONObject paramJson = new JSONObject();
                paramJson.put("realPrice", realPrice);
                paramJson.put("checkType", checkType);
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("order_id", mOrderId);
                paramJson.put("from", "androidapp");
                paramJson.put("wipePrice", wipePrice);

                // The remote form also records who ran the checkout through the operate_ fields,
                // which the LAN bundle does not carry.
                paramJson.put("operate_from", "androidapp");
                paramJson.put("operate_staff_id", userinfo.getId());
                paramJson.put("operate_user_id", userinfo.getOperate_user_id());



                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params = new JSONObject();
                params.put("custom_content", msgJson);
                sendOutMessage(params.toString());
            }catch (Exception e){
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }
    /**
     * Last step of the pay flow: on success it shows a toast and calls finishActivity; on failure
     * it shows the server message and leaves the activity open.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChByCash(Response response) {
        if(StringUtils.isEmpty(response.getTaskId())){
            //无taskId的消息，由setPayWeiXin提示
        }else if((activity.getChannelMap().containsKey(response.getTaskId()))&&((UrlConfig.android_app_Snack_checkout+"cashInPay").equals(activity.getChannelMap().get(response.getTaskId()).getUrl()))){
            activity.getChannelMap().remove(response.getTaskId());
            if(response.isSuccess()){
                ToastUtil.showToast(activity,"支付成功");
                activity.finishActivity();
            } else {
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public List<CheckOutGoodsInfo> getData() {
        return data;
    }

    public void setData(List<CheckOutGoodsInfo> data) {
        this.data = data;
    }

    //订单提交
    public void submitSnackOrder(List<GoodsOrderInfo> orderList, String orderMark, String seatId, String serial){
        // Builds one Goods line per ordered item, sends the lines as JSON text and lets
        // setSubmitSnackOrder start payment on the returned order id. An empty orderList still
        // sends a request, just with no goods.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        String task_id = UUID.randomUUID().toString();

        Bundle bundle = new Bundle();
        bundle.putString("task_id", task_id);
        // The dialog opened here is closed either by the catch below or by setSubmitSnackOrder
        // when the reply arrives.
        DialogUtil.showDialog(activity,"正在提交订单");
        List<Goods> goods=new ArrayList<>();
        try {
            for (int i = 0; i < orderList.size(); i++) {
                Goods mGoods = new Goods();
                mGoods.setOperate_from("androidapp");
                mGoods.setOperate_staff_id(userinfo.getId());
                mGoods.setOperate_user_id(userinfo.getOperate_user_id());
                // Every line is sent as new: id 0, action ADD and is_give 0, with operator fields
                // taken from userinfo.
                mGoods.setId(0);
                mGoods.setSeatId(seatId);
                mGoods.setAction("ADD");
                mGoods.setDetail_goods(getSetMealInfo(orderList.get(i)));
                mGoods.setGoods_id(orderList.get(i).getGoodsInfo().getId());
                mGoods.setNumber(orderList.get(i).getNum());
                mGoods.setGoods_type(orderList.get(i).getGoodsInfo().getGoods_type());
                // Only goods typed is_weight send their weight, e.g. 1.5 becomes "1.5"; all other
                // goods send "0".
                if (orderList.get(i).getGoodsInfo().getGoods_type().equals("is_weight")) {
                    mGoods.setWeight(orderList.get(i).getWeight() + "");
                } else {
                    mGoods.setWeight("0");
                }
                mGoods.setIs_give(0);
                // Goods with attributes take kinds_id and price from the chosen attribute, and
                // plain goods use kinds_id "0" and the sell price.
                if (orderList.get(i).getGoodsInfo().isIs_attr1()) {
                    mGoods.setKinds_id(orderList.get(i).getAttrInfo().getId());
                    mGoods.setPrice(orderList.get(i).getAttrInfo().getPrice());
                } else {
                    mGoods.setKinds_id("0");
                    mGoods.setPrice(orderList.get(i).getGoodsInfo().getSell_price());
                }
                // Joins the remark names with commas, drops the trailing comma, then appends the
                // free-text mark. Example: the names "less salt" and "no ice" with the mark "to
                // go" give "less salt,no ice,to go"; with no names the mark alone is used, and
                // with no mark just the names.
                String remark = "";
                for (GoodsRemarkInfo mGoodsRemarkInfo : orderList.get(i).getOrderRemarkList()) {
                    remark += mGoodsRemarkInfo.getName() + ",";
                }
                if (!TextUtils.isEmpty(remark)) {
                    remark = remark.substring(0, remark.length() - 1);
                }
                if (StringUtils.isEmpty(remark)) {
                    mGoods.setRemark(orderList.get(i).getMark());
                } else {
                    mGoods.setRemark(remark + (StringUtils.isEmpty(orderList.get(i).getMark()) ? "" : ("," + orderList.get(i).getMark())));
                }
                goods.add(mGoods);
            }
            bundle.putString("staff_id", userinfo.getId());
            bundle.putString("client", "androidapp");
            bundle.putString("from", "androidapp");
            bundle.putString("mark", orderMark);
            // goods is serialized once for the bundle and again for the remote param, so both
            // forms carry the same text.
            bundle.putString("goods", FastJsonUtil.toJsonString(goods));
            bundle.putString("serial", serial);
            bundle.putString("seat_id", seatId);

            setParams(bundle);
            setUrl(UrlConfig.android_app_Snack_orderSubmit);
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.setUrl(UrlConfig.android_app_Snack_orderSubmit);
            resultInfo.setBundle(bundle);
            activity.getChannelMap().put(task_id, resultInfo);

            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setSubmitSnackOrder(response);

                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Order/snackSubmit");

                JSONObject paramJson = new JSONObject();
                paramJson.put("goods", FastJsonUtil.toJsonString(goods));
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("client", "androidapp");
                paramJson.put("seat_id", seatId);
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("mark", orderMark);
                paramJson.put("serial", serial);
                paramJson.put("from", "androidapp");

                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params = new JSONObject();
                params.put("custom_content", msgJson);
                sendOutMessage(params.toString());
            }
        }catch (Exception e){
            // A failure while building the lines or the request closes the dialog, and if it
            // happens inside the loop nothing is sent.
            DialogUtil.dismissDialog();
            e.printStackTrace();
        }
    }
    /**
     * Logs every incoming message before filtering. On a matching success the new order_id (empty
     * if absent) goes to the activity pay method chosen by Config.snack_pay_type: aplipay, weixin,
     * wpos or wpos_mini. Any other value leaves the order submitted with no payment started.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSubmitSnackOrder(Response response) {
        LogUtil.d(TAG,"setSubmitSnackOrder"+":"+response.result);
        if(StringUtils.isEmpty(response.getTaskId())){
            DialogUtil.dismissDialog();
            //无taskId的消息，由setPayWeiXin提示
        }else if((activity.getChannelMap().containsKey(response.getTaskId()))&&((UrlConfig.android_app_Snack_orderSubmit).equals(activity.getChannelMap().get(response.getTaskId()).getUrl()))){
            DialogUtil.dismissDialog();
            activity.getChannelMap().remove(response.getTaskId());
            if(response.success){
                String snack_order_id = response.jSONFromData().optString("order_id");

                if ("aplipay".equals(Config.snack_pay_type)) {//支付宝现场支付
                    activity.payAlipay(snack_order_id);
                }else  if ("weixin".equals(Config.snack_pay_type)) {//微信现场支付
                    activity.payWeiXin(snack_order_id);
                }else  if ("wpos".equals(Config.snack_pay_type)) {//pos结账
                    activity.payWpos(snack_order_id);
                }else  if ("wpos_mini".equals(Config.snack_pay_type)) {//pos结账
                    activity.payWposMini(snack_order_id);
                }

            }else{
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
