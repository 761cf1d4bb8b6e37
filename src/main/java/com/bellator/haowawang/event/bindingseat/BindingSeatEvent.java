/*
 * Fetches the list of seats grouped by room and binds a seat for the BindingSeatActivity it was
 * built with, sending each request over HTTP when a network is available. getSeatList and bindSeat
 * store their parameters, URL and progress text on the base event, then hand a NetTask to
 * onEventOccured. That task's UI callback routes the Response to setSeatListData or setBindSeat.
 * Those methods report back to the activity: a parsed SeatTypeInfo list goes to setSeatListUI, and
 * a successful bind closes the screen.
 */
package com.bellator.haowawang.event.bindingseat;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.activity.home.bindingseat.BindingSeatActivity;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindingSeatEvent extends BaseEvent{
	BindingSeatActivity activity;

	public static final String TAG = "BindingSeatEvent";
	public BindingSeatEvent(BindingSeatActivity activity){
		super(activity);
		this.activity = activity;
	}


	/**
	 * 获得座位列表
	 */
	public void getSeatList(){
		if(!NetworkUtils.isNetworkAvailable()){
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		}else{
			Bundle params = new Bundle();
			// master_id is read from the user stored on the application object, so a logged-in
			// user must be present before this runs.
			params.putString("master_id", ((OrderApplication)activity.getApplication()).getUserInfo().getMaster_id());
			// Parameters, URL and progress text live on the shared base event and are set before
			// onEventOccured is called.
			setParams(params);
			setUrl("https://seat-api.example/rest/CSeatShortUrls/getSeatList");
			setProgressMsg("正在获取桌位列表");

			onEventOccured(new NetTask(activity) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					setSeatListData(response);
				}

				@Override
				public void onErray(Response response) {
					super.onErray(response);
					Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}, true);
		}
	}

	public void setSeatListData(Response response){
		if(response.success){
			// data.list holds one object per room type, each with a CRoom object and a CSeat
			// array. For example, a room with three seats yields one SeatTypeInfo with seat count
			// 3 and three SeatInfo entries.
			JSONArray stArray = response.jSONFromData().optJSONArray("list");
			List<SeatTypeInfo> seatTypeList = new ArrayList<SeatTypeInfo>();
			for(int i=0;i < stArray.length();i++){
				JSONObject jsonType = stArray.optJSONObject(i);
				SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
				JSONObject tyJson = jsonType.optJSONObject("CRoom"); //桌位类型
				seatTypeInfo.setSeatType(tyJson.optString("name", ""));
				seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));

				JSONArray seatJson = jsonType.optJSONArray("CSeat");  //座位列表
				seatTypeInfo.setSeatNum(seatJson.length());

				List<SeatInfo> seatInfoList = new ArrayList<SeatInfo>();
				for(int j = 0;j < seatJson.length();j++){
					JSONObject seatInfoJson = seatJson.optJSONObject(j);
					SeatInfo seatInfo = new SeatInfo();
					// Each seat keeps a back reference to its SeatTypeInfo and a copy of the room
					// name. A missing is_bind reads as false.
					seatInfo.setSeatTypeInfo(seatTypeInfo);
					seatInfo.setSeatName(seatInfoJson.optString("no",""));
					seatInfo.setSeatId(seatInfoJson.optString("id",""));
					seatInfo.setC_room_type(seatTypeInfo.getSeatType());
					seatInfo.setIs_Bind(seatInfoJson.optBoolean("is_bind",false));
					
					seatInfoList.add(seatInfo);
				}
				seatTypeInfo.setSeatList(seatInfoList);
				seatTypeList.add(seatTypeInfo);
			}
			activity.setSeatListUI(true, response.getMsg(), seatTypeList);
		}else{
			// On failure, null is passed in place of the list.
			activity.setSeatListUI(false, response.getMsg(), null);
		}
	}


	/**
	 * 绑定桌位
	 */
	public void bindSeat(String encode, String newSeatId){
		if(!NetworkUtils.isNetworkAvailable()){
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		}else{
			Bundle params = new Bundle();
			params.putString("encode", encode);
			params.putString("seat_id", newSeatId);
			params.putString("master_id", ((OrderApplication)activity.getApplication()).getUserInfo().getMaster_id());
			setParams(params);
			setUrl("https://seat-api.example/rest/CSeatShortUrls/bind");
			setProgressMsg("正在绑定");

			onEventOccured(new NetTask(activity) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					setBindSeat(response);
				}

				@Override
				public void onErray(Response response) {
					super.onErray(response);
					DialogUtil.dismissDialog();
					Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}, true);
		}
	}

	public void setBindSeat(Response response){
		if(response.success){
			// On success the screen is finished first, and the toast still uses the activity as
			// its context.
			activity.finish();
			Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

}
