/*
 * Requests the rooms and their seats for the combine-seat screen and turns the reply into models
 * for CSeatActivity. getSeatListData records the request under a random task id in the activity's
 * channel map. It then either posts it through a NetTask when BooleanConfig.IS_LAN is set, or
 * rebuilds it as a JSON message passed to sendOutMessage. setSeatListData handles the reply,
 * whether it comes from the NetTask or from an "event_receive_message" bus event, and flattens
 * rooms and seats into two lists for the stored activity. The loading dialog shown before sending
 * is dismissed on reply and on error.
 */
package com.bellator.haowawang.event.combineseat;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.haowawang.activity.home.combine_seat.CSeatActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;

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

public class CombineSeatEvent extends BaseEvent {

	public static final String TAG = "CombineSeatEvent";
	/**
	 * Activity given to the constructor; replies go to it, not to the activity argument of
	 * getSeatListData.
	 */
	CSeatActivity activity;

	@SuppressWarnings("unchecked")
	public CombineSeatEvent(CSeatActivity activity) {
		super(activity);
		// Registers the @OnEvent method below with the event bus, so setSeatListData also receives
		// "event_receive_message" events.
		EventInjectUtil.inject(this);
		this.activity = activity;
	}

	public void getSeatListData(CSeatActivity activity, String active,
			boolean useCache) {
		// With no network nothing is sent and no dialog is shown, so there is nothing left to
		// dismiss.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtil.showDialog(activity, "正在获取桌位列表");

		// The same random id goes into the request params and is the key of the channel map entry,
		// tying this request to its reply.
		String taskId = UUID.randomUUID().toString();
		Bundle params = new Bundle();
		params.putString("active", active);
		params.putString("master_id", this.userinfo.getMaster_id());
		params.putString("task_id", taskId);
		params.putString("from", "androidapp");
		params.putString("token", BooleanConfig.getLoginToken(activity));
		setParams(params);
		setUrl(UrlConfig.android_app_Seat_roomSeat);
		ResultInfo resultInfo = new ResultInfo();
		// The stored URL has "combineseat" appended, so it differs from the URL set for the
		// request itself.
		resultInfo.setUrl(UrlConfig.android_app_Seat_roomSeat + "combineseat");
		resultInfo.setBundle(params);
		activity.getChannelMap().put(taskId, resultInfo);

		// In LAN mode the params set above are posted by a NetTask; otherwise the request is
		// rebuilt as JSON, with staff_id added, and sent as a message.
		if (BooleanConfig.IS_LAN) {
			onEventOccured(new NetTask(activity) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					setSeatListData(response);
				}

				@Override
				public void onErray(Response response) {
					super.onErray(response);
					DialogUtil.dismissDialog();
					Toast.makeText(activity, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			try {
				JSONObject msgJson = new JSONObject();
				msgJson.put("api", "/android_app/Seat/roomSeat");

				JSONObject paramJson = new JSONObject();
				paramJson.put("active", active);
				paramJson.put("from", "androidapp");
				paramJson.put("master_id", this.userinfo.getMaster_id());
				paramJson.put("staff_id", this.userinfo.getId());

				msgJson.put("task_id", taskId);
				msgJson.put("param", paramJson);
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");

				JSONObject paramsXmpp = new JSONObject();
				// The whole request is nested under "custom_content" before it is sent.
				paramsXmpp.put("custom_content", msgJson);

				sendOutMessage(paramsXmpp.toString());
			} catch (JSONException e) {
				DialogUtil.dismissDialog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the UI thread for every "event_receive_message" event as well as for LAN replies.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setSeatListData(Response response) {
		DialogUtil.dismissDialog();
		if (response.success) {
			JSONObject dataJson = response.jSONFromData();
			JSONArray stArray = dataJson.optJSONArray("seat_list");

			List<SeatTypeInfo> seatTypeList = new ArrayList<SeatTypeInfo>();
			List<SeatInfo> seatInfoList = new ArrayList<SeatInfo>();

			// Each seat_list entry is one room type: its CRoom object fills a SeatTypeInfo and its
			// CSeat array lists that room's seats.
			for (int i = 0; i < stArray.length(); i++) {
				SeatInfo seatInfo;
				JSONObject jsonType = stArray.optJSONObject(i);
				SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
				JSONObject tyJson = jsonType.optJSONObject("CRoom");
				seatTypeInfo
						.setMinimum(tyJson.optDouble("minimum",
								(double) 0));
				seatTypeInfo.setSeatType(tyJson.optString("name",
						""));
				seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));
				seatTypeList.add(seatTypeInfo);

				JSONArray seatJson = jsonType.optJSONArray("CSeat");
				// The room's seat count is just the length of its CSeat array.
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
					// Is_mincharge is true exactly when the room minimum is 0, so minimum 0 gives
					// true and 150 gives false; the minimum itself is also copied to mincharge.
					seatInfo.setIs_mincharge(seatTypeInfo.getMinimum() == 0 ? true
							: false);
					seatInfo.setMaximum(seatInfoJson.optInt("maximum", 0));
					seatInfo.setMincharge(seatTypeInfo.getMinimum());

					// Only seats whose active state is "2" read order details; if COrder is absent
					// the order fields stay unset.
					if ("2".equals(seatInfo.getSeatState())) {
						JSONObject orderJson = seatInfoJson.optJSONObject("COrder");
						if (orderJson != null) {
							seatInfo.setOrderId(orderJson.optString("id"));
							seatInfo.setPersons(orderJson.optString("persons"));
							seatInfo.setTotalPrice(orderJson.optDouble("total_price"));
						}
					}
					// Stores the room index, so every seat of the second room gets 1, matching
					// that room's position in seatTypeList.
					seatInfo.setCurrentPosition(i);
					seatInfoList.add(seatInfo);
				}
			}
			activity.setSeatListUI(true, "", seatTypeList, seatInfoList);
		} else {
			// On failure the server message is shown through the activity and both lists are
			// passed as null.
			activity.setSeatListUI(false, response.getMsg(), null, null);
		}
	}
}
