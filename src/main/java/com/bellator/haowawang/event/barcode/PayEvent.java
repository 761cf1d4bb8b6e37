/*
 * Runs in-store WeChat and Alipay QR-code payments for an order. A pay request is sent with the
 * order id, platform and amount, and the returned code_url is drawn as a QR code in a dialog. An
 * order-query request is then repeated until the payment succeeds, is cancelled or reaches the
 * inherited maxRequestCount. Each request gets a random task id and a ResultInfo in the activity's
 * channel map, whose url is the API url plus "pay", so replies can be matched back to it. With
 * BooleanConfig.IS_LAN the request goes through a NetTask whose callbacks call the result handlers
 * directly; otherwise a JSON message wrapped under custom_content goes to sendOutMessage, and
 * replies arrive through the event_receive_message handlers. order_id, platform and total_fee must
 * be set before payWeiXin or payAlipay, which also reset the shared count and isCancelPay used by
 * the polling loop.
 */
package com.bellator.haowawang.event.barcode;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.member.MemberRechargeActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.dialog.SelectDialog;
import com.zbar.lib.encoding.EncodingHandler;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayEvent extends BaseEvent{
	
	/**
	 * Order data set by the caller before a payment starts; total_fee is sent as given and also
	 * shown as the amount text in the QR dialog.
	 */
	private String order_id,platform,total_fee;
	/**
	 * The QR dialog for the current payment; each show dialog call replaces it, and the result
	 * handlers and cancel buttons dismiss whichever one is stored here.
	 */
	private SelectDialog qrcodeDialog;

	
	public PayEvent(BaseActivity activityContext){
		super(activityContext);
	}
	
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPlatform() {
		return platform;
	}



	public void setPlatform(String platform) {
		this.platform = platform;
	}


	public String getTotal_fee() {
		return total_fee;
	}


	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void payWeiXin(){
		if(!NetworkUtils.isNetworkAvailable()){
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		// This progress dialog stays up until the pay reply, an error or an exception dismisses
		// it.
		DialogUtil.showDialog(activity, "正在提交支付订单");
		try {
			// Resets the polling state shared with setPayWeiXinReSult, so a new payment starts at
			// count 0 and is not seen as cancelled because of an earlier one.
			isCancelPay=false;
			count=0;
			// The task id goes out with the request and comes back on the reply, where it is the
			// key into the channel map.
			final String taskId = UUID.randomUUID().toString();
			// This vcode is stored in the bundle and passed on to every order query of this
			// payment, so the queries refer to this pay request.
			final String vcode =StringUtils.getVcode();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			params.putString("subject", "店内支付");
			params.putString("platform_id", order_id);
			params.putString("platform", platform);
			params.putString("vcode", vcode);
			params.putString("version", CommonUtils.getVersionName(activity));
			// If total_fee is null, the text null is sent rather than the field being left out.
			params.putString("total_fee", total_fee+"");
			params.putString("device_sn", GlobalData.getDeviceSId());
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			setUrl(UrlConfig.android_app_CApiPay_weiXinPay);
			setParams(params);
			ResultInfo info = new ResultInfo();
			// The pay suffix makes the stored url differ from the request url; setPayWeiXinOut
			// compares against exactly this value to pick out replies to the WeChat pay request.
			info.setUrl( UrlConfig.android_app_CApiPay_weiXinPay+"pay");
			info.setBundle(params);
			// The entry is registered before anything is sent, so a reply can always find it by
			// task id.
			activity.getChannelMap().put(taskId, info);
		// In LAN mode the NetTask callbacks call setPayWeiXin themselves; otherwise the reply
		// comes back as a received message and is handled by setPayWeiXinOut.
		if(BooleanConfig.IS_LAN){
			onEventOccured(new NetTask(activity) {
				public void doInUI(final Response response,
						Integer transfer) {
					setPayWeiXin(response);
			}
			@Override
			public void onErray(Response response) {
				// A failed pay request only closes the progress dialog and shows the message; no
				// QR dialog appears and no polling starts.
				super.onErray(response);
				DialogUtil.dismissDialog();
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		 });
					
		}else{
		// The message form sends staff_id and leaves out token, version and device_sn, which only
		// the bundle carries.
		JSONObject msgJson = new JSONObject();
		msgJson.put("api", "/android_app/CApiPay/weiXinPay");
		JSONObject paramJson = new JSONObject();
		paramJson.put("subject", "店内支付");
		paramJson.put("platform",platform);
		paramJson.put("platform_id", order_id);
		paramJson.put("vcode",vcode);
		paramJson.put("total_fee", total_fee);
		paramJson.put("device_sid",userinfo.getDevice_sn());
		paramJson.put("staff_id",userinfo.getId());
		msgJson.put("task_id", taskId);
		msgJson.put("param", paramJson);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		JSONObject paramsXmpp = new JSONObject();
		paramsXmpp.put("custom_content", msgJson);
		LogUtil.d(TAG, "PayEvent payWeiXin:"+paramsXmpp.toString());
		sendOutMessage(paramsXmpp.toString());
		}
		} catch(Exception e){
			// The user sees no message here; only the progress dialog closes.
			DialogUtil.dismissDialog();
			e.printStackTrace();
		}

	
	}
	
	/**
	 * Log tag used by the LogUtil and Log calls.
	 */
	private String TAG="PayEvent";
	
	/**
	 * Handles the LAN reply to the pay request. vcode and platform are read back from the bundle
	 * stored under the reply's task id before that entry is removed, so they must be read first.
	 */
	public void setPayWeiXin(Response response){
		final String vcode = activity.getChannelMap().get(
				response.getTaskId()).getBundle().getString("vcode", "");
		final String platform = activity.getChannelMap().get(
				response.getTaskId()).getBundle().getString("platform", "");
		LogUtil.d(TAG, "PayEvent setPayWeiXin:"+response.result);
		LogUtil.d(TAG, "PayEvent platform:"+platform);
		activity.getChannelMap().remove(response.getTaskId());
		DialogUtil.dismissDialog();
		
		if(response.isSuccess()){
			// code_url falls back to an empty string when the data lacks it, and is still passed
			// on to be encoded.
			String code_url=response.jSONFromData().optString("code_url","");
			showWeiXinDialog(vcode, code_url);
		}else{
			Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	
	
	/**
	 * Receives every event_receive_message reply. A reply with no task id is taken as an error for
	 * the pending submit: the progress dialog closes and its message is shown. Other replies are
	 * handled only when their task id is in the channel map with the WeChat pay url plus pay; all
	 * others are left untouched.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayWeiXinOut(Response response){
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
			return;
		}
		if(activity.getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_CApiPay_weiXinPay+"pay").equals(activity.getChannelMap().get(response.getTaskId()).getUrl()) ){
			DialogUtil.dismissDialog();
			LogUtil.d(TAG, "PayEvent setPayWeiXinOut:"+response.result);
			final String vcode = activity.getChannelMap().get(
					response.getTaskId()).getBundle().getString("vcode", "");
			final String platform = activity.getChannelMap().get(
					response.getTaskId()).getBundle().getString("platform", "");
			LogUtil.d(TAG, "PayEvent platform:"+platform);
			// Removed only after vcode and platform are read, because both come from this entry.
			activity.getChannelMap().remove(response.getTaskId());
			if(response.isSuccess()){
				String code_url=response.jSONFromData().optString("code_url","");
				showWeiXinDialog(vcode, code_url);
			}else{
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
			}	
		}
		

		
	}
	
	
	/**
	 * Builds the WeChat QR dialog for the given code url, with total_fee as the amount. The
	 * order-query loop is started from here, so the whole polling depends on the QR code being
	 * created.
	 */
	public void showWeiXinDialog(String vcode,String url){
		qrcodeDialog = new SelectDialog(activity);
		LayoutInflater layoutInflater=LayoutInflater.from(activity);
		View v=layoutInflater.inflate(R.layout.dialog_weixin_pay, null);
		TextView tv_money=(TextView) v.findViewById(R.id.tv_weixin_monetary);
		ImageView img_ecode=(ImageView) v.findViewById(R.id.img_ecode);
		tv_money.setText(total_fee);
	
		Bitmap qrCodeBitmap = null;
		try {
			// The QR code is 215 dp square, converted to pixels for this display.
			qrCodeBitmap = EncodingHandler.createQRCode(url, DhUtil.dip2px(activity, 215));
		} catch (WriterException e1) {
			e1.printStackTrace();
		}
		// If encoding fails, only a toast appears: the dialog is never shown and no order query is
		// started.
		if(qrCodeBitmap==null){
			Toast.makeText(activity, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
		}else{
		img_ecode.setImageBitmap(qrCodeBitmap);
		TextView tv_weixin_cancel=(TextView) v.findViewById(R.id.tv_cancel);
		tv_weixin_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancelPay is called and then the dialog closes; a query already sent can still
				// come back to setPayWeiXinReSult.
				cancelPay();
				qrcodeDialog.cancel();
			}
		});
		qrcodeDialog.setContentView(v);
		// Polling starts just before the dialog is shown, with the vcode of the pay request.
		payWeiXinResult(vcode);
		qrcodeDialog.show();
		CommonUtils.setBrightness(activity, 1);
		 }
	}
	
	/**
	 * Sends one WeChat order query under a fresh task id and its own channel-map entry. If the
	 * network is down it returns after a toast and schedules nothing, which ends the polling loop.
	 */
	public void payWeiXinResult(final String vcode){
		if(!NetworkUtils.isNetworkAvailable()){
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}	
		final String taskId = UUID.randomUUID().toString();
		Bundle params = new Bundle();
		params.putString("task_id", taskId);
		params.putString("platform", platform);
		params.putString("vcode", vcode);
		params.putString("platform_id", order_id);
		params.putString("device_sid", userinfo.getDevice_sn());
		params.putString("token", BooleanConfig.getLoginToken(activity));
		setParams(params);
		setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery);
		ResultInfo info = new ResultInfo();
		info.setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery+"pay");
		info.setBundle(params);
		activity.getChannelMap().put(taskId, info);
		// In LAN mode both callbacks pass the same vcode on to setPayWeiXinReSult, so the next
		// query can be sent with it.
		if(BooleanConfig.IS_LAN){
			onEventOccured(new NetTask(activity) {
				public void doInUI(final Response response,
						Integer transfer) {
					setPayWeiXinReSult(response,vcode);
				}

				// A transport error is handled as a failed query, so polling goes on until
				// maxRequestCount or a cancel.
				@Override
				public void onErray(Response response) {
					super.onErray(response);
					DialogUtil.dismissDialog();
					ToastUtil.showToast(activity, response.getMsg());
					setPayWeiXinReSult(response,vcode);
				}
			});	
		}else{
		try {
			JSONObject msgJson = new JSONObject();
			msgJson.put("api", "/android_app/CApiPay/weiXinOrderQuery");
			JSONObject paramJson = new JSONObject();
			paramJson.put("platform",platform);
			paramJson.put("platform_id", order_id);
			paramJson.put("vcode",vcode);
			paramJson.put("device_sid",userinfo.getDevice_sn());
			paramJson.put("staff_id",userinfo.getId());
			msgJson.put("task_id", taskId);
			msgJson.put("param", paramJson);
			msgJson.put("platform", "cmember");
			msgJson.put("action", "android.api");
			JSONObject paramsXmpp = new JSONObject();
			paramsXmpp.put("custom_content", msgJson);
			sendOutMessage(paramsXmpp.toString());
		} catch(Exception e){
			DialogUtil.dismissDialog();
			e.printStackTrace();
		}
		}
		
	}
	
	/**
	 * Counts one reply per query and decides the next step. A success closes the QR dialog and
	 * hands off to the host: MemberRechargeActivity finishes the recharge, and CheckOutActivity
	 * closes its dialogs and checks out with Config.check_event_type. Other activities get nothing
	 * further, and isCancelPay is not checked on success.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayWeiXinReSult(Response response,String vcode) {
		LogUtil.d(TAG, "PayEvent setPayWeiXinReSult:"+response.result);
		// count starts at 0 from payWeiXin, so with a maxRequestCount of 3 the first two failed
		// replies schedule another query and the third ends the payment.
		count++;
		if (response.isSuccess()) {
			qrcodeDialog.dismiss();
			if(activity instanceof MemberRechargeActivity){
				MemberRechargeActivity memberRechargeActivity=(MemberRechargeActivity) activity;
				memberRechargeActivity.memberChargeMoney();
			}else if (activity instanceof CheckOutActivity) {
				CheckOutActivity mCheckOutActivity=(CheckOutActivity) activity;
				mCheckOutActivity.dismissMemeberChargeDialog();
				mCheckOutActivity.dismissWeiXinDialog();
				mCheckOutActivity.checkoutByEventType(Config.check_event_type);
			}
		}else{
			if(count<maxRequestCount){
				// Once the payment is cancelled, a failed reply schedules nothing and shows
				// nothing, so polling just stops.
				if (!isCancelPay){
					
					Log.d(TAG, "count:"+count);
				    // The next query runs spitTime milliseconds later through mHandler, which
				    // spaces the queries out; an exception inside it is caught and logged in the
				    // runnable.
				    mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							try {
								payWeiXinResult(vcode);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, spitTime);
					
				}
			}else{
				// Reaching the limit cancels the payment and closes the dialog if it is still up;
				// the timeout toast is shown either way.
				cancelPay();	
				if(qrcodeDialog!=null && qrcodeDialog.isShowing()){
					qrcodeDialog.dismiss();
				}
				Toast.makeText(activity, "长时间未支付，取消支付", Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
	
	/**
	 * Starts an Alipay payment in the same way as payWeiXin, against the Alipay pay API and with
	 * an empty goods_json. In LAN mode the reply goes to setPayAlipay together with the vcode
	 * generated here.
	 */
	public void payAlipay(){
		if(!NetworkUtils.isNetworkAvailable()){
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		isCancelPay=false;
		count=0;
		DialogUtil.showDialog(activity, "正在提交支付订单");
		final String taskId = UUID.randomUUID().toString();
		final String vcode = StringUtils.getVcode();
		Bundle params = new Bundle();
		params.putString("task_id", taskId);
		params.putString("subject", "店内支付");
		params.putString("platform", platform);
		params.putString("platform_id", order_id);
		params.putString("vcode", vcode);
		params.putString("total_fee", total_fee+"");
		params.putString("goods_json", "");
		params.putString("device_sid", userinfo.getDevice_sn());
		params.putString("device_sn", GlobalData.getDeviceSId());
		params.putString("token", BooleanConfig.getLoginToken(activity));
		setParams(params);
		setUrl(UrlConfig.android_app_CApiPay_aliPay);
		ResultInfo info = new ResultInfo();
		info.setUrl( UrlConfig.android_app_CApiPay_aliPay+"pay");
		info.setBundle(params);
		activity.getChannelMap().put(taskId, info);
		if(BooleanConfig.IS_LAN){
			onEventOccured(new NetTask(activity) {
				public void doInUI(final Response response,
						Integer transfer) {	
						setPayAlipay(response,vcode);
				}
				@Override
				public void onErray(Response response) {
					super.onErray(response);
					DialogUtil.dismissDialog();
					Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			});	
		}else{
		// Only JSONException is caught here, while payWeiXin catches any exception.
		try {
			JSONObject msgJson = new JSONObject();
			msgJson.put("api", "/android_app/CApiPay/aliPay");
			JSONObject paramJson = new JSONObject();
			paramJson.put("subject", "店内支付");
			paramJson.put("platform_id", order_id);
			paramJson.put("platform", platform);
			paramJson.put("vcode",vcode);
			paramJson.put("total_fee", total_fee);
			paramJson.put("goods_json","");
			paramJson.put("device_sn",GlobalData.getDeviceSId());
			paramJson.put("device_sid",userinfo.getDevice_sn());
			paramJson.put("staff_id",userinfo.getId());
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
	
	

	
	/**
	 * Handles the Alipay pay reply. Unlike setPayWeiXinOut, it neither checks nor removes a
	 * channel-map entry. It closes the progress dialog and, on success, shows the QR dialog for
	 * code_url with the vcode it was given.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayAlipay(Response response,String vcode) {
		LogUtil.d(TAG, "PayEvent setPayAlipay:"+response.result);
		DialogUtil.dismissDialog();
		if (response.isSuccess()) {
			String code_url=response.jSONFromData().optString("code_url","");
			showApayDialog(vcode, code_url);
		} 
		else{
			Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the Alipay QR dialog like showWeiXinDialog, but with the Alipay layout, a key
	 * listener and no brightness change.
	 */
	public void showApayDialog(String vcode,String url){
		qrcodeDialog = new SelectDialog(activity);
		LayoutInflater layoutInflater=LayoutInflater.from(activity);
		View v=layoutInflater.inflate(R.layout.dialog_zfb_pay, null);
		TextView tv_money=(TextView) v.findViewById(R.id.tv_weixin_monetary);
		ImageView img_ecode=(ImageView) v.findViewById(R.id.img_ecode);
		tv_money.setText(total_fee);
	
		Bitmap qrCodeBitmap = null;
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(url, DhUtil.dip2px(activity, 215));
		} catch (WriterException e1) {
			e1.printStackTrace();
		}
		if(qrCodeBitmap==null){
			Toast.makeText(activity, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
		}else{
		img_ecode.setImageBitmap(qrCodeBitmap);
		TextView tv_weixin_cancel=(TextView) v.findViewById(R.id.tv_cancel);
		tv_weixin_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelPay();
				qrcodeDialog.cancel();
			}
		});
		qrcodeDialog.setContentView(v);
		// swallow all key events so the dialog can only be closed via the cancel button
		qrcodeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
		// Polling starts before the dialog is shown; as with WeChat, a failed QR encode skips
		// both.
		payAlipayResult(vcode);
		qrcodeDialog.show();
		
	   }
	}
	
	/**
	 * Sends one Alipay order query. If no network is available, nothing further is scheduled, so
	 * polling stops; a transport error is handled as a failed query.
	 */
	public void payAlipayResult(final String vcode){
		if(!NetworkUtils.isNetworkAvailable()){
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		final String taskId = UUID.randomUUID().toString();
		Bundle params = new Bundle();
		params.putString("task_id", taskId);
		params.putString("platform", platform);
		params.putString("platform_id", order_id);
		params.putString("vcode", vcode);
		params.putString("device_sid", userinfo.getDevice_sn());
		params.putString("subject", "店内支付");
		params.putString("token", BooleanConfig.getLoginToken(activity));
		setParams(params);
		setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery);
		ResultInfo info = new ResultInfo();
		info.setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery+"pay");
		info.setBundle(params);
		activity.getChannelMap().put(taskId, info);
		if(BooleanConfig.IS_LAN){
			onEventOccured(new NetTask(activity) {
				public void doInUI(final Response response,
						Integer transfer) {
					setPayAlipayReSult(response,vcode);
				}
				@Override
				public void onErray(Response response) {
					super.onErray(response);
					DialogUtil.dismissDialog();
					Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
					setPayAlipayReSult(response,vcode);
				}
			});	
		}else{
		try {
			JSONObject msgJson = new JSONObject();
			msgJson.put("api", "/android_app/CApiPay/aliOrderQuery");
			JSONObject paramJson = new JSONObject();
			paramJson.put("platform",platform);
			paramJson.put("platform_id", order_id);
			paramJson.put("vcode",vcode);
			paramJson.put("device_sid",userinfo.getDevice_sn());
			paramJson.put("staff_id",userinfo.getId());
			paramJson.put("subject", "店内支付");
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
	/**
	 * Applies the same counting and retry rule as setPayWeiXinReSult, with spitTime between
	 * queries. On success, CheckOutActivity closes the Alipay dialog before the member charge
	 * dialog.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayAlipayReSult(Response response,String vcode) {
		count++;
		if (response.isSuccess()) {
			qrcodeDialog.dismiss();	
			if(activity instanceof MemberRechargeActivity){
				MemberRechargeActivity memberRechargeActivity=(MemberRechargeActivity) activity;
				memberRechargeActivity.memberChargeMoney();
			}else if (activity instanceof CheckOutActivity) {
				CheckOutActivity mCheckOutActivity=(CheckOutActivity) activity;
				mCheckOutActivity.dismissApayDialog();
				mCheckOutActivity.dismissMemeberChargeDialog();
				mCheckOutActivity.checkoutByEventType(Config.check_event_type);
			}
		}else{
			if(count<maxRequestCount){
				if (!isCancelPay){
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							payAlipayResult(vcode);
						}
					}, spitTime);
				}
			}else{
				// Here the timeout toast appears only when the dialog was still showing, so if it
				// had already been closed, for example by its cancel button, nothing is shown.
				cancelPay();	
				if(qrcodeDialog!=null && qrcodeDialog.isShowing()){
					qrcodeDialog.dismiss();
					Toast.makeText(activity, "长时间未支付，取消支付", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	
}
