/*
 * Loads the seat list for the open-seat screen with two chained requests. The first asks for the
 * current worker's own seats (active "2" plus worker_num), and the second asks for seats by
 * master_id. Each request is registered in the activity's channel map under a fresh task id with
 * its own key string. It is sent either as a NetTask when BooleanConfig.IS_LAN is set or as a JSON
 * message wrapped in custom_content. The first reply resets and fills seatTypeList and
 * seatInfoList and then starts the second request, whose reply appends to the same lists and hands
 * them to the activity.
 */
package com.bellator.haowawang.event.open_seat;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:获取桌位列表逻辑处理类
 */
public class OpenSeatEvent extends BaseEvent{

    public static final String TAG="OpenSeatEvent";
    private OpenSeatActivity activity;

    /**
     * Room types shown by the activity; once setMySeatListReal has run, index 0 is the synthetic
     * "查看自己" entry, followed by the rooms that setSeatListDataReal adds.
     */
    private List<SeatTypeInfo> seatTypeList;
    /**
     * Seats shown by the activity; the own-seat pass fills it first and the second pass appends
     * its seats after them.
     */
    private List<SeatInfo> seatInfoList;
    /**
     * Set when the own-seat request goes out and cleared on the first matching reply, so
     * setMySeatList acts at most once per request.
     */
    private boolean waitingMySeatList;

    public OpenSeatEvent(OpenSeatActivity activity) {
        super(activity);
        // Registers this object's @OnEvent handlers, which is how the message-based replies reach
        // setMySeatList and setSeatListData.
        EventInjectUtil.inject(this);
        this.activity = activity;
    }

    public void getMySeatList(boolean ifFromCache) {
            // ifFromCache is ignored; every call goes to the network.
            getMySeatListNet();
    }

    public void getMySeatListNet() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // A fresh task id per request keys the channel-map entry that the reply is matched
            // against.
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("active", "2");
            params.putString("worker_num", userinfo.getWorker_num());
            params.putString("task_id", taskId);
            params.putString("master_id", userinfo.getMaster_id());
            super.setParams(params);
            super.setUrl(UrlConfig.android_app_Seat_roomSeat);
            ResultInfo info = new ResultInfo();
            // Key for this request is the roomSeat URL plus worker_num, e.g. worker "12" gives
            // roomSeat + "12"; setMySeatList checks this same string, which differs from the
            // "openseat" key of the second request.
            info.setUrl(UrlConfig.android_app_Seat_roomSeat + userinfo.getWorker_num());
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);
            // Set before sending so that setMySeatList will accept the reply.
            waitingMySeatList = true;
            //设置进度
            DialogUtil.showDialog(activity, "正在获取桌位列表");
            if (BooleanConfig.IS_LAN) {
                LogUtil.d(TAG, "局域网");
                // The NetTask is handed to onEventOccured together with the params and URL stored
                // by setParams and setUrl above.
                this.onEventOccured(new NetTask(activity) {
                    //根据响应结果更新UI
                    public void doInUI(Response response, Integer transfer) {
                        setMySeatList(response);
                    }

                    // On a failed LAN request only the dialog and a toast are handled;
                    // setMySeatList is not called, so waitingMySeatList stays true.
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Seat/roomSeat");
                    // The message form adds device_sid and staff_id to the Bundle fields, and
                    // task_id sits at the top level rather than inside param.
                    msgJson.put("param", new JSONObject()
                            .put("active", "2")
                            .put("device_sid", userinfo.getDevice_sn())
                            .put("worker_num", userinfo.getWorker_num())
                            .put("master_id", userinfo.getMaster_id())
                            .put("staff_id", userinfo.getId()));
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (Exception e) {
                    // Any failure while building or sending the message closes the dialog, and
                    // waitingMySeatList stays set.
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Description: 获取我的桌位列表完成，更新UI以及数据
     */
    @SuppressWarnings("unchecked")
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setMySeatList(Response response) {
        LogUtil.d(TAG, "setMySeatList:" + response.result);
        // Drops any message that is not this request's reply: either no own-seat request is
        // pending, or the response does not match the channel-map entry keyed by roomSeat +
        // worker_num. This handler shares its event name with setSeatListData, so the key decides
        // which of the two acts.
        if (!waitingMySeatList
                || !isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Seat_roomSeat + userinfo.getWorker_num())) {
            return;
        }
        // Cleared before parsing, so a repeated reply is dropped even if parsing throws.
        waitingMySeatList = false;
        DialogUtil.dismissDialog();
        try {
            setMySeatListReal(response);
        } catch (Exception e) {
            // A reply without seat_list, CRoom or CSeat makes the opt lookups return null, and the
            // resulting exception lands here; it shows a data_error toast, and the second request
            // is never sent.
            e.printStackTrace();
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, R.string.data_error);
        }
    }

    public void setMySeatListReal(Response response) throws Exception {
        // Both lists are recreated here, so this pass must run before setSeatListDataReal appends
        // to them.
        JSONArray stArray = response.jSONFromData().optJSONArray("seat_list");
        // Synthetic type with id "-1", always at index 0 of seatTypeList; after the loop its seat
        // count becomes the number of own seats.
        SeatTypeInfo sTypeInfo = new SeatTypeInfo();
        sTypeInfo.setSeatType("查看自己");
        sTypeInfo.setSeatTypeId("-1");
        seatTypeList = new ArrayList<>();
        seatInfoList = new ArrayList<>();
        seatTypeList.add(sTypeInfo);
        SeatInfo seatInfo;
        SeatTypeInfo seatTypeInfo;
        for (int i = 0; i < stArray.length(); i++) {
            JSONObject jsonType = stArray.optJSONObject(i);
            // Built per room only to carry the room's name, id and minimum into its seats; it is
            // not added to seatTypeList, so rooms enter the type list only in the second pass.
            seatTypeInfo = new SeatTypeInfo();
            JSONObject tyJson = jsonType.optJSONObject("CRoom");
            seatTypeInfo.setMinimum(tyJson.optDouble("minimum", 0));
            seatTypeInfo.setSeatType(tyJson.optString("name", ""));
            seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));
            //遍历座位列表
            JSONArray seatJson = jsonType.optJSONArray("CSeat");
            seatTypeInfo.setSeatNum(seatJson.length());
            for (int j = 0; j < seatJson.length(); j++) {
                JSONObject seatInfoJson = seatJson.optJSONObject(j);
                seatInfo = new SeatInfo();
                seatInfo.setSeatTypeInfo(seatTypeInfo);
                seatInfo.setSeatName(seatInfoJson.optString("no", ""));
                seatInfo.setSeatState(seatInfoJson.optString("active"));
                seatInfo.setCombine_id(seatInfoJson.optString("combine_id", ""));
                seatInfo.setSeatId(seatInfoJson.optString("id", ""));
                // Own seats take the synthetic type's name as their room type, whereas
                // setSeatListDataReal uses the room's own name.
                seatInfo.setC_room_type(sTypeInfo.getSeatType());
                // A nonzero room minimum marks a minimum charge: minimum 0 gives false, 50.0 gives
                // true.
                seatInfo.setIs_mincharge(seatTypeInfo.getMinimum() == 0.0 ? false : true);
                seatInfo.setMaximum(seatInfoJson.optInt("maximum", 0));
                seatInfo.setMincharge(seatTypeInfo.getMinimum());
                seatInfo.setHas_paid(seatInfoJson.optBoolean("has_paid"));
                JSONObject orderJson = seatInfoJson.optJSONObject("COrder");//已开台的座位
                // Order fields are set only for seats that carry a COrder.
                if (orderJson != null) {
                    seatInfo.setOrderId(orderJson.optString("id"));
                    seatInfo.setPersons(orderJson.optString("persons"));
                    seatInfo.setTotalPrice(orderJson.optDouble("total_price"));
                }
                seatInfoList.add(seatInfo);
            }
        }
        // E.g. two rooms with 3 and 2 own seats give the "查看自己" entry a count of 5.
        sTypeInfo.setSeatNum(seatInfoList.size());
        // Chains the second query with active "2"; false shows no new dialog, since setMySeatList
        // has just dismissed the first one.
        getSeatListData("2", false, response.isCache);
    }


    public void getSeatListData(String active
            , boolean dismissongDialog, boolean ifFromCache) {
        // ifFromCache is ignored and cache_event is passed as an empty string.
        LogUtil.d(TAG, "不使用缓存");
        try {
            getSeatListDataNet(active, dismissongDialog, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getSeatListDataNet(String active
            , boolean dismissongDialog, String cache_event) throws JSONException {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            //拼接生成请求参数
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("active", "" + active);
            params.putString("task_id", taskId);
            params.putString("master_id", userinfo.getMaster_id());
            super.setParams(params);
            super.setUrl(UrlConfig.android_app_Seat_roomSeat);
            // true shows the progress dialog; false, as used when chained from setMySeatListReal,
            // shows none.
            if (dismissongDialog) {
                DialogUtil.showDialog(activity, "正在获取桌位列表");
            }

            ResultInfo info = new ResultInfo();
            // The "openseat" suffix keys this request apart from the own-seat one, and
            // setSeatListData looks for exactly this key.
            info.setUrl(UrlConfig.android_app_Seat_roomSeat + "openseat");
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);

            if (BooleanConfig.IS_LAN) {
                LogUtil.d(TAG, "windows局域网");

                this.onEventOccured(new NetTask(activity) {
                    @Override
                    //根据响应结果更新UI
                    public void doInUI(Response response, Integer transfer) {
                        setSeatListData(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                LogUtil.d(TAG, "外网");
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Seat/roomSeat");
                // Unlike the own-seat message, this one carries no worker_num and adds client
                // "androidapp".
                msgJson.put("param", new JSONObject()
                        .put("active", active)
                        .put("device_sid", userinfo.getDevice_sn())
                        .put("staff_id", userinfo.getId())
                        .put("client", "androidapp")
                        .put("master_id", userinfo.getMaster_id()));
                msgJson.put("task_id", taskId);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                LogUtil.d(TAG, "getSeatListDataNet:" + paramsXmpp.toString());
                sendOutMessage(paramsXmpp.toString());
            }
        }
    }

    /**
     * 根据active  1和2 设置该状态下的座位列表界面
     *
     * @param response
     */
    @SuppressWarnings("unchecked")
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSeatListData(Response response) {
        LogUtil.d(TAG, "setSeatListData:" + response.result);
        // Only the reply to the all-seats request is taken; the own-seat reply goes to setMySeatList.
        if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Seat_roomSeat + "openseat")) {
            return;
        }
        setSeatListDataReal(response);
    }

    public void setSeatListDataReal(Response response) {
        // A failed reply skips parsing and passes the server's message to setSeatListUI.
        if (response.success) {
            JSONArray stArray = response.jSONFromData().optJSONArray("seat_list");
            // The lists are created here only when no own-seat pass ran first; otherwise the rooms
            // and seats below are appended after the "查看自己" entry and the own seats.
            if (seatTypeList == null) {
                seatTypeList = new ArrayList<>();
            }
            if (seatInfoList == null) {
                seatInfoList = new ArrayList<>();
            }
            SeatInfo seatInfo;
            SeatTypeInfo seatTypeInfo;
            for (int i = 0; i < stArray.length(); i++) {
                JSONObject jsonType = stArray.optJSONObject(i);
                seatTypeInfo = new SeatTypeInfo();
                JSONObject tyJson = jsonType.optJSONObject("CRoom");
                seatTypeInfo.setMinimum(tyJson.optDouble("minimum", 0));
                seatTypeInfo.setSeatType(tyJson.optString("name", ""));
                seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));
                // Unlike the own-seat pass, this pass adds each room to the type list.
                seatTypeList.add(seatTypeInfo);
                //遍历座位列表
                JSONArray seatJson = jsonType.optJSONArray("CSeat");
                seatTypeInfo.setSeatNum(seatJson.length());
                for (int j = 0; j < seatJson.length(); j++) {
                    JSONObject seatInfoJson = seatJson.optJSONObject(j);
                    seatInfo = new SeatInfo();
                    seatInfo.setSeatTypeInfo(seatTypeInfo);
                    seatInfo.setSeatName(seatInfoJson.optString("no", ""));
                    seatInfo.setSeatState(seatInfoJson.optString("active"));
                    seatInfo.setCombine_id(seatInfoJson.optString("combine_id", ""));
                    seatInfo.setSeatId(seatInfoJson.optString("id", ""));
                    seatInfo.setC_room_type(seatTypeInfo.getSeatType());
                    seatInfo.setIs_mincharge(seatTypeInfo.getMinimum() == 0.0 ? false : true);
                    seatInfo.setMaximum(seatInfoJson.optInt("maximum", 0));
                    seatInfo.setHas_paid(seatInfoJson.optBoolean("has_paid"));
                    seatInfo.setMincharge(seatTypeInfo.getMinimum());
                    JSONObject orderJson = seatInfoJson.optJSONObject("COrder");//已开台的座位
                    // Only this pass also copies the order's mark.
                    if (orderJson != null) {
                        seatInfo.setOrderId(orderJson.optString("id"));
                        seatInfo.setPersons(orderJson.optString("persons"));
                        seatInfo.setTotalPrice(orderJson.optDouble("total_price"));
                        seatInfo.setOrderMark(orderJson.optString("mark"));
                    }
                    seatInfoList.add(seatInfo);
                }
            }
            // Checked over the combined list: e.g. 2 own seats plus 3 rooms holding 10 seats give
            // 4 types and 12 seats, and 2 own seats with an empty reply still count as non-empty.
            if (CollectionUtils.isEmpty(seatInfoList)) {
                activity.setSeatListUI(false, "没有座位信息,您还未开台", null, null);
            } else {
                activity.setSeatListUI(true, "", seatTypeList, seatInfoList);
            }
        } else {
            activity.setSeatListUI(false, response.getMsg(), null, null);
        }
    }

}
