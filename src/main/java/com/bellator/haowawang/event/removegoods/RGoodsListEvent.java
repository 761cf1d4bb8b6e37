/*
 * Loads a seat's order for the dish return and give screen, and sends return ("SUB") or give
 * ("GIVE") changes for single order lines. When BooleanConfig.IS_LAN is set, each request goes
 * through a NetTask whose doInUI calls the matching handler; otherwise a JSON message goes out
 * through sendOutMessage. Loading is a chain: getOrderList, then setOrderList fills orderInfo and
 * calls getSpecialOrder("SUB"), then setSpecialOrder stores that list and requests "GIVE", and
 * that second reply hands everything to the activity's updateUI. modifyOrder carries the item,
 * count, type and remark in a Bundle to setModifyOrder, which edits the local adapter data and
 * passes a copy on through goodToSpecial. Every request stores a ResultInfo in the activity's
 * channel map under a fresh UUID task id.
 */
package com.bellator.haowawang.event.removegoods;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellator.haowawang.activity.home.remove_goods.RGoodListActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.GiveBackComponent;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.checkout.CheckOutGoodsInfo;
import com.bellator.haowawang.data.checkout.CheckOutOrderInfo;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.modify.COrderGoodsInfo;
import com.bellator.haowawang.data.rgoods.RGoodsTypeInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are filled step by step by the chained replies, so orderInfo and subGoodsList
 * are only both current once the GIVE special-order reply has been handled.
 */
public class RGoodsListEvent extends BaseEvent {
    public static final String   TAG          = "RemoveGoodsEvent";
    String                       tag          = "RGoodsListEvent";
    RGoodListActivity            activity;
    /**
     * Set by setOrderList and read later by setSpecialOrder when it calls updateUI; each
     * successful order reply replaces it.
     */
    CheckOutOrderInfo            orderInfo;
    /**
     * Holds the SUB reply's list until the GIVE reply arrives, so both lists reach updateUI
     * together in one call.
     */
    List<CheckOutGoodsInfo>      subGoodsList; // 退菜列表

    public RGoodsListEvent(RGoodListActivity activity) {
        super(activity);
        // Injection runs before the activity field is assigned; the @OnEvent handlers in this
        // class are wired through it.
        EventInjectUtil.inject(this);
        this.activity = activity;
    }

    /**
     * 获取订单
     *
     * @param seatid
     */
    public void getOrderList(String seatid) {
        // Without a network the method returns before showing the dialog or registering a task, so
        // none of the reply handlers run.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.showDialog(activity, "正在获取详情");
        // The same random id is put in the request and used as the channel map key, so each call
        // gets its own entry.
        final String taskId = UUID.randomUUID().toString();

        Bundle params = new Bundle();
        params.putString("goods_format", "cate");
        params.putString("seat_id", seatid);
        params.putString("task_id", taskId);
        params.putString("view_mode", "one");
        // The LAN bundle carries the login token, while the message built below sends staff_id
        // instead of a token.
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("token",BooleanConfig.getLoginToken(activity));
        setParams(params);
        setUrl(UrlConfig.android_app_Order_seatOrderView);
        ResultInfo info = new ResultInfo();
        info.setUrl(UrlConfig.android_app_Order_seatOrderView);
        info.setBundle(params);
        // The ResultInfo keeps the URL and the same parameter Bundle that was sent, keyed by the
        // task id.
        activity.getChannelMap().put(taskId, info);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // The LAN reply is passed straight to setOrderList, the same method that is
                    // also registered for event_receive_message.
                    setOrderList(response);
                }
                @Override
                public void onErray(Response response) {
                    // On a failed LAN call the progress dialog is closed here, since setOrderList
                    // is never reached.
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The outgoing message nests api, param, task_id, platform and action under a single
            // custom_content key before it is sent as a string.
            JSONObject msgJson = new JSONObject();
            try {
                msgJson.put("api", "/android_app/Order/seatOrderView");
                JSONObject paramJson = new JSONObject();
                paramJson.put("goods_format", "cate");
                paramJson.put("seat_id", seatid);
                paramJson.put("view_mode", "one");
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("staff_id", userinfo.getId());
                msgJson.put("param", paramJson);
                msgJson.put("task_id", taskId);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                sendOutMessage(paramsXmpp.toString());
            } catch (JSONException e) {
                // A JSON error closes the dialog so the screen is not left waiting for a reply
                // that was never sent.
                DialogUtil.dismissDialog();
                LogUtil.e(TAG, e);
            }

        }

    }


    /**
     * 设置订单
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setOrderList(Response response) {
        LogUtil.d(TAG, "setOrderList:" + response.result);
        if (response.isSuccess()) {
            JSONArray dataJson = response.jSONArrayFromData();
            // Only the first element of the data array is read; an empty array leaves orderJson
            // null and the parsing below cannot proceed.
            JSONObject orderJson = dataJson.optJSONObject(0);
            orderInfo = new CheckOutOrderInfo();
            orderInfo.setOrder_id(orderJson.optString("order_id", ""));
            orderInfo.setOrder_sn(orderJson.optString("order_sn", ""));
            orderInfo.setCheck_time(orderJson.optString("check_time", ""));
            // Missing numeric fields fall back to 0.00, and missing strings fall back to empty
            // strings.
            orderInfo.setMincharge(orderJson.optDouble("minimum", 0.00));
            orderInfo.setSeat_no(orderJson.optString("seat_no", ""));
            orderInfo.setSeat_id(orderJson.optString("seat_id", ""));
            orderInfo.setStart_time(orderJson.optString("created", ""));
            orderInfo.setTotle_price(orderJson.optDouble("total_price", 0.00));
            // order_goods is a list of categories, each holding a CGoodsCategory object and a
            // CGoodList array of lines.
            JSONArray goodsArray = orderJson.optJSONArray("order_goods");
            List<RGoodsTypeInfo> goodTypeList = new ArrayList<>();
            // 赠菜详情
            List<CheckOutGoodsInfo> giveList = new ArrayList<>();
            for (int j = 0; j < goodsArray.length(); j++) {
                JSONObject checkoutJson = goodsArray.optJSONObject(j);
                JSONObject goodsTypeJson = checkoutJson.optJSONObject("CGoodsCategory");
                RGoodsTypeInfo goodsTypeInfo = new RGoodsTypeInfo();
                goodsTypeInfo.setName(goodsTypeJson.optString("name"));
                JSONArray goodsArrayJson = checkoutJson.optJSONArray("CGoodList");
                List<CheckOutGoodsInfo> goodsList = new ArrayList<>();
                for (int i = 0; i < goodsArrayJson.length(); i++) {
                    CheckOutGoodsInfo choutGoodsInfo = new CheckOutGoodsInfo();
                    // Each line records its category name, so a line still knows its group after
                    // being moved out of it.
                    choutGoodsInfo.setType(goodsTypeInfo.getName());
                    JSONObject goodsInfoJson = goodsArrayJson.optJSONObject(i);
                    // 添加订单详情
                    JSONObject corderJson = goodsInfoJson.optJSONObject("COrderGood");
                    COrderGoodsInfo cOrderGoodsInfo = new COrderGoodsInfo();
                    cOrderGoodsInfo.setId(corderJson.optString("id", ""));
                    cOrderGoodsInfo.setGoods_id(corderJson.optString("goods_id", ""));
                    cOrderGoodsInfo.setKinds_id(corderJson.optString("kinds_id", ""));
                    cOrderGoodsInfo.setIs_give(corderJson.optBoolean("is_give", false));
                    cOrderGoodsInfo.setSell_price(corderJson.optDouble("price", 0.00));
                    cOrderGoodsInfo.setPrice(corderJson.optString("price", ""));
                    // optDouble with no fallback gives NaN when weight is absent, and modifyOrder
                    // checks for NaN before sending a weight.
                    cOrderGoodsInfo.setWeight(corderJson.optDouble("weight"));
                    cOrderGoodsInfo.setGoods_num(corderJson.optDouble("goods_num", 0.00));
                    cOrderGoodsInfo
                            .setIs_temp_change_price(corderJson
                                                             .optBoolean("is_temp_change_price",
                                                                             false)
                    );
                    cOrderGoodsInfo.setRemark(corderJson.optString("remark"));
                    cOrderGoodsInfo.setMark(corderJson.optString("mark"));
                    cOrderGoodsInfo.setGoods_type(corderJson.optString("goods_type"));
                    choutGoodsInfo.setcOrderGood(cOrderGoodsInfo);
                    // 单品赠菜
                    JSONArray cGoodsComponent = goodsInfoJson.optJSONArray("CGoodsComponent");
                    // Components are attached only when the array has entries, so lines without
                    // them keep detail_goods unassigned.
                    if (cGoodsComponent != null && cGoodsComponent.length() > 0) {
                        ArrayList<GiveBackComponent> giveBackComponents = new ArrayList<>();
                        for (int x = 0; x < cGoodsComponent.length(); x++) {
                            try {
                                GiveBackComponent giveBackComponent = new GiveBackComponent();
                                JSONObject InGood = cGoodsComponent.getJSONObject(x);
                                giveBackComponent.setId(InGood.optString("id"));
                                giveBackComponent.setName(InGood.optString("name"));
                                giveBackComponent.setNum(InGood.optInt("num"));
                                giveBackComponents.add(giveBackComponent);
                            } catch (JSONException e) {
                                // A component that fails to read is skipped, and the rest of that
                                // line's components are still kept.
                                e.printStackTrace();
                            }
                        }
                        cOrderGoodsInfo.detail_goods=giveBackComponents;
                    }

                    // 订单商品信息
                    JSONObject goodsJson = goodsInfoJson.optJSONObject("CGood");
                    GoodsInfo goodsInfo = new GoodsInfo();
                    goodsInfo.setId(goodsJson.optString("id", ""));
                    goodsInfo.setName(goodsJson.optString("name", ""));
                    choutGoodsInfo.setGoodsInfo(goodsInfo);
                    // 订单属性
                    GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                    JSONObject attrJson = goodsInfoJson.optJSONObject("CGoodsKind");
                    attrInfo.setId(attrJson.optString("id", ""));
                    attrInfo.setAttr_name(attrJson.optString("attr_name", ""));
                    choutGoodsInfo.setAttrInfo(attrInfo);
                    // 赠菜类型
                    if (cOrderGoodsInfo.getIs_give()) {
                        giveList.add(choutGoodsInfo);
                    } else {
                        goodsList.add(choutGoodsInfo);
                    }
                }
                // Categories are added in response order, one RGoodsTypeInfo per order_goods
                // entry.
                goodsTypeInfo.setList(goodsList);
                goodTypeList.add(goodsTypeInfo);
            }
            orderInfo.setRgoodsList(goodTypeList);
            // The dialog stays open here: loading goes on with the SUB list, and the dialog is
            // closed only after the GIVE list arrives or a step fails.
            getSpecialOrder("SUB");
        } else {
            DialogUtil.dismissDialog();
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    public void GiveModifyOrder(final CheckOutGoodsInfo checkOutGoodsInfo, final String give, final int selectNum, final String mark) {

    }

    /**
     * 修改订单
     *
     * @param checkOutGoodsInfo
     * @param num
     */
    public void modifyOrder(final CheckOutGoodsInfo checkOutGoodsInfo, final String type, final int num, final String mark) {
        // Anything thrown while building or sending the request lands in the catch at the end,
        // which closes the dialog without showing a toast.
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any type other than "GIVE" shows the return message, matching the is_give choice
            // further down.
            if ("GIVE".equals(type)) {
                DialogUtil.showDialog(activity, "正在赠菜");
            } else {
                DialogUtil.showDialog(activity, "正在退菜");
            }
            final String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("task_id", taskId);
            // markBundle travels with the request so the reply handler knows which item, how many,
            // which action and what remark were used.
            final Bundle markBundle = new Bundle();
            markBundle.putSerializable("orderInfo", checkOutGoodsInfo);
            markBundle.putInt("num", num);
            markBundle.putString("type", type);
            markBundle.putString("mark", mark);
            setParams(params);
            setUrl(UrlConfig.android_app_Order_changeOrderGoods);
            ResultInfo info = new ResultInfo();
            // The stored URL has "remove_goods" appended, so this entry differs from the plain
            // changeOrderGoods URL set on the event.
            info.setUrl(UrlConfig.android_app_Order_changeOrderGoods + "remove_goods");
            info.setBundle(params);
            info.setMark(markBundle);
            activity.getChannelMap().put(taskId, info);
            JSONArray jsonArray = new JSONArray();
            // One object describes the change to one order line: ids, action type, count,
            // serialized components, operator ids and remark; the request array holds only this
            // object.
            JSONObject jsonObject = new JSONObject();
            //订单商品id
            jsonObject.put("id", checkOutGoodsInfo.getcOrderGood().getId());
            jsonObject.put("seat_id", activity.seatInfo.getSeatId());
            // 操作类型
            jsonObject.put("action", type);
            // 商品id
            jsonObject.put("goods_id", checkOutGoodsInfo.getGoodsInfo().getId());
            // 操作份数
            jsonObject.put("number", num);
            //单品赠菜
            jsonObject.put("detail_goods",
                    FastJsonUtil.toJsonString(checkOutGoodsInfo.getcOrderGood().detail_goods));
            // 操作来源：androidapp
            jsonObject.put("operate_from", "androidapp");
            // 员工id
            jsonObject.put("operate_staff_id", userinfo.getId());
            // 用户id
            jsonObject.put("operate_user_id", userinfo.getOperate_user_id());
            // 操作原因
            jsonObject.put("operate_remark", mark);
            // An empty or literal "null" kinds_id is sent as "0"; for example "" becomes "0" and
            // "12" is sent unchanged.
            String kind_id = checkOutGoodsInfo.getcOrderGood().getKinds_id();
            if (TextUtils.isEmpty(kind_id) || "null".equals(kind_id)) {
                jsonObject.put("kinds_id", "0");
            } else {
                jsonObject.put("kinds_id", kind_id);
            }
            // 称重商品按单价乘重量计价
            if (checkOutGoodsInfo.getcOrderGood().getGoods_type().equals("is_weight")) {
                // Weighed goods send sell_price times weight, e.g. 38.0 × 1.5 = 57.0; other goods
                // send the price string as received.
                jsonObject.put("price", checkOutGoodsInfo.getcOrderGood().getSell_price()
                                        * checkOutGoodsInfo.getcOrderGood().getWeight()
                );
            } else {
                jsonObject.put("price", checkOutGoodsInfo.getcOrderGood().getPrice());
            }
            // "GIVE" sends is_give 1; "SUB" or any other type sends 0.
            if ("GIVE".equals(type)) {
                jsonObject.put("is_give", 1);
            } else {
                jsonObject.put("is_give", 0);
            }

            jsonObject.put("mark", mark);
            jsonObject.put("goods_type", checkOutGoodsInfo.getcOrderGood().getGoods_type());
            // Weight is added only when it was present in the reply, because optDouble gave NaN
            // otherwise.
            if (!Double.isNaN(checkOutGoodsInfo.getcOrderGood().getWeight())) {
                jsonObject.put("weight", checkOutGoodsInfo.getcOrderGood().getWeight());
            }
            jsonArray.put(jsonObject);
            // The LAN bundle carries the goods array as a JSON string, while the message path
            // below nests the JSONArray itself.
            params.putString("goods", jsonArray.toString());
            params.putString("staff_id", userinfo.getId());
            params.putString("client", "androidapp");
            params.putString("token", BooleanConfig.getLoginToken(activity));
            // order_id and token are sent only on the LAN path; the message path identifies the
            // order line by the ids inside goods.
            params.putString("order_id", activity.seatInfo.getOrderId());
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // markBundle is passed straight to the handler here, so the reply handler
                        // gets the same item, count, type and remark.
                        setModifyOrder(response, markBundle);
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
                msgJson.put("api", "/android_app/Order/changeOrderGoods");
                JSONObject paramJson = new JSONObject();
                paramJson.put("goods", jsonArray);
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("client", "androidapp");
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
            // The dialog is closed for any failure in building or sending, including a missing
            // nested object on the item.
            DialogUtil.dismissDialog();
            e.printStackTrace();
        }

    }

    /**
     * 设置修改订单
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setModifyOrder(Response response, Bundle mark) {
        LogUtil.e(TAG, "setModifyOrder:" + response.result);
        // On success the local list is updated to match the change without reloading the order
        // from the server.
        if (response.success) {

            // 本地列表移除
            final CheckOutGoodsInfo goodsInfo = (CheckOutGoodsInfo) mark.getSerializable("orderInfo");
            // The handled count is subtracted from the line, e.g. goods_num 3 and num 1 leaves 2.
            goodsInfo.getcOrderGood()
                    .setGoods_num(goodsInfo.getcOrderGood().getGoods_num() - mark.getInt("num"));
            // The price string is reset from sell_price, e.g. 38.0 becomes "38.0", before the copy
            // is made in goodToSpecial.
            goodsInfo.getcOrderGood().setPrice("" + goodsInfo.getcOrderGood().getSell_price());
            // The line is removed only when the count is exactly 0; List.remove(Object) drops the
            // first element equal to this item.
            if (goodsInfo.getcOrderGood().getGoods_num() == 0) {
                activity.adapter.getData().remove(goodsInfo);
            }
            // The moved portion is reported after the local count change, so the copy takes the
            // reset price.
            goodToSpecial(goodsInfo, mark.getString("type"), mark.getInt("num"),
                          mark.getString("mark")
            );
            // The list is refreshed once, after both the removal and the special-order update.
            activity.adapter.notifyDataSetChanged();
            if ("SUB".equals(mark.getString("type"))) {
                Toast.makeText(activity, "成功退菜", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "成功赠菜", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
        // The dialog is closed on both success and failure.
        DialogUtil.dismissDialog();
    }

    /**
     * Builds a new record for only the moved portion of a line and passes it to the activity as a
     * returned or given entry.
     */
    public void goodToSpecial(CheckOutGoodsInfo info, String type, int num, String mark) {
        // 订单
        CheckOutGoodsInfo choutGoodsInfo = new CheckOutGoodsInfo();
        // 订单商品
        COrderGoodsInfo cOrderGoodsInfo = new COrderGoodsInfo();
        cOrderGoodsInfo.setGoods_id(info.getcOrderGood().getGoods_id());
        // The copy's count is the number moved, not what remains on the original line.
        cOrderGoodsInfo.setGoods_num(num);
        cOrderGoodsInfo.setId(info.getcOrderGood().getId());
        // The give flag comes from the action type, not from the original line.
        if ("GIVE".equals(type)) {
            cOrderGoodsInfo.setIs_give(true);
        } else {
            cOrderGoodsInfo.setIs_give(false);
        }
        cOrderGoodsInfo.setIs_temp_change_price(info.getcOrderGood().getIs_temp_change_price());
        cOrderGoodsInfo.setKinds_id(info.getcOrderGood().getKinds_id());
        // The price is copied from the original after setModifyOrder reset it to sell_price.
        cOrderGoodsInfo.setPrice(info.getcOrderGood().getPrice());
        cOrderGoodsInfo.setMark(mark);
        // The remark is stored both as mark and as operate_remark, as setSpecialOrder reads
        // operate_remark for server entries.
        cOrderGoodsInfo.setOperate_remark(mark);
        choutGoodsInfo.setcOrderGood(cOrderGoodsInfo);

        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setId(info.getGoodsInfo().getId());
        goodsInfo.setName(info.getGoodsInfo().getName());
        choutGoodsInfo.setGoodsInfo(goodsInfo);

        // 订单属性
        GoodsAttrInfo attrInfo = new GoodsAttrInfo();
        attrInfo.setId(info.getAttrInfo().getId());
        attrInfo.setAttr_name(info.getAttrInfo().getAttr_name());
        choutGoodsInfo.setAttrInfo(attrInfo);
        // type tells the activity which special list, returned or given, the copy joins.
        activity.updateSpecialOrder(type, choutGoodsInfo);
    }

    /**
     * Called only within the loading chain, so no dialog is opened here; it relies on the one
     * opened by getOrderList and closes it when there is no network.
     */
    public void getSpecialOrder(final String type) {
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtil.dismissDialog();
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        final String taskId = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        params.putString("task_id", taskId);
        // The type put in this Bundle comes back to setSpecialOrder on the LAN path, where it
        // decides whether to fetch the GIVE list next.
        params.putString("type", type);
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("seat_id", activity.seatInfo.getSeatId());
        params.putString("token", BooleanConfig.getLoginToken(activity));
        setParams(params);
        setUrl(UrlConfig.android_app_Order_seatOrderSpecialView);
        ResultInfo info = new ResultInfo();
        info.setUrl(UrlConfig.android_app_Order_seatOrderSpecialView);
        info.setBundle(params);
        activity.getChannelMap().put(taskId, info);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // The request Bundle is handed to the handler so it can read "type" from it.
                    setSpecialOrder(response, params);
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
                msgJson.put("api", "/android_app/Order/seatOrderSpecialView");
                JSONObject paramJson = new JSONObject();
                // The message path sends type inside param and carries no token.
                paramJson.put("type", type);
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("seat_id", activity.seatInfo.getSeatId());
                msgJson.put("task_id", taskId);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                sendOutMessage(paramsXmpp.toString());
            } catch (JSONException e) {
                // A JSON error closes the dialog, which ends the loading chain.
                DialogUtil.dismissDialog();
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * 设置赠菜退菜订单(获取赠菜或退菜)
     *
     * @param response
     * @param bundle
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSpecialOrder(Response response, Bundle bundle) {
        if (response.isSuccess()) {
            JSONArray dataJson = response.jSONArrayFromData();
            // As in setOrderList, only the first data element is read.
            JSONObject orderJson = dataJson.optJSONObject(0);
            JSONArray goodsArray = orderJson.optJSONArray("order_goods");
            List<CheckOutGoodsInfo> goodsList = new ArrayList<>();
            for (int j = 0; j < goodsArray.length(); j++) {
                CheckOutGoodsInfo choutGoodsInfo = new CheckOutGoodsInfo();
                JSONObject goodsInfoJson = goodsArray.optJSONObject(j);
                // 添加订单详情
                JSONObject corderJson = goodsInfoJson.optJSONObject("COrderGood");
                COrderGoodsInfo cOrderGoodsInfo = new COrderGoodsInfo();
                cOrderGoodsInfo.setId(corderJson.optString("id", ""));
                cOrderGoodsInfo.setGoods_id(corderJson.optString("goods_id", ""));
                cOrderGoodsInfo.setKinds_id(corderJson.optString("kinds_id", ""));
                cOrderGoodsInfo.setIs_give(corderJson.optBoolean("is_give", false));
                // This list reads sell_price from its own key, unlike setOrderList, which reads it
                // from price.
                cOrderGoodsInfo.setSell_price(corderJson.optDouble("sell_price", 0.00));
                cOrderGoodsInfo.setPrice(corderJson.optString("price", ""));
                cOrderGoodsInfo.setWeight(corderJson.optDouble("weight"));
                cOrderGoodsInfo.setGoods_num(corderJson.optDouble("goods_num", 0.00));
                cOrderGoodsInfo
                        .setIs_temp_change_price(corderJson
                                                         .optBoolean("is_temp_change_price", false)
                        );
                cOrderGoodsInfo.setRemark(corderJson.optString("remark"));
                cOrderGoodsInfo.setMark(corderJson.optString("mark"));
                cOrderGoodsInfo.setGoods_type(corderJson.optString("goods_type"));
                // operate_remark is read here so the reason recorded on the server appears with
                // each returned or given line.
                cOrderGoodsInfo.setOperate_remark(corderJson.optString("operate_remark"));
                choutGoodsInfo.setcOrderGood(cOrderGoodsInfo);
                // 订单商品信息
                JSONObject goodsJson = goodsInfoJson.optJSONObject("CGood");
                GoodsInfo goodsInfo = new GoodsInfo();
                goodsInfo.setId(goodsJson.optString("id", ""));
                goodsInfo.setName(goodsJson.optString("name", ""));
                choutGoodsInfo.setGoodsInfo(goodsInfo);
                // 订单属性
                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                JSONObject attrJson = goodsInfoJson.optJSONObject("CGoodsKind");
                attrInfo.setId(attrJson.optString("id", ""));
                attrInfo.setAttr_name(attrJson.optString("attr_name", ""));
                choutGoodsInfo.setAttrInfo(attrInfo);

                // Every line goes into one flat list; is_give is not used to split them here.
                goodsList.add(choutGoodsInfo);
            }

            // After the SUB list is stored, the GIVE list is requested; for any other type the
            // chain ends and the screen is filled.
            if ("SUB".equals(bundle.getString("type"))) {
                subGoodsList = goodsList;
                getSpecialOrder("GIVE");
            } else {
                DialogUtil.dismissDialog();
                // orderInfo and subGoodsList come from the earlier replies in the chain, and
                // goodsList is the given list just parsed.
                activity.updateUI(orderInfo, goodsList, subGoodsList);
            }
        } else {
            // A failed reply ends the chain at this step with the server message shown.
            DialogUtil.dismissDialog();
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

}
