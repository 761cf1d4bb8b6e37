/*
 * Sends a shop cart's order, a fast-food seat request and a serial-number request for one
 * ShopCartActivity, and passes each reply back to that activity. Each request checks the network,
 * shows a progress dialog, and stores a ResultInfo under a task id in the activity's channel map.
 * It then either runs a NetTask when BooleanConfig.IS_LAN is set, or wraps similar parameters in a
 * "custom_content" JSON message passed to sendOutMessage. Replies reach the three handlers either
 * through the NetTask's doInUI or as "event_receive_message" events, and each handler returns
 * early unless isReplyTo matches the reply against the URL key stored for its task.
 */
package com.bellator.haowawang.event.el_men;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellator.haowawang.activity.home.el_men.CheckAddActivity;
import com.bellator.haowawang.activity.home.el_men.ShopCartActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.activity.home.open_seat.SureSeatActivity;
import com.bellator.haowawang.activity.home.ordercheck.OrderCheckDetailActivity;
import com.bellator.haowawang.activity.home.ordercheck.OrderCheckSeatActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.data.ordercheck.AuditGoods;
import com.bellator.haowawang.data.ordercheck.OrderCheckDetail;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All three request flows share the activity's channel map, which is how a reply is tied back to
 * the request that caused it.
 */
public class ShopCartEvent extends BaseEvent {

    private ShopCartActivity activity;
    private String TAG = "ShopCartEvent";

    /**
     * Task id of the pending order submission. submitOrder creates it only when null. setSubmit
     * clears it after success, and after any failure whose message lacks "操作超时", so a timed-out
     * submission is sent again under the same id.
     */
    private String taskId;

    public ShopCartEvent(ShopCartActivity activity) {
        super(activity);
        this.activity = activity;
        // Registers this object's @OnEvent methods so the message-based replies can reach
        // setSubmit, setPopSeatData and setPopSerialData.
        EventInjectUtil.inject(this);
    }

    /**
     * Builds the audit_goods JSON string: one AuditGoods per audit bean, whose id is copied from
     * the bean's COrderGood and whose value depends on the cart count ElMenEvents reports for that
     * goods id; an empty input gives "".
     */
    private String getAuditGoodsGson(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        String result = "";
        if (CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
            LogUtil.d(TAG, "audit_goods:" + result);
            return result;
        }
        List<AuditGoods> mAuditGoodsList = new ArrayList<>();
        AuditGoods mAuditGoods;
        for (OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean : mCOrderGoodAuditBeans) {
            mAuditGoods = new AuditGoods();
            OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean mCOrderGoodBean
                    = mCOrderGoodAuditBean.getCOrderGood();
            mAuditGoods.setId(mCOrderGoodBean.getId());
            int num = ElMenEvents.getOrderNum(mCOrderGoodBean.getGoods_id());
            // Zero or a negative count marks the item "2"; a positive count marks it "1". For
            // example, counts 3 and 0 for two audited goods give values "1" and "2".
            if (num <= 0) {
                mAuditGoods.setValue("2");
            } else {
                mAuditGoods.setValue("1");
            }
            mAuditGoodsList.add(mAuditGoods);
        }
        result = FastJsonUtil.toJsonString(mAuditGoodsList);
        LogUtil.d(TAG, "audit_goods:" + result);
        return result;
    }

    /**
     * Sends every cart line as an "ADD" change for the given order and seat, together with the
     * order-level mark and the audit list. The result arrives later in setSubmit; nothing is
     * returned here.
     */
    public void submitOrder(String order_id, List<GoodsOrderInfo> orderList, String seatId, String orderMark) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reusing an existing id means a retry after a timeout is keyed the same as the first
        // attempt, so its reply matches the same channel-map entry.
        if (null == taskId) {
            taskId = UUID.randomUUID().toString();
        }
        Bundle params = new Bundle();
        params.putString("task_id", taskId);
        // The same Bundle object is still filled with staff, goods, mark, audit, token and order
        // keys further down, after the URL is set.
        setParams(params);
        setUrl(UrlConfig.android_app_Order_changeOrderGoods);
        DialogUtil.showDialog(activity, "正在提交订单");
        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();
        try {
            // Each line becomes one JSON object with id 0. Weight defaults to the string "0", and
            // kinds_id and price depend on whether the goods uses attributes.
            for (int i = 0; i < orderList.size(); i++) {
                jsonObject = new JSONObject();
                jsonObject.put("id", 0);
                jsonObject.put("seat_id", seatId);
                jsonObject.put("action", "ADD");
                //是不是套餐商品
                jsonObject.put("detail_goods", getSetMealInfo(orderList.get(i)));
                jsonObject.put("goods_id", orderList.get(i).getGoodsInfo().getId());
                jsonObject.put("number", orderList.get(i).getNum());
                jsonObject.put("weight", "0");
                jsonObject.put("goods_type", orderList.get(i).getGoodsInfo().getGoods_type());
                jsonObject.put("operate_from", "androidapp");
                jsonObject.put("operate_staff_id", userinfo.getId());
                jsonObject.put("operate_user_id", userinfo.getOperate_user_id());
                jsonObject.put("reminder_status", orderList.get(i).getReminder_status());
                // Only "is_weight" goods replace the default weight with a number, parsed from the
                // line's weight through its string form.
                if (orderList.get(i).getGoodsInfo().getGoods_type().equals("is_weight")) {
                    jsonObject.put("weight", Double.parseDouble("" +
                            orderList.get(i).getWeight()));
                }
                // Goods with an attribute take kinds_id and price from the chosen attribute; other
                // goods send kinds_id "0" and the goods' own sell price.
                if (orderList.get(i).getGoodsInfo().isIs_attr1()) {
                    jsonObject.put("kinds_id", orderList.get(i).getAttrInfo().getId());
                    jsonObject.put("price", orderList.get(i).getAttrInfo().getPrice());
                } else {
                    jsonObject.put("kinds_id", "0");
                    jsonObject.put("price", orderList.get(i).getGoodsInfo().getSell_price());
                }
                jsonObject.put("is_give", 0);
                String remark = "";
                // Joins the remark names with a trailing comma after each one; the substring below
                // then drops the last comma, so remarks "A" and "B" give "A,B,", which becomes
                // "A,B".
                for (GoodsRemarkInfo mGoodsRemarkInfo : orderList.get(i).getOrderRemarkList()) {
                    remark += mGoodsRemarkInfo.getName() + ",";
                }
                if (!TextUtils.isEmpty(remark)) {
                    remark = remark.substring(0, remark.length() - 1);
                    jsonObject.put("remark", remark);
                } else {
                    jsonObject.put("remark", "");
                }
                jsonObject.put("mark", orderList.get(i).getMark());

                jsonArray.put(jsonObject);
            }
            params.putString("staff_id", userinfo.getId());
            params.putString("client", "androidapp");
            params.putString("goods", jsonArray.toString());
            params.putString("mark", orderMark);
            // The audit list is read from ElMenEvents at submit time, so it reflects the cart
            // counts at the moment of sending.
            params.putString("audit_goods", getAuditGoodsGson(ElMenEvents.getmCOrderGoodAuditBeans()));
            params.putString("token", BooleanConfig.getLoginToken(activity));
            params.putString("order_id", order_id);

            ResultInfo info = new ResultInfo();
            // The "shopcart" suffix makes this entry's URL key differ from the plain
            // changeOrderGoods URL; setSubmit checks replies against the same suffixed string.
            info.setUrl(UrlConfig.android_app_Order_changeOrderGoods + "shopcart");
            info.setBundle(params);
            // The entry is stored before either path sends anything, so a reply cannot arrive
            // before its task id is known.
            activity.getChannelMap().put(taskId, info);
            // On LAN the request goes through a NetTask. Its success callback calls setSubmit
            // directly, and its error callback closes the dialog and shows the server message.
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {// 此处的NetTask用于回调，在定义了回调函数后在运行
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // ui线程回调
                        setSubmit(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // The message path sends goods as a JSON array rather than a string and adds
                // device_sid and seat_id. It carries no token and no order_id.
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Order/changeOrderGoods");

                JSONObject paramJson = new JSONObject();
                paramJson.put("goods", jsonArray);
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("client", "androidapp");
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("seat_id", seatId);
                paramJson.put("mark", orderMark);
                paramJson.put("audit_goods", getAuditGoodsGson(ElMenEvents.getmCOrderGoodAuditBeans()));
                paramJson.put("operate_from", "androidapp");
                paramJson.put("operate_staff_id", userinfo.getId());
                paramJson.put("operate_user_id", userinfo.getOperate_user_id());

                msgJson.put("task_id", taskId);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                sendOutMessage(paramsXmpp.toString());
            }
        } catch (Exception e) {
            DialogUtil.dismissDialog();
            Toast.makeText(activity, "订单提交失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 回调函数
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSubmit(Response response) {
        // Ignores events whose task is not a shop-cart submission recorded in this activity's
        // channel map.
        if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Order_changeOrderGoods + "shopcart")) {
            return;
        }
        DialogUtil.dismissDialog();
        LogUtil.d(TAG, "setSubmit:" + response.result);
        if (response.success) {
            // Clearing the id makes the next submission start under a fresh task id.
            taskId = null;
            Toast.makeText(activity, "订单提交成功", Toast.LENGTH_SHORT).show();
            // Before closing, the cart returns RESULT_OK to whichever activity started it.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            // After a successful order, every seat-opening and order-check screen that
            // ActivityTack still holds is closed too. A screen that is not found is skipped.
            Activity mOpenSeatActivity = ActivityTack.getInstanse()
                    .getActivityByClass(OpenSeatActivity.class);
            Activity mOrderCheckSeatActivity = ActivityTack.getInstanse()
                    .getActivityByClass(OrderCheckSeatActivity.class);
            Activity mOrderCheckDetailActivity = ActivityTack.getInstanse()
                    .getActivityByClass(OrderCheckDetailActivity.class);
            Activity mSureSeatActivity = ActivityTack.getInstanse()
                    .getActivityByClass(SureSeatActivity.class);
            Activity mCheckAddActivity = ActivityTack.getInstanse()
                    .getActivityByClass(CheckAddActivity.class);
            if (null != mOrderCheckSeatActivity) {
                mOrderCheckSeatActivity.finish();
            }
            if (null != mOrderCheckDetailActivity) {
                mOrderCheckDetailActivity.finish();
            }
            if (null != mOpenSeatActivity) {
                mOpenSeatActivity.finish();
            }
            if (null != mSureSeatActivity) {
                mSureSeatActivity.finish();
            }
            if (null != mCheckAddActivity) {
                mCheckAddActivity.finish();
            }
        } else {
            // A timeout keeps taskId so the same submission can be retried; any other error
            // discards it.
            if (!response.getMsg().contains("操作超时")) {
                taskId = null;
            }
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the fast-food seat list for the user's master_id. The reply is passed to
     * showPopSeatData in setPopSeatData.
     */
    public void getFastFoodSeats() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // This local id hides the taskId field, so each seat request gets a new id and leaves the
        // pending order's id untouched.
        String taskId = UUID.randomUUID().toString();
        DialogUtil.showDialog(activity, "正在获取座位");
        Bundle p = new Bundle();
        p.putString("master_id", userinfo.getMaster_id());
        p.putString("task_id", taskId);
        String url = UrlConfig.android_app_Snack_seatGet;
        setParams(p);
        // The URL used here is also the key stored in the channel map below, which setPopSeatData
        // later matches against.
        setUrl(url);

        ResultInfo info = new ResultInfo();
        info.setUrl(url);
        activity.getChannelMap().put(taskId, info);

        // The LAN and message paths deliver to the same handler, so the dialog is closed in one
        // place whichever way the reply comes.
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {// 此处的NetTask用于回调，在定义了回调函数后在运行
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // ui线程回调
                    setPopSeatData(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The message asks "/android_app/Seat/get_snacks_seat" with master, device and staff
            // ids. A failure to build or send it only closes the dialog, with no toast.
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Seat/get_snacks_seat");

                JSONObject paramJson = new JSONObject();
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("device_sid", userinfo.getDevice_sn());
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

    /**
     * Fires for every "event_receive_message" event, so the isReplyTo check is what keeps order
     * and serial replies out of here.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPopSeatData(Response response) {
        if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Snack_seatGet)) {
            return;
        }
        LogUtil.d(TAG, "setPopSeatData:" + response.result);
        DialogUtil.dismissDialog();
        // On success the whole Response goes to the activity to parse; on failure only the server
        // message is shown.
        if (response.success) {
            activity.showPopSeatData(response);
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the current fast-food serial number in the same way as the seat request, but with
     * the serial URL as its channel-map key.
     */
    public void getFastFoodSerial() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Like the seat request, this uses a fresh local id that is never stored in the taskId
        // field.
        String taskId = UUID.randomUUID().toString();
        DialogUtil.showDialog(activity, "正在获取牌号");
        Bundle p = new Bundle();
        p.putString("master_id", userinfo.getMaster_id());
        p.putString("task_id", taskId);
        String url = UrlConfig.android_app_Snack_serial;
        setParams(p);
        setUrl(url);

        ResultInfo info = new ResultInfo();
        info.setUrl(url);
        activity.getChannelMap().put(taskId, info);

        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {// 此处的NetTask用于回调，在定义了回调函数后在运行
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // ui线程回调
                    setPopSerialData(response);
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
                // The message asks "/android_app/Seat/get_serial" with the same three ids as the
                // seat request.
                msgJson.put("api", "/android_app/Seat/get_serial");

                JSONObject paramJson = new JSONObject();
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("device_sid", userinfo.getDevice_sn());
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

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPopSerialData(Response response) {
        // Only replies registered under the serial URL reach the parsing below.
        if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Snack_serial)) {
            return;
        }
        LogUtil.d(TAG, "setPopSerialData:" + response.result);
        DialogUtil.dismissDialog();
        if (response.success) {
            // optString gives "" when the data has no "max_serial" key, so the activity receives
            // an empty string rather than null.
            JSONObject data = response.jSONFromData();
            activity.showPopSerialData(data.optString("max_serial"));
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
