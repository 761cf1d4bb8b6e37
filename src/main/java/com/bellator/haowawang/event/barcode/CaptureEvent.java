/*
 * Turns a scanned QR code into seat information for the capture screen and reports it through the
 * activity's handResult and handResult2 callbacks, or opens the ordering screen for a snack seat.
 * Each scan posts the encoded value and the user's master id to a server, and the reply is parsed
 * into a SeatInfo. On the dine-in path, setScanResult stores the seat and scan type in fields,
 * then checkSeatActive asks for the room's seat list, either over HTTP on a LAN or as a pushed
 * message, keyed by a random task id kept in the activity's channel map. checkSeatActiveResult,
 * also reachable through the event bus, picks the matching seat from that list and reports its
 * state, or an error chosen by the scan type.
 */
package com.bellator.haowawang.event.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.seat.CVirtualSeat;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatRoomBean;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;

import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码事件
 */
public class CaptureEvent extends BaseEvent {
    public static final String TAG = "CaptureEvent";
    /**
     * Screen that owns this handler; it receives every result and supplies the channel map used to
     * match seat-list replies.
     */
    CaptureActivity activity;
    /**
     * Scan type saved by setScanResult and read by checkSeatActiveResult when no seat in the list
     * matches.
     */
    private int type;
    /**
     * Seat built from the scan reply; checkSeatActiveResult looks it up by id in the seat list and
     * fills in state and order data, so it must be set before that reply is handled.
     */
    private SeatInfo mSeatInfo;
    private CommonTask mCommonTask;

    public CaptureEvent(CaptureActivity activity) {
        super(activity);
        this.activity = activity;
        mCommonTask = new CommonTask(activity);
        // Registers this object's @OnEvent methods with the event bus, which lets
        // checkSeatActiveResult run for event_receive_message as well as from a NetTask.
        EventInjectUtil.inject(this);
    }

    /**
     * 扫描
     */
    public void scanSeatInfo(String encode, final int type, final String active) {

        // Without a network the scan is dropped after a toast; no dialog has been shown yet, so
        // there is nothing to dismiss.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        LogUtil.d(TAG, "active:" + active);

        Bundle params = new Bundle();
        params.putString("encode", encode);
        params.putString("master_id", userinfo.getMaster_id());

        setParams(params);
        setUrl("https://api.example/rest/AndroidApp/qrGetSeat");

        // The dialog opened here is closed either in onErray or at the start of setScanResult,
        // which gets type and active unchanged for the later seat-list request.
        DialogUtil.showDialog(activity, "正在获取桌位信息");
        onEventOccured(new NetTask(activity) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                setScanResult(response, type, active);
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 扫描
     */
    public void scanSeatInfo(String encode, String url) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("encode", encode);
        params.putString("master_id", userinfo.getMaster_id());
        setParams(params);
        // The url chooses both the endpoint and, in doInUI, which parser handles the reply; a url
        // matching neither known endpoint has its success reply ignored.
        setUrl(url);
        // Unlike the other overload, this one calls no DialogUtil method, so neither callback
        // dismisses a dialog.
        setProgressMsg("正在获取桌位信息");
        onEventOccured(new NetTask(activity) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if ("https://api.example/rest/CSeatShortUrls/getSeatInfoByEncode".equals(url)) {
                    setScanResult2(response);
                } else if ("https://api.example/rest/AndroidApp/qrGetVirtualSeat".equals(url)) {
                    setScanResultSnackSeat(response);
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }, true);
    }



    /**
     * 处理扫描之后信息
     *
     * @param response
     */
    public void setScanResult2(Response response) {
        // Only seat id, seat number, room id and room name are copied, as empty strings when a key
        // is absent; on failure handResult2 gets null with the server message.
        if (response.isSuccess()) {
            SeatInfo seatInfo = new SeatInfo();
            JSONObject dataJson = response.jSONFromData();
            JSONObject cRoom = dataJson.optJSONObject("CRoom");
            JSONObject CSeat = dataJson.optJSONObject("CSeat");

            seatInfo.setSeatId(CSeat.optString("id", ""));
            seatInfo.setSeatName(CSeat.optString("no", ""));

            SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
            seatTypeInfo.setSeatTypeId(cRoom.optString("id", ""));
            seatTypeInfo.setSeatType(cRoom.optString("name", ""));
            seatInfo.setSeatTypeInfo(seatTypeInfo);
            // c_room_type repeats the room name taken from CRoom.
            seatInfo.setC_room_type(seatTypeInfo.getSeatType());

            seatInfo.setSeatTypeInfo(seatTypeInfo);

            activity.handResult2(true, response.getMsg(), seatInfo);
        } else {
            activity.handResult2(false, response.getMsg(), null);
        }

    }

    /**
     * 扫描快餐座位
     *
     * @param response
     */
    public void setScanResultSnackSeat(Response response) {
        LogUtil.d(TAG, "setScanResultSnackSeat:" + response.result);
        // A successful reply sets the global fast-food scan flag before the ordering screen opens,
        // so code reading BooleanConfig.isFastFoodScan sees it from then on.
        if (response.success) {
            BooleanConfig.isFastFoodScan = true;

            JSONObject cVirtualSeat = response.jSONFromData().optJSONObject("CVirtualSeat");

            CVirtualSeat seat = new CVirtualSeat();
            seat.setId(cVirtualSeat.optString("id"));
            seat.setNo(cVirtualSeat.optString("no"));
            LogUtil.e(TAG,"no:"+cVirtualSeat.optString("no"));
            // The virtual seat travels to ElMenActivity as the "virtualseat" extra, and the
            // capture screen is finished right after starting it.
            Intent intent = new Intent(activity, ElMenActivity.class);
            intent.putExtra("virtualseat", seat);
            activity.startActivityForResult(intent, 1);
            activity.finish();

        } else {
            // A failed reply only shows a toast; the capture screen stays open.
            Toast.makeText(activity, R.string.tip_snack_qrseat, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理扫描之后信息
     *
     * @param response
     */
    public void setScanResult(Response response, final int type, final String active) {
        // The dialog from scanSeatInfo is closed first, so it goes away on both success and
        // failure.
        DialogUtil.dismissDialog();
        LogUtil.d(TAG, "setScanResult:" + response.result);
        if (response.isSuccess()) {
            SeatInfo seatInfo = new SeatInfo();
            JSONObject dataJson = response.jSONFromData();
            JSONObject cRoom = dataJson.optJSONObject("CRoom");
            JSONObject CSeat = dataJson.optJSONObject("CSeat");

            seatInfo.setSeatId(CSeat.optString("id", ""));
            seatInfo.setSeatName(CSeat.optString("no", ""));
            // Absent numeric keys default to 0, so a room without minimum yields a minimum charge
            // of 0.0.
            seatInfo.setMaximum(CSeat.optInt("maximum", 0));

            SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
            seatTypeInfo.setSeatTypeId(cRoom.optString("id", ""));
            seatTypeInfo.setSeatType(cRoom.optString("name", ""));
            seatTypeInfo.setMinimum(cRoom.optDouble("minimum", 0));
            seatInfo.setSeatTypeInfo(seatTypeInfo);
            seatInfo.setC_room_type(seatTypeInfo.getSeatType());
            seatInfo.setIs_mincharge(seatTypeInfo.getMinimum() == 0);
            seatInfo.setMincharge(seatTypeInfo.getMinimum());

            seatInfo.setSeatTypeInfo(seatTypeInfo);

            // type and mSeatInfo are kept in fields because the seat-list reply may be handled
            // later through the event bus, where only these fields carry the scan context.
            this.type = type;
            mSeatInfo = seatInfo;
            // isDialog is false here, so no second dialog opens while the seat list is fetched.
            checkSeatActive(type, active, false, seatInfo);

        } else {
            activity.handResult(false, response.getMsg(), null);
        }
    }

    /**
     * 处理扫码之后信息
     *
     * @param type
     * @param active
     * @param isDialog
     */
    public void checkSeatActive(int type, String active, boolean isDialog, final SeatInfo seatInfo) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isDialog)
            DialogUtil.showDialog(activity, "正在获取桌位列表");
        //事务ID
        String taskId = UUID.randomUUID().toString();
        // The task id is stored with the url and params in the activity's channel map before
        // sending, so checkSeatActiveResult can check a reply against this request.
        Bundle params = new Bundle();
        params.putString("active", active);
        params.putString("task_id", taskId);
        params.putString("master_id", userinfo.getMaster_id());

        ResultInfo info = new ResultInfo();
        info.setUrl(UrlConfig.android_app_Seat_roomSeat);
        info.setBundle(params);

        activity.getChannelMap().put(taskId, info);

        setParams(params);
        setUrl(UrlConfig.android_app_Seat_roomSeat);
        // On a LAN the seat list is fetched directly and the reply goes straight to
        // checkSeatActiveResult; otherwise the same request is wrapped as JSON and sent as a
        // message, leaving the event_receive_message subscription as the only way its reply is
        // handled here.
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    checkSeatActiveResult(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {

            // The message names the API path, the request parameters with device serial, staff id
            // and master id, the task id, a platform and an action, all nested under
            // custom_content.
            JSONObject msgJson = new JSONObject();
            try {
                msgJson.put("api", "/android_app/Seat/roomSeat");
                JSONObject paramJson = new JSONObject();
                paramJson.put("active", active);
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("master_id", userinfo.getMaster_id());
                msgJson.put("param", paramJson);
                msgJson.put("task_id", taskId);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                String msg = paramsXmpp.toString();

                sendOutMessage(msg);

            } catch (JSONException e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * 获取桌台状态
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void checkSeatActiveResult(Response response) {
        Log.d(TAG, "checkSeatActive:" + response.result);
        // Only the reply to this screen's own seat-list request is taken.
        if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Seat_roomSeat)) {
            return;
        }
        // Seats are searched room by room, skipping rooms whose seat list is null, and the first
        // seat whose id matches the scanned one ends the search with a success result.
        if (response.isSuccess()) {
            SeatRoomBean mSeatRoomBean = response.model(SeatRoomBean.class);
            List<SeatRoomBean.DataBean.SeatListBean> mSeatListBeans = mSeatRoomBean.getData().getSeat_list();
            for (SeatRoomBean.DataBean.SeatListBean mSeatListBean : mSeatListBeans) {
                if (mSeatListBean.getCSeat() != null) {
                    List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans = mSeatListBean.getCSeat();
                    for (SeatRoomBean.DataBean.SeatListBean.CSeatBean mCSeatBean : mCSeatBeans) {
                        // When BooleanConfig.isWindows(activity) is true the scanned id is
                        // compared with the seat's own id; otherwise it is compared with the
                        // server id and, on a match, replaced by the local id, e.g. scanned id 12
                        // matching an entry with server id 12 and id 3 leaves mSeatInfo with id 3.
                        if (BooleanConfig.isWindows(activity)) {
                            if (mSeatInfo.getSeatId().equalsIgnoreCase(mCSeatBean.getId())) {
                                SeatRoomBean.DataBean.SeatListBean.COrderBean mCOrderBean = mCSeatBean.getCOrder();
                                mSeatInfo.setSeatState(mCSeatBean.getActive());
                                // Order total, persons and order id are copied only when the seat
                                // has an order; otherwise those fields keep their earlier values.
                                if (mCOrderBean != null) {
                                    mSeatInfo.setTotalPrice(mCOrderBean.getTotal_price());
                                    mSeatInfo.setPersons(mCOrderBean.getPersons());
                                    mSeatInfo.setOrderId(mCOrderBean.getId());
                                }
                                activity.handResult(true, response.getMsg(), mSeatInfo);
                                return;
                            }
                        } else {
                            if (mSeatInfo.getSeatId().equalsIgnoreCase(mCSeatBean.getServerId())) {
                                mSeatInfo.setSeatState(mCSeatBean.getActive());
                                SeatRoomBean.DataBean.SeatListBean.COrderBean mCOrderBean = mCSeatBean.getCOrder();
                                mSeatInfo.setSeatId(mCSeatBean.getId());
                                if (mCOrderBean != null) {
                                    mSeatInfo.setTotalPrice(mCOrderBean.getTotal_price());
                                    mSeatInfo.setPersons(mCOrderBean.getPersons());
                                    mSeatInfo.setOrderId(mCOrderBean.getId());
                                }
                                activity.handResult(true, response.getMsg(), mSeatInfo);
                                return;
                            }
                        }
                    }
                }
            }


            // No seat matched, so the scan type chooses the message: types 0 and 15 report the
            // seat as occupied, types 1, 2, 4 and 5 report it as not opened, and any other type
            // sends nothing to the activity.
            switch (type) {
                case 0:
                case 15:
                    activity.handResult(false, "座位已被占用，请扫描其他桌位开台", null);
                    break;
                case 1:
                case 2:
                case 4:
                case 5:
                    activity.handResult(false, "座位没有开台，请扫描其他桌位", null);
                    break;
            }
        } else {
            // A failed seat-list reply passes the server message on with no seat.
            activity.handResult(false, response.getMsg(), null);
        }
    }
}
