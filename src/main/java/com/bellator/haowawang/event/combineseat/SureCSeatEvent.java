/*
 * Sends a combine request for the chosen seats and closes the related screens when it succeeds.
 * combineSeat turns the seats into an array of seat ids and records the request in the activity's
 * channel map under a random task id. It then sends it through a NetTask in LAN mode, or as a JSON
 * message through sendOutMessage otherwise. setCombineSeat handles the reply, whether it comes
 * from the NetTask or from an "event_receive_message" bus event. On success it also closes any
 * open CheckAddActivity.
 */
package com.bellator.haowawang.event.combineseat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.haowawang.activity.home.combine_seat.SureCSeatActivity;
import com.bellator.haowawang.activity.home.el_men.CheckAddActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.AndroidSocketSend;
import com.bellator.haowawang.util.DialogUtil;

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

public class SureCSeatEvent extends BaseEvent {
	public static final String TAG = "SureCSeatEvent";
	/**
	 * Activity given to the constructor; the reply handler finishes this one and uses it for
	 * toasts.
	 */
	SureCSeatActivity activity;

	@SuppressWarnings("unchecked")
	public SureCSeatEvent(SureCSeatActivity activity) {
		super(activity);
		EventInjectUtil.inject(this);
		this.activity = activity;
	}

	public void combineSeat(SureCSeatActivity activity, List<SeatInfo> seats) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown before the try block, so the JSONException handler can dismiss it.
		DialogUtil.showDialog(activity, "正在并台");

		try {

			// Each seat becomes one object, so seats with ids "a" and "b" give
			// [{"seat_id":"a"},{"seat_id":"b"}].
			JSONArray jsonA = new JSONArray();
			for (int i = 0; i < seats.size(); i++) {
				JSONObject jsonO = new JSONObject();
				jsonO.put("seat_id", seats.get(i).getSeatId());
				jsonA.put(jsonO);
			}

			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			// For LAN the array travels as a JSON string; the message path instead embeds the
			// array object itself.
			params.putString("seats", jsonA.toString());
			params.putString("master_id", this.userinfo.getMaster_id());
			params.putString("task_id", taskId);
			params.putString("token", BooleanConfig.getLoginToken(activity));
			setParams(params);
			setUrl(UrlConfig.android_app_Seat_seatCombine);
			ResultInfo resultInfo = new ResultInfo();
			// Unlike the seat-list request, the URL is stored here unchanged.
			resultInfo.setUrl(UrlConfig.android_app_Seat_seatCombine);
			resultInfo.setBundle(params);
			activity.getChannelMap().put(taskId, resultInfo);

			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setCombineSeat(response);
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
				JSONObject msgJson = new JSONObject();
				msgJson.put("api", "/android_app/Seat/seatCombine");

				JSONObject paramJson = new JSONObject();
				paramJson.put("seats", jsonA);
				paramJson.put("master_id", this.userinfo.getMaster_id());
				paramJson.put("staff_id", this.userinfo.getId());

				msgJson.put("task_id", taskId);
				msgJson.put("param", paramJson);
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");

				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
				Log.d(TAG, "paramsXmpp:" + paramsXmpp.toString());

				sendOutMessage(paramsXmpp.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.dismissDialog();
		}
	}

	private String getCombineSeatMsg(String taskId, JSONArray jsonA)
			throws JSONException {
		JSONObject paramJson = new JSONObject();
		paramJson.put("seats", jsonA);
		paramJson.put("master_id", this.userinfo.getMaster_id());
		paramJson.put("staff_id", this.userinfo.getId());

		return AndroidSocketSend.getInstance(activity).getBaseSendMessage(
				"/android_app/Seat/seatCombine", taskId, paramJson);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setCombineSeat(Response response) {
		DialogUtil.dismissDialog();
		// Looked up from the activity stack on every reply but used only when the combine
		// succeeded.
		Activity mCheckAddActivity = ActivityTack.getInstanse().getActivityByClass(CheckAddActivity.class);
		if (response.success) {
			if (mCheckAddActivity != null) {
				mCheckAddActivity.finish();
			}
			// The toast still uses this activity as its context right after finish is called.
			activity.finish();
			Toast.makeText(activity, "并台成功", Toast.LENGTH_SHORT).show();
		} else {
			// On failure both activities stay open and only the server message is shown.
			Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
