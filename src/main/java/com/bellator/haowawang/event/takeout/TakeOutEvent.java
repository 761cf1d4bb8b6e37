/*
 * A network event helper for the takeout screen that fetches order counts, order lists and order
 * details, changes or cancels orders, records cash or third-party checkout, and requests or polls
 * WeChat and Alipay payments. Each public method checks connectivity, builds a Bundle with the
 * login token, stores it through setParams and setUrl, and registers a ResultInfo under a fresh
 * UUID task id in the shared Config.allChannelMap. BooleanConfig.IS_LAN, read at call time, picks
 * the route. On LAN the request runs as a NetTask through onEventOccured, or as an AsyncTask for
 * the count, and the callbacks pass results to TakeOutActivity or to one of its TakeOutFragment
 * tabs. Otherwise an api/param/task_id envelope wrapped in "custom_content" is sent through
 * sendOutMessage, and the same task id is the key of the registered ResultInfo.
 */
package com.bellator.haowawang.event.takeout;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.haowawang.activity.fragment.TakeOutFragment;
import com.bellator.haowawang.activity.home.takeout.TakeOutActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.takeout.TakeOutDetail;
import com.bellator.haowawang.data.takeout.TakeoutListBean;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖事件
 */
public class TakeOutEvent extends BaseEvent {

    private String TAG = "TakeOutEvent";
    /**
     * Holds the same object that is passed to BaseEvent, narrowed to TakeOutActivity, so the
     * callbacks can reach handlers such as handleTakeoutCount, setTakeOutChange and getAdapter().
     */
    private TakeOutActivity activity;

    /**
     * The cast means that any BaseActivity other than a TakeOutActivity fails here with a
     * ClassCastException, so this event can only be built by the takeout screen.
     */
    public TakeOutEvent(BaseActivity activity) {
        super(activity);
        this.activity = (TakeOutActivity)activity;
    }

    /**
     * 获取订单统计数量
     * @param active
     */
    public void getTakeOutCount(String active){
        // With no network the method only shows a toast and returns, so no task id is registered
        // and no dialog is opened.
        if(!NetworkUtils.isNetworkAvailable()){
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        }else {
            // One random task id per call keys the ResultInfo in Config.allChannelMap and is sent
            // as "task_id" in the external envelope, which ties the two together.
            String taskId = java.util.UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("active", active);
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);

            setUrl(UrlConfig.URL_TAKEAWAY_COUNT);
            ResultInfo info = new ResultInfo();
            // "takeout" is appended to the URL stored in the ResultInfo, while setUrl keeps the
            // bare URL. Unlike the other methods, no Bundle is attached to this ResultInfo.
            info.setUrl(UrlConfig.URL_TAKEAWAY_COUNT + "takeout");
            Config.allChannelMap.put(taskId, info);
            if(BooleanConfig.IS_LAN){//局域网
                Log.d(TAG, "局域网");
                // The LAN path bypasses the NetTask flow and runs TakeoutCountTask, which receives
                // only active. The result is delivered to activity.handleTakeoutCount in
                // onPostExecute.
                TaskUtils.executeAsyncTask(new TakeoutCountTask(), active);
            }else {//外网
                Log.d(TAG, "外网");
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Takeaway/takeawayCount");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("active", active);
                    // userinfo is inherited from BaseEvent. In every external envelope the
                    // caller's identity is sent as staff_id in the param object, where the LAN
                    // Bundle carries the token.
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    // The finished request object sits under "custom_content", and api, param,
                    // task_id, platform "cmember" and action "android.api" are nested inside it,
                    // so the outer message has only that one key.
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (Exception e) {
                    // No loading dialog is opened by this method, but a JSON failure still
                    // dismisses any dialog that is currently showing.
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The non-static inner class can reach the enclosing activity field. doInBackground runs off
     * the main thread, and onPostExecute runs on it, which makes calling into the activity from
     * there valid.
     */
    class TakeoutCountTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the active value passed to executeAsyncTask. Calling execute with no
            // arguments would throw ArrayIndexOutOfBoundsException here.
            return OkHttpUtilUsage.getTakeOutNum(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result is dropped without a toast or other message, so the activity keeps
            // whatever count it showed before.
            if (!StringUtils.isEmpty(result)) {
                activity.handleTakeoutCount(result);
            }
        }
    }

    /**
     * 获取待接单、待用餐、配送中 、未完成
     * @param index fragment顺序
     * @param active 接单状态
     * @param page 页码
     * @param limit 每页条数
     * @param showDialog 是否需要加载框展示
     */
    public void getTakeOutLists(final int index, final String active, final int page, final int limit, boolean showDialog) {
        // Returns after the toast without touching the fragment's loading flag, so a caller that
        // set it before calling must clear it itself.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("active", active);
            // page and limit go into the Bundle as decimal strings, so page 2 becomes "2". The
            // external param object carries them as JSON numbers instead.
            params.putString("page", "" + page);
            params.putString("limit", "" + limit);
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);
            setUrl(UrlConfig.URL_TAKEAWAY_LIST);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.URL_TAKEAWAY_LIST);
            info.setBundle(params);
            Config.allChannelMap.put(taskId, info);
            // showDialog lets silent refreshes such as paging skip the spinner. Both LAN callbacks
            // dismiss the dialog whether or not one was shown.
            if(showDialog) {
                DialogUtil.showDialog(activity, "获取外卖订单中...");
            }
            if(BooleanConfig.IS_LAN){//局域网
                Log.d(TAG, "局域网");
                final TakeOutFragment requestFragment = activity.getAdapter().getCurrentFragment();
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        Log.d(TAG, "response:" + response.result);
                        DialogUtil.dismissDialog();
                        // The fragment is taken when the request is made, not when the response
                        // arrives, so the list lands in the tab that asked for it.
                        // setLoading(false) runs before the success check, so the loading flag is
                        // cleared for both outcomes.
                        TakeOutFragment mTakeOutLazyFragment = requestFragment;
                        mTakeOutLazyFragment.setLoading(false);
                        if (response.success) {
                            // The raw response text is parsed into a TakeoutListBean by
                            // FastJsonUtil and handed to the requesting fragment, which owns the
                            // list display.
                            TakeoutListBean mTakeoutListBean = FastJsonUtil.model(response.result, TakeoutListBean.class);
                            mTakeOutLazyFragment.setListData(mTakeoutListBean);
                        } else {
                            // On a reply marked unsuccessful, the server message is shown and the
                            // fragment's current list is left unchanged.
                            ToastUtil.showToast(activity, response.getMsg());
                        }
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        // The error path also clears the requesting fragment's loading flag, so a
                        // failed request does not leave it marked as loading.
                        TakeOutFragment mTakeOutLazyFragment = requestFragment;
                        mTakeOutLazyFragment.setLoading(false);
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            }else {//外网
                Log.d(TAG, "外网");
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Takeaway/takeawayList");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("active", active);
                    // In the external path, page and limit are put as ints, so page 3 with limit
                    // 20 is sent as "page":3,"limit":20.
                    paramJson.put("page", page);
                    paramJson.put("limit", limit);
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (Exception e) {
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取外卖详情
     * @param orderId 详情id
     * @param needDialog 是否需要加载框展示
     */
    public void getTakeOutDetail(String orderId, final int tabIndex, boolean needDialog) {
        // Without network, only a toast is shown, so an expanded row waiting for its detail gets
        // no callback.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            // Only the order id and token are sent. The tab that receives the detail is not taken
            // from the arguments.
            params.putString("id", orderId);
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);
            setUrl(UrlConfig.URL_TAKEAWAY_DETAIL);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.URL_TAKEAWAY_DETAIL);

            info.setBundle(params);
            Config.allChannelMap.put(taskId, info);
            // needDialog only controls the spinner. The LAN callbacks dismiss it in both outcomes.
            if(needDialog) {
                DialogUtil.showDialog(activity, "获取订单详情中...");
            }
            if(BooleanConfig.IS_LAN){//局域网
                Log.d(TAG, "局域网");
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        Log.d(TAG, "response:" + response.result);
                        DialogUtil.dismissDialog();
                        if (response.success) {
                            TakeOutDetail mTakeOutDetail = FastJsonUtil.model(response.result, TakeOutDetail.class);
                            // Unlike getTakeOutLists, the fragment is read when the response
                            // arrives, so the detail goes to whichever tab is current at that
                            // moment rather than the tab that asked.
                            TakeOutFragment mTakeOutLazyFragment = activity.getAdapter().getCurrentFragment();
                            // The parsed TakeOutDetail is given to the fragment's adapter through
                            // setExpandList, which places it on the expanded list item.
                            mTakeOutLazyFragment.getmTakeOutLazyAdapter().setExpandList(mTakeOutDetail);
                        } else {
                            ToastUtil.showToast(activity, response.getMsg());
                        }
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        // On a network error, the dialog is closed and the message is shown, and
                        // the adapter is not touched.
                        DialogUtil.dismissDialog();
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            }else {//外网
                Log.d(TAG, "外网");
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Takeaway/takeawayView");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("id", orderId);
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (Exception e) {
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 状态变更（完成接单、完成用餐、银行卡支付）
     * @param orderId
     * @param active
     * @param is_print 是否打印
     */
    public void changeOrderState(String orderId, String active, boolean is_print) {
        // Used for accepting orders, finishing meals and bank-card payment, as the method's doc
        // says. The new state is given by active.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("id", orderId);
            params.putString("active", active);
            // is_print is sent as "1" for true and "0" for false in the LAN Bundle, while the
            // external param object carries it as a JSON boolean.
            params.putString("is_print", is_print?"1":"0");
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);
            setUrl(UrlConfig.URL_TAKEAWAY_STATE_CHANGE);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.URL_TAKEAWAY_STATE_CHANGE);
            info.setBundle(params);
            Config.allChannelMap.put(taskId, info);
            // The "processing" dialog is shown on every call that passes the network check. On the
            // LAN success path it is not dismissed here, because the whole response goes to
            // activity.setTakeOutChange.
            DialogUtil.showDialog(activity, "处理中...");

            if(BooleanConfig.IS_LAN){//局域网
                Log.d(TAG, "局域网");

                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        Log.d(TAG, "response:" + response.result);
                        // Both successful and failed replies reach setTakeOutChange, since doInUI
                        // does not check response.success before handing it over.
                        activity.setTakeOutChange(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        // Only transport errors end here. The dialog is dismissed and a toast is
                        // shown, and setTakeOutChange is not called.
                        DialogUtil.dismissDialog();
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            }else {//外网
                Log.d(TAG, "外网");
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Takeaway/takeawayActivChange");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("id", orderId);
                    paramJson.put("active", active);
                    // A Java boolean put into JSONObject becomes a JSON true or false, unlike the
                    // "1"/"0" string used in the Bundle.
                    paramJson.put("is_print", is_print);
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (Exception e) {
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 现金或第三方支付通知服务器接口
     * @param realPrice 支付实收金额
     * @param takeOrderId 订单id
     * @param checkType 小票模版id
     * @param is_print 作为notPrintCheck上传：0 全部打印， 1 都不打印
     */
    public void takeoutOrderCheck(String realPrice, String takeOrderId,
                                  String checkType, boolean is_print) {
        // Reports a cash or third-party checkout for a takeout order to the server. On LAN, the
        // response goes to activity.setChByTakeOutCash.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("order_id", takeOrderId);
            // wipePrice is fixed at "0" and privilegeBeans at an empty string, so this call never
            // sends a write-off amount or privilege data. The same constants are repeated in the
            // external param object.
            params.putString("wipePrice", "0");
            params.putString("realPrice", realPrice);
            // Unlike the other LAN requests, staff_id and device_sid are also put into the Bundle
            // here, so userinfo must be set before this method runs.
            params.putString("staff_id", userinfo.getId());
            params.putString("device_sid", userinfo.getDevice_sn());
            params.putString("privilegeBeans", "");
            params.putString("checkType", checkType);
            params.putString("from", "androidapp");
            // The mapping is is_print true → "1" and false → "0", and the same expression is used
            // for both routes.
            params.putString("notPrintCheck", is_print?"1":"0");
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);
            setUrl(UrlConfig.URL_TAKEAWAY_CHECKOUT);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.URL_TAKEAWAY_CHECKOUT);
            info.setBundle(params);
            Config.allChannelMap.put(taskId, info);
            // The dialog is shown for both routes. On LAN success it is left for
            // setChByTakeOutCash to handle, and only onErray dismisses it here.
            DialogUtil.showDialog(activity, "处理中...");
            if(BooleanConfig.IS_LAN){//局域网
                Log.d(TAG, "局域网");

                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        Log.d(TAG, "response:" + response.result);
                        // The response is passed on unchecked, so setChByTakeOutCash must handle
                        // response.success itself.
                        activity.setChByTakeOutCash(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            }else {//外网
                Log.d(TAG, "外网");
                try {
                    JSONObject msgJson = new JSONObject();
                    // The external param object copies the Bundle's fields except token, so both
                    // routes send the same checkout values.
                    msgJson.put("api", "/android_app/Takeaway/takeawayCheckOut");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("order_id", takeOrderId);
                    paramJson.put("wipePrice", "0");
                    paramJson.put("realPrice", realPrice);
                    paramJson.put("staff_id", userinfo.getId());
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("privilegeBeans", "");
                    paramJson.put("checkType", checkType);
                    paramJson.put("from", "androidapp");
                    paramJson.put("notPrintCheck", is_print?"1":"0");
                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (Exception e) {
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 微信支付 - 获取微信支付相关信息
     * @param total_fee
     */
    public void payWeiXin(String total_fee, String mOrderId, String takeOrderId){
        // Requests WeChat payment data for an order. mOrderId goes out as platform_id, and
        // takeOrderId is kept in the Bundle for the response handler.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // vcode is the current time string from StringUtils followed by a fixed suffix. It is
            // logged and sent with the request, and it is also kept in params so that setPayWeiXin
            // receives it.
            String vcode = StringUtils.getCurTimeStr()+"95536";
            LogUtil.d(TAG, "vcode:"+vcode);
            // Here the try covers the whole request, including the LAN branch, so any exception
            // while building it dismisses the dialog once it has been shown.
            try {
                String taskId = java.util.UUID.randomUUID().toString();
                // final lets the anonymous NetTask capture params and hand the same Bundle to
                // setPayWeiXin. That Bundle also holds task_id, vcode, takeOrderId and total_fee.
                final Bundle params = new Bundle();
                params.putString("task_id", taskId);
                params.putString("subject", "店内支付");
                params.putString("platform_id", mOrderId);
                params.putString("platform", "client_scan_seat");
                params.putString("vcode", vcode);
                params.putString("version", CommonUtils.getVersionName(activity));
                params.putString("total_fee", total_fee);
                // device_sn comes from GlobalData.getDeviceSId, while device_sid comes from
                // userinfo.getDevice_sn, so the two keys carry different identifiers despite their
                // names.
                params.putString("device_sn", GlobalData.getDeviceSId());  //唯一标识
                params.putString("device_sid", userinfo.getDevice_sn());//不是唯一标识，取到的是盒子的sn码
                params.putString("takeOrderId", takeOrderId);
                params.putString("token", BooleanConfig.getLoginToken(activity));
                setUrl(UrlConfig.android_app_CApiPay_weiXinPay);
                setParams(params);

                ResultInfo info = new ResultInfo();
                // The ResultInfo URL gets "takeout" appended, while setUrl above uses the bare pay
                // URL.
                info.setUrl(UrlConfig.android_app_CApiPay_weiXinPay + "takeout");
                info.setBundle(params);
                Config.allChannelMap.put(taskId, info);
                DialogUtil.showDialog(activity, "加载中...");
                if(BooleanConfig.IS_LAN){//局域网
                    // Unlike most LAN paths here, the request is not logged.
                    onEventOccured(new NetTask(activity) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            // Passing the request params along with the response lets setPayWeiXin
                            // pair the returned payment data with the vcode and order ids it was
                            // requested for.
                            activity.setPayWeiXin(response, params);    //   微信支付返回
                        }
                        @Override
                        public void onErray(Response response) {
                            super.onErray(response);
                            DialogUtil.dismissDialog();
                            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {//外网
                    // The external param object carries subject, platform, platform_id, vcode,
                    // total_fee, device_sid and staff_id. takeOrderId, version and device_sn are
                    // only in the LAN Bundle.
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinPay);
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("subject", "店内支付");
                    paramJson.put("platform", "client_scan_seat");
                    paramJson.put("platform_id", mOrderId);
                    paramJson.put("vcode", vcode);
                    paramJson.put("total_fee", total_fee);
                    paramJson.put("device_sid", userinfo.getDevice_sn()); //不是唯一标识，取到的是盒子的sn码
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                }
            } catch (Exception e) {
                // Catches any Exception from either route, closes the loading dialog and only
                // prints the trace, so the user sees no error message.
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * 支付宝支付 - 获取支付宝支付相关信息
     * @param total_fee
     */
    public void payAlipay(String total_fee, String mOrderId, String takeOrderId){
        // The Alipay counterpart of payWeiXin. It builds the same kind of request with a different
        // vcode suffix and an empty goods_json, and routes the LAN reply to setPayAlipay.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // As in payWeiXin, vcode is the time string plus a fixed suffix, and it travels in
            // params to the response handler.
            String vcode = StringUtils.getCurTimeStr()+"12345";
            LogUtil.d(TAG, "vcode:"+vcode);
            String taskId = java.util.UUID.randomUUID().toString();

            final Bundle params = new Bundle();
            params.putString("task_id", taskId);
            params.putString("subject", "店内支付");
            params.putString("platform", "client_scan_seat");
            params.putString("platform_id", mOrderId);
            params.putString("vcode", vcode);
            params.putString("takeOrderId", takeOrderId);
            // Concatenating with "" leaves a String unchanged, except that a null total_fee
            // becomes the text "null".
            params.putString("total_fee", total_fee+"");
            params.putString("goods_json", "");
            params.putString("device_sid", userinfo.getDevice_sn()); //不是唯一标识，取到的是盒子的sn码
            params.putString("device_sn", GlobalData.getDeviceSId());
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);
            setUrl(UrlConfig.android_app_CApiPay_aliPay);
            ResultInfo info = new ResultInfo();
            // The ResultInfo URL has "takeout" appended, as in payWeiXin.
            info.setUrl(UrlConfig.android_app_CApiPay_aliPay + "takeout");

            info.setBundle(params);
            Config.allChannelMap.put(taskId, info);
            DialogUtil.showDialog(activity, "加载中...");
            if(BooleanConfig.IS_LAN){//局域网
                // The Bundle is captured as final, so setPayAlipay receives the exact params that
                // were sent, including vcode and takeOrderId.
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        activity.setPayAlipay(response, params);    //   支付宝支付返回
                    }
                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Only the external branch is inside a try here. JSONException is the only
                // exception caught, and it dismisses the dialog.
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/CApiPay/aliPay");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("subject", "店内支付");
                    paramJson.put("platform_id", mOrderId);
                    paramJson.put("platform", "client_scan_seat");
                    paramJson.put("vcode", vcode);
                    paramJson.put("total_fee", total_fee);
                    paramJson.put("goods_json", "");
                    paramJson.put("device_sn", GlobalData.getDeviceSId());
                    paramJson.put("device_sid", userinfo.getDevice_sn()); //不是唯一标识，取到的是盒子的sn码
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 服务员取消商家起送外卖订单时，使用此接口通知服务端，并将其标记为取消订单。
     * @param orderId 取消订单id
     * @param cancel_reason 原因
     */
    public void cancelTakeOrder(String orderId, String cancel_reason) {
        // Cancels an order with a reason. The flow matches changeOrderState: the dialog is shown
        // for both routes, and the LAN reply goes to activity.setCancelTakeOut.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("id", orderId);
            params.putString("cancel_reason", cancel_reason);
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);
            // Registered under the cancel URL with the full Bundle, so the ResultInfo for this
            // task id holds the id and the reason.
            setUrl(UrlConfig.URL_TAKEAWAY_CANCEL);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.URL_TAKEAWAY_CANCEL);
            info.setBundle(params);
            Config.allChannelMap.put(taskId, info);
            DialogUtil.showDialog(activity, "处理中...");
            if(BooleanConfig.IS_LAN){//局域网
                Log.d(TAG, "局域网");

                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        Log.d(TAG, "response:" + response.result);
                        // Successful and failed replies both go to setCancelTakeOut, and only the
                        // error callback dismisses the dialog here.
                        activity.setCancelTakeOut(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            }else {//外网
                Log.d(TAG, "外网");
                try {
                    JSONObject msgJson = new JSONObject();
                    // Sent with the order id, the reason and staff_id. The token stays in the LAN
                    // Bundle only.
                    msgJson.put("api", "/android_app/Takeaway/takeawayActivCancel");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("id", orderId);
                    paramJson.put("cancel_reason", cancel_reason);
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (Exception e) {
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 微信支付 - 查询微信支付结果
     * @param vcode 动态码
     * @param takeOrderId 订单id
     * @param realPrice 实付
     */
    public void payWeiXinResult(String vcode, String mOrderId, String takeOrderId, String realPrice){
        // Polls the WeChat payment state for a vcode returned by an earlier payment request. No
        // dialog is opened, so polling does not block the screen.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = java.util.UUID.randomUUID().toString();
            // params keeps realPrice and takeOrderId so the result handler can finish the checkout
            // with them. The external param object sends neither.
            final Bundle params = new Bundle();
            params.putString("task_id", taskId);
            params.putString("platform", "client_scan_seat");
            params.putString("vcode", vcode);//动态码
            params.putString("realPrice", realPrice);//实付
            params.putString("platform_id", mOrderId);
            params.putString("takeOrderId", takeOrderId);//订单id
            params.putString("device_sid", userinfo.getDevice_sn());//不是唯一标识，取到的是盒子的sn码
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);
            setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery + "takeout");
            info.setBundle(params);
            Config.allChannelMap.put(taskId, info);
            // The result handler receives the request params on both the success and the error
            // path.
            if(BooleanConfig.IS_LAN){//局域网
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        activity.setPayWeiXinReSult(response, params);    //   微信支付结果返回
                    }
                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        // On a transport error, a toast is shown and the same handler still runs
                        // with the failed response, so the activity learns of the failure.
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        activity.setPayWeiXinReSult(response, params);
                    }
                });
            } else {
                // The query sends platform, platform_id, vcode, device_sid and staff_id, and
                // realPrice is not among them.
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinOrderQuery);
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("platform", "client_scan_seat");
                    paramJson.put("platform_id", mOrderId);
                    paramJson.put("vcode", vcode);
                    paramJson.put("device_sid", userinfo.getDevice_sn()); //不是唯一标识，取到的是盒子的sn码
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (Exception e) {
                    // No dialog was shown by this method, so the catch only prints the trace.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 支付宝支付 - 查询支付宝支付结果
     */
    public void payAlipayResult(String vcode, String mOrderId, String takeOrderId, String realPrice){ //获取订单状态接口
        // The Alipay counterpart of payWeiXinResult. It adds subject "店内支付" to the query, shows no
        // dialog and sends the LAN reply to setPayAlipayReSult.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = java.util.UUID.randomUUID().toString();
            final Bundle params = new Bundle();
            params.putString("task_id", taskId);
            params.putString("platform", "client_scan_seat");
            params.putString("realPrice", realPrice);//实付
            params.putString("platform_id", mOrderId);
            params.putString("takeOrderId", takeOrderId);//订单id
            params.putString("vcode", vcode);//动态码
            params.putString("device_sid", userinfo.getDevice_sn()); //不是唯一标识，取到的是盒子的sn码
            params.putString("subject", "店内支付");
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);
            setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery);
            ResultInfo info = new ResultInfo();
            // The ResultInfo URL has "takeout" appended, and the Bundle holding realPrice and
            // takeOrderId is attached under this task id.
            info.setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery + "takeout");
            info.setBundle(params);
            Config.allChannelMap.put(taskId, info);
            if(BooleanConfig.IS_LAN){//局域网
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // The response is passed unchecked, together with the request params, so
                        // the handler decides between paid, pending and failed.
                        activity.setPayAlipayReSult(response, params);    //   支付宝支付结果返回
                    }
                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        // As with WeChat, a transport error is shown as a toast and still reaches
                        // setPayAlipayReSult with the params.
                        activity.setPayAlipayReSult(response, params);
                    }
                });
            } else {
                // The external query mirrors the LAN Bundle but leaves out realPrice, takeOrderId
                // and token, and it adds staff_id.
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/CApiPay/aliOrderQuery");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("platform", "client_scan_seat");
                    paramJson.put("platform_id", mOrderId);
                    paramJson.put("vcode", vcode);
                    paramJson.put("device_sid", userinfo.getDevice_sn()); //不是唯一标识，取到的是盒子的sn码
                    paramJson.put("staff_id", userinfo.getId());
                    paramJson.put("subject", "店内支付");
                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    // Only JSONException is caught. With no dialog to close, the failure is only
                    // printed.
                    e.printStackTrace();
                }
            }
        }
    }



}
