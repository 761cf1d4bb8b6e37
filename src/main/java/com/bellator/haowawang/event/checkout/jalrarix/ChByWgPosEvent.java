/*
 * Runs a checkout paid on a POS terminal: it sends a signed cashier request through the POS SDK,
 * turns the asynchronous payment callback into a pay type and hands that to the checkout screen,
 * and then confirms the checkout with the backend. requestCashier must run first, because it
 * fetches the service invoker and registers the listener that innerRequestCashier and the
 * subscription step rely on. setSeatId, setOrderId and setRealPrice must be called before
 * checkOutByType, which sends those fields either as an HTTP task on LAN or as a pushed JSON
 * message. A confirmed payment ends in dealCheckSuccess, which closes the seat, add and checkout
 * screens.
 */
package com.bellator.haowawang.event.checkout.jalrarix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.weipass.pos.sdk.BizServiceInvoker;
import cn.weipass.pos.sdk.impl.WeiposImpl;
import cn.weipass.service.bizInvoke.RequestInvoke;
import cn.weipass.service.bizInvoke.RequestResult;

import com.jalrarix.by.cashier3.CashierHelper;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.el_men.CheckAddActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.activity.home.snack.SnackCheckOutActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.checkout.WposCheck;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.common.CashierSign;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:微掌柜结账
 */
public class ChByWgPosEvent extends BaseEvent{

    private static final String TAG = ChByWgPosEvent.class.getSimpleName();
    /**
     * Overwritten with the parsed amount by dealTotalMoney and with realPrice by checkOutByType.
     */
    private double money;
    /**
     * Set only in requestCashier; innerRequestCashier and the subscription runnable dereference
     * it, so they depend on that call having succeeded.
     */
    private BizServiceInvoker mBizServiceInvoker;
    /**
     * Created lazily on the first subscription attempt and hidden, not dismissed, in
     * onFinishSubscribeService, so later attempts reuse the same dialog.
     */
    private ProgressDialog pd;
    private String seatId;
    private String orderId; //订单id
    /**
     * Sent as realPrice in both confirmation paths of checkOutByType; it stays 0 if setRealPrice
     * was never called.
     */
    private double realPrice;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    /**
     * The callbacks cast this to SnackCheckOutActivity or CheckOutActivity depending on the
     * fast-food setting, so the event must be built with one of those two screens.
     */
    BaseActivity activity;
    public ChByWgPosEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        EventInjectUtil.inject(activity);
    }

    /**
     * Receives two kinds of results from the invoker: the outcome of a cashier request in
     * onResponse, and the outcome of a service subscription in onFinishSubscribeService.
     */
    private BizServiceInvoker.OnResponseListener mOnResponseListener = new BizServiceInvoker.OnResponseListener() {

        @Override
        public void onResponse(String sdCode, String token, byte[] data) {
            // 请求结果回调
            // sdCode：请求里的那个sdCode。
            // data：JSON，含pay_type、pay_info、trade_status、errMsg
            Log.e(TAG, "sdCode = " + sdCode + " , token = " + token + " , data = " + new String(data));


            try {
                // Decoded with the platform default charset.
                String result = new String(data);
                String pay_type=null;
                String pay_info = null;
                String trade_status = null;
                String errMsg = null;
                // Parsing happens before the emptiness check, so an empty payload throws
                // JSONException, is only printed, and shows no toast.
                JSONObject jsonObj = new JSONObject(result);
                boolean isPay = false;
                if(!TextUtils.isEmpty(result)) {
                    pay_type = jsonObj.optString("pay_type");
                    pay_info = jsonObj.optString("pay_info");
                    errMsg = jsonObj.optString("errMsg");

                    // optString returns "" for a missing key, so the switch never sees null; for
                    // example "1003" becomes "wxpay", while an unknown or missing code falls back
                    // to "cash".
                    switch (pay_type){
                        case "1006":
                            pay_type = "bank";
                            break;
                        case "1001":
                            pay_type = "cash";
                            break;
                        case "1003":
                            pay_type = "wxpay";
                            break;
                        case "1004":
                            pay_type = "alipay";
                            break;
                        default:
                            pay_type = "cash";
                            break;
                    }
                    trade_status = jsonObj.optString("trade_status");
                    // Only the exact status "PAY" counts as paid; any other status, including a
                    // missing one, ends in the errMsg toast below.
                    if(!TextUtils.isEmpty(trade_status) && "PAY".equals(trade_status)){
                        isPay=true;
                    }
                }
                if(isPay){
                    //判断支付类型。
                    if(BooleanConfig.isFastFood(activity)){
                        SnackCheckOutActivity mSnackCheckOutActivity = (SnackCheckOutActivity)activity;
                        mSnackCheckOutActivity.checkOutByWpos(pay_type);
                    }else{
                        CheckOutActivity mCheckOutActivity = (CheckOutActivity)activity;
                        mCheckOutActivity.checkOutByWpos(pay_type);
                    }

                }else{
                    // errMsg is "" when the payload lacks it, which gives an empty toast.
                    Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinishSubscribeService(boolean result, String err) {
            // 订阅收银服务结束后的回调
            if (pd != null) {
                pd.hide();
            }
            // A successful subscription only shows a hint; the cashier request is not sent again
            // automatically, so the user must return home and start it again.
            if (!result) {
                Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(
                        activity,
                        "订阅收银服务成功，请按home键回调主页刷新订阅数据后重新进入调用收银",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Fetches the invoker, registers the listener before sending, and sends only when the invoker
     * could be obtained; if the SDK throws, the exception is logged and the user sees the
     * init-failure toast.
     */
    public void requestCashier(CheckPosData posData) {
        try {
            mBizServiceInvoker = (BizServiceInvoker) WeiposImpl.as()
                    .getService(BizServiceInvoker.class);
        } catch (Exception e) {
            LogUtil.d(TAG,"e:" + e.getMessage());
        }
        if (mBizServiceInvoker == null) {
            Toast.makeText(activity, "初始化服务调用失败", Toast.LENGTH_SHORT).show();
        } else {
            mBizServiceInvoker.setOnResponseListener(mOnResponseListener);
            innerRequestCashier(posData);
        }
    }

    /**
     * Parses the amount into money and returns it with the decimal point removed, for example
     * "12.50" becomes "1250"; null or empty yields "0" and money 0, and non-numeric text throws
     * NumberFormatException.
     */
    public String dealTotalMoney(String totalFee){
        money = TextUtils.isEmpty(totalFee) ? 0 : Double.parseDouble(totalFee);
        if(!TextUtils.isEmpty(totalFee)){
            if(totalFee.contains(".")){
                totalFee = totalFee.replace(".", "").trim();
            }
        }else{
            totalFee = "0";
        }
        return totalFee;
    }
    /**
     * Builds the RequestInvoke from posData, signs its parameters and reports the synchronous
     * result code. The payment outcome itself arrives later through
     * mOnResponseListener.onResponse.
     */
    private void innerRequestCashier(CheckPosData posData) {
        try {
            // 向硬件声明请求里的参数：sdCode、bpId、launchType、params
            RequestInvoke cashierReq = new RequestInvoke();
            cashierReq.pkgName = activity.getPackageName();
            cashierReq.sdCode = posData.getSdCode();
            cashierReq.bpId = posData.getBp_id();


            cashierReq.launchType = 0;

            LogUtil.d(TAG,"total_fee1:"+posData.getTotal_fee());
            // 元转分
            String total_fee = (int) Math.round(posData.getTotal_fee() * 100) + "";
            LogUtil.d(TAG,"total_fee2:"+total_fee);
            // If signing throws either checked exception, the catch blocks only print it and no
            // request is sent.
            cashierReq.params = CashierSign.sign(activity, posData.getBp_id(), posData.getCashier_KEY(), posData.getChannel(),
                    posData.getPay_type(), posData.getOut_trade_no(), posData.getBody(), posData.getAttach(),
                    posData.getFee_type(), total_fee);
            cashierReq.seqNo = "1";

            // Returns at once with a status code; a result of 0 means only that the cashier was
            // launched, not that the payment succeeded.
            RequestResult r = mBizServiceInvoker.request(cashierReq);


            if (r != null) {
                Log.i("requestCashier", r.token + "," + r.seqNo + "," + r.result);
                // 可打印硬件返回的错误码
                Log.d("requestCashier", "request result:" + r.result + "|launchType:" + cashierReq.launchType);

                int errCode = 0;
                String err = null;
                switch (r.result) {
                    case 0:
                        Toast.makeText(activity, "收银服务调用成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // 没有订阅相关服务，调用mBizServiceInvoker.subscribeService进行订阅。
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (pd == null) {
                                    pd = new ProgressDialog(activity);
                                }
                                pd.setMessage("正在申请订阅收银服务...");
                                pd.show();
                                mBizServiceInvoker.subscribeService("CASH002",
                                        posData.getBp_id());
                            }
                        });
                        break;
                    case 3:
                        Toast.makeText(activity, "未知的合作伙伴！", Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(activity, "请求未知错误！", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(activity, "请求参数错误！", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                if (errCode != 0) {
                    Log.w("requestCashier", "serviceInvoker request err:" + err);
                }
            } else {
                Toast.makeText(activity, "请求结果对象为空！", Toast.LENGTH_SHORT).show();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 延时杀掉当前顶层任务所属应用的后台进程
     * @param time 延时毫秒数
     */
    public  void delayKillApk(long time ){
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // 获取ActivityManager
                ActivityManager mAm = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // 获得当前运行的task(任务)
                List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(1);
                ActivityManager.RunningTaskInfo rti = taskList.get(0);
                ComponentName cn  = rti.topActivity ;
                Log.i("cxpkg","pkgname11="+cn.getPackageName());
                // 杀死顶层应用的进程
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // killBackgroundProcesses affects only processes in the background and needs the
                // KILL_BACKGROUND_PROCESSES permission.
                am.killBackgroundProcesses(cn.getPackageName());
            }
        },time);
    }
    /**
     * Confirms a terminal payment with the backend. It registers a random task id with the
     * parameters in the activity's channel map, then uses HTTP on LAN, where the reply reaches
     * setChByPOS, or otherwise pushes a JSON message whose reply is not awaited here.
     */
    public void checkOutByType(String url, String api, final String payType, double wipePrice) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            money = realPrice;

            // The progress dialog stays up until setChByPOS, the LAN error handler or a JSON
            // failure dismisses it.
            setProgressMsg("正在确认支付");
            DialogUtil.showDialog(activity, "正在确认支付");
            // The task id ties the reply to this request; setChByPOS removes the channel-map entry
            // using the response's task id.
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("seat_id", seatId);
            params.putString("realPrice", realPrice+"");
            params.putString("checkType", payType);
            params.putString("task_id", taskId);
            params.putString("device_sid", userinfo.getDevice_sn());
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("from", "androidapp");
            params.putString("order_id", orderId);
            params.putString("wipePrice", wipePrice+"");
            // Sends "1" so that the seat is cleared as part of the checkout.
            params.putString("clearSeat", "1");

            setParams(params);
            setUrl(url);

            ResultInfo info = new ResultInfo();
            info.setUrl(url+"wpos");//wpos  和xmpp 区分
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);

            if (BooleanConfig.IS_LAN) {
                // doInUI passes the HTTP reply to setChByPOS; onErray closes the dialog and shows
                // the server message instead.
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setChByPOS(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(ChByWgPosEvent.this.activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                try {
                    // Unlike the Bundle, this message carries realPrice and wipePrice as numbers
                    // and adds staff and operator ids.
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", api);
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("seat_id",seatId );
                    paramJson.put("realPrice", realPrice);
                    paramJson.put("checkType", payType);
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("staff_id", userinfo.getId());
                    paramJson.put("from", "androidapp");
                    paramJson.put("order_id", orderId);
                    paramJson.put("wipePrice", wipePrice);
                    paramJson.put("operate_from", "androidapp");
                    paramJson.put("operate_staff_id", userinfo.getId());
                    paramJson.put("operate_user_id", userinfo.getOperate_user_id());
                    paramJson.put("clearSeat", "1");//手机端清台传1
                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");

                    // The whole message is wrapped under custom_content before it is sent.
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    // Closes the dialog so the screen is not left blocked when the message can't
                    // be built.
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Treats both a successful response and a failed one whose data has status "-1" as a completed
     * payment; for example, a failure response with data {"status":"-1"} still runs
     * dealCheckSuccess, and any other failure shows the server message.
     */
    public void setChByPOS(Response response) {
        LogUtil.d(TAG, "setChByPOS:" + response.result);
        DialogUtil.dismissDialog();
        activity.getChannelMap().remove(response.getTaskId());
        if (response != null) {
            if (response.isSuccess()) {
                dealCheckSuccess();
            } else {
                JSONObject data = response.jSONFromData();
                if (data != null && data.has("status")) {
                    String status = data.optString("status");
                    if ("-1".equals(status)) {
                        dealCheckSuccess();
                    } else {
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the open-seat and add screens if they are still on the activity stack, then the
     * current checkout screen; the fast-food screen is closed through its own finishActivity.
     */
    private void dealCheckSuccess() {
        ToastUtil.showToast(activity, "支付成功");

        Activity openSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
        if (openSeatActivity != null) {
            openSeatActivity.finish();
        }
        Activity mCheckAddActivity = ActivityTack.getInstanse().getActivityByClass(CheckAddActivity.class);
        if(mCheckAddActivity!=null){
            mCheckAddActivity.finish();
        }
        if(BooleanConfig.isFastFood(activity)){
            SnackCheckOutActivity mSnackCheckOutActivity = (SnackCheckOutActivity)activity;
            mSnackCheckOutActivity.finishActivity();
        }else{
            CheckOutActivity checkOutActivity = (CheckOutActivity) activity;
            checkOutActivity.finish();
        }

    }

    /**
     * Starts a payment through CashierHelper.consume. The price is only rounded and never
     * multiplied by 100 as in innerRequestCashier, so the caller's unit is sent unchanged, for
     * example 1250.4 becomes "1250".
     */
    public void payTypeByMini(String payType, double price, String out_trade_no) {
        LogUtil.e(TAG, "payTypeByMini:" + price);
        WposCheck mWposCheck = new WposCheck();
        mWposCheck.setMaster_id(userinfo.getMaster_id());
        mWposCheck.setDevice_sn(userinfo.getDevice_sn());
        LogUtil.d(TAG, "wps:" + FastJsonUtil.toJsonString(mWposCheck));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("out_trade_no", out_trade_no);
        params.put("app_id", "YOUR_APP_ID");
        params.put("pay_type", "" + payType);
        params.put("body", "结账");
        params.put("notify_url", "http://apps.weipass.cn/pay/notify");
        // The attach field carries master_id and device_sn as JSON.
        params.put("attach", FastJsonUtil.toJsonString(mWposCheck));


        long total_fee = Math.round(price);
        params.put("total_fee", "" + total_fee);
        CashierHelper.consume(activity, params, new CashierHelper.PayCallBack() {
            @Override
            public void success(String data) {
                LogUtil.d(TAG, "success: " + data);
                if(BooleanConfig.isFastFood(activity)){
                    SnackCheckOutActivity mSnackCheckOutActivity = (SnackCheckOutActivity)activity;
                    mSnackCheckOutActivity.checkOutByWpos("bank");
                }else{
                    CheckOutActivity mCheckOutActivity = (CheckOutActivity)activity;
                    mCheckOutActivity.checkOutByWpos("bank");
                }

            }

            @Override
            public void failed(String errorMessage) {
                LogUtil.d(TAG, "failed: " + errorMessage);
                try {
                    JSONObject msg = new JSONObject(errorMessage);
                    String errMsg= msg.optString("errMsg");
                    ToastUtil.showToast(activity, errMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
