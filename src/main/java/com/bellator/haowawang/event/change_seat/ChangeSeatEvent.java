/*
 * Loads the room and seat list for a given active state and asks the server to switch from one
 * seat to another, on behalf of ChangeSeatActivity. Each request gets a random task id, and a
 * ResultInfo tag is stored under that id in the activity's channel map. The request is then sent
 * as an HTTP NetTask when BooleanConfig.IS_LAN is set, or as a JSON message through sendOutMessage
 * otherwise. Replies reach setSeatListData and setChangeSeat either directly from the NetTask
 * callback or as event_receive_message events. Each handler passes its own tag to isReplyTo to
 * skip responses to other requests.
 */
package com.bellator.haowawang.event.change_seat;

import android.app.Activity;
import android.os.Bundle;

import com.bellator.haowawang.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.haowawang.activity.home.el_men.CheckAddActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.AndroidSocketSend;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换台事件
 */
public class ChangeSeatEvent extends BaseEvent {

	public static final String TAG = "ChangeSeatEvent";
	ChangeSeatActivity activity;

	public ChangeSeatEvent(ChangeSeatActivity activity) {
		super(activity);
		this.activity = activity;
		// Registers this object with the event injector, which is what connects the @OnEvent
		// methods below to incoming messages. Without it, only the HTTP path would reach them.
		EventInjectUtil.inject(this);
	}

	/**
	 * 请求桌位列表
	 */
	public void getSeatListData(String active){
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(activity, "网络不可用");
		}else{
			// The dialog stays open after this method returns. It is dismissed by the reply
			// handler or by the error paths.
			DialogUtil.showDialog(activity
					, "正在获取开台列表");
			// A fresh UUID per call lets a reply be matched, through the channel map, to the
			// request that caused it.
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("active", active);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("task_id", taskId);

			setParams(params);
			setUrl(UrlConfig.android_app_Seat_roomSeat);

			ResultInfo info = new ResultInfo();
			// The tag is the room-seat URL plus the suffix changeseat, while setUrl gets the plain
			// URL. setSeatListData compares against exactly this suffixed string, so the two must
			// stay equal.
			info.setUrl(UrlConfig.android_app_Seat_roomSeat + "changeseat");
			info.setBundle(params);

			// The entry is stored before either transport sends, so it already exists when a reply
			// arrives.
			activity.getChannelMap().put(taskId, info);
			if(BooleanConfig.IS_LAN){
				onEventOccured(new NetTask(activity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setSeatListData(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						ToastUtil.showToast(activity, response.getMsg());
					}
				});
			}else{
				try {
					// The socket form repeats the request fields inside param and adds device_sid
					// and staff_id from the logged-in user. The whole envelope is wrapped under
					// custom_content.
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/Seat/roomSeat");
					JSONObject paramJson = new JSONObject();
					paramJson.put("active", active);
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");

					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());

				} catch (JSONException e) {
					// If building the JSON fails, the dialog is closed and nothing is sent, so no
					// handler runs.
					DialogUtil.dismissDialog();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both handlers here listen to the same event name, "event_receive_message", and each takes
	 * only the reply to its own request.
	 */
	@OnEvent(name = "event_receive_message", ui = true, onBefore = false)
	public void setSeatListData(Response response){
		if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Seat_roomSeat + "changeseat")) {
			return;
		}
		if(response.success){
			JSONArray stArray = response.jSONFromData().optJSONArray("seat_list");
			// When seat_list is absent, the handler stops without calling setSeatListUI.
			if(stArray == null){
				return;
			}
			List<SeatTypeInfo> seatTypeList = new ArrayList<SeatTypeInfo>();
			for(int i=0;i < stArray.length();i++){
				JSONObject jsonType = stArray.optJSONObject(i);
				SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
				JSONObject tyJson = jsonType.optJSONObject("CRoom"); //桌位类型
				// minimum falls back to 0. A minimum of 0 makes every seat in that room
				// is_mincharge true. A minimum of 150, for example, gives false and a mincharge of
				// 150.
				seatTypeInfo.setMinimum(tyJson.optDouble("minimum", 0));
				seatTypeInfo.setSeatType(tyJson.optString("name", ""));
				seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));

				JSONArray seatJson = jsonType.optJSONArray("CSeat");  //座位列表
				seatTypeInfo.setSeatNum(seatJson.length());

				List<SeatInfo> seatInfoList = new ArrayList<SeatInfo>();
				for(int j = 0;j < seatJson.length();j++){
					JSONObject seatInfoJson = seatJson.optJSONObject(j);
					SeatInfo seatInfo = new SeatInfo();
					seatInfo.setSeatTypeInfo(seatTypeInfo);
					seatInfo.setSeatName(seatInfoJson.optString("no",""));
					// This call has no default, so org.json's optString returns an empty string
					// when active is missing.
					seatInfo.setSeatState(seatInfoJson.optString("active"));
					seatInfo.setSeatId(seatInfoJson.optString("id",""));
					seatInfo.setC_room_type(seatTypeInfo.getSeatType());
					seatInfo.setIs_mincharge(seatTypeInfo.getMinimum() == 0?true:false);
					seatInfo.setMaximum(seatInfoJson.optInt("maximum", 0));
					seatInfo.setMincharge(seatTypeInfo.getMinimum());
					
					seatInfoList.add(seatInfo);
				}
				seatTypeInfo.setSeatList(seatInfoList);
				seatTypeInfo.setSeatList(seatInfoList);
				seatTypeList.add(seatTypeInfo);
			}
			activity.setSeatListUI(true, response.getMsg(), seatTypeList);
		}else{
			activity.setSeatListUI(false, response.getMsg(), null);
		}
		// Reached on both success and failure, after the UI has been updated.
		DialogUtil.dismissDialog();
	}

	/**
	 * 换台
	 * @param oldSeatId
	 * @param newSeatId
	 */
	public void changeSeat(ChangeSeatActivity activity, String oldSeatId, String newSeatId){
		// Inside this method, activity is the parameter, which shadows the field. The dialog,
		// toasts, login token and channel map entry all use the parameter.
		if(!NetworkUtils.isNetworkAvailable()){
			ToastUtil.showToast(activity, "网络不可用");
		}else{
			DialogUtil.showDialog(activity, "正在换台");
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("from_seat_id", oldSeatId);
			params.putString("to_seat_id", newSeatId);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("task_id", taskId);
			// The login token goes only into the HTTP parameters; the socket payload built below
			// does not carry it.
			params.putString("token", BooleanConfig.getLoginToken(activity));


			setParams(params);
			setUrl(UrlConfig.android_app_Seat_changeSeat);

			ResultInfo info = new ResultInfo();
			// Unlike the seat list, this tag is the plain change-seat URL with no suffix, and
			// setChangeSeat compares against that same value.
			info.setUrl(UrlConfig.android_app_Seat_changeSeat);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);

			if(BooleanConfig.IS_LAN){
				onEventOccured(new NetTask(activity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setChangeSeat(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						ToastUtil.showToast(activity, response.getMsg());
					}
				});
			}else{

				try {

					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/Seat/changeSeat");
					JSONObject paramJson = new JSONObject();
					paramJson.put("from_seat_id", oldSeatId);
					paramJson.put("to_seat_id", newSeatId);

					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("master_id", userinfo.getMaster_id());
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
	 * Builds the same param object as the socket branch of changeSeat. The envelope is produced by
	 * AndroidSocketSend.getBaseSendMessage from the API path and task id.
	 */
	private String getChangeSeatMsg(String taskId, String oldSeatId, String newSeatId) throws JSONException {
		JSONObject paramJson = new JSONObject();
		paramJson.put("from_seat_id", oldSeatId);
		paramJson.put("to_seat_id", newSeatId);

		paramJson.put("device_sid", userinfo.getDevice_sn());
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("staff_id", userinfo.getId());
		return AndroidSocketSend.getInstance(activity).getBaseSendMessage("/android_app/Seat/changeSeat", taskId, paramJson);
	}

	@OnEvent(name = "event_receive_message", ui = true, onBefore = false)
	public void setChangeSeat(Response response){
		// The result is logged before filtering, so replies meant for the other handler are logged
		// here too.
		LogUtil.d(TAG, "setChangeSeat:" + response.result);
		if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Seat_changeSeat)) {
			return;
		}
		// The dialog closes for both outcomes once the reply is confirmed to belong to this
		// request.
		DialogUtil.dismissDialog();
		// Looks up an open CheckAddActivity in the activity stack. On success, that activity is
		// finished along with this screen, and on failure both stay open.
		Activity mCheckAddActivity = ActivityTack.getInstanse().getActivityByClass(CheckAddActivity.class);
		if(response.success){
			if(mCheckAddActivity != null){
				mCheckAddActivity.finish();
			}
			activity.finish();
			ToastUtil.showToast(activity, "换台成功");
		}else{
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

}
