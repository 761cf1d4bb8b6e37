/*
 * Screen for taking a queue number: the user enters a party size and an optional phone number, and
 * confirming sends them through PaiduiEvent. mainPrint and bluePrint are reloaded from preferences
 * in onResume. If neither is on, a prompt either turns on main-cashier printing or opens the
 * printer settings screen. printBluetooth builds a text ticket with PrintFormat command bytes and
 * an optional QR bitmap, and sends both through the shared BluetoothChatService. Replies from that
 * service only reach mHandler, which logs them.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.OnItemClickListener;
import com.google.zxing.WriterException;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.PrintFormat;
import com.bellator.haowawang.data.queue.PushBean;
import com.bellator.haowawang.event.turntable.PaiduiEvent;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.QRCodeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.bluetooth.BluetoothChatService;
import com.bellator.haowawang.util.bluetooth.Constants;

import java.io.UnsupportedEncodingException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.json.JSONException;

public class QuHaoActivity extends BaseActivity {
	private String TAG = "QuHaoActivity";

	@InjectView(id = R.id.title_text)
	TextView title_text;
	@InjectView(id = R.id.tv_button_right)
	TextView tv_button_right;
	@InjectView(id = R.id.edt_person_num)
	EditText edt_person_num;
	@InjectView(id = R.id.edt_quhao_phone)
	EditText edt_quhao_phone;
	@InjectView(id = R.id.btn_quhao_sure)
	Button btn_quhao_sure;

	/**
	 * Print targets read in onResume; isPrintSet is true when either is on.
	 */
	private boolean mainPrint,bluePrint;
	private PaiduiEvent event;
	// Bluetooth
	private BluetoothAdapter mBluetoothAdapter;
	// Member object for the chat services
	private BluetoothChatService mChatService;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_quhao;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_text.setText("取号");
		tv_button_right.setVisibility(View.VISIBLE);
		tv_button_right.setText("设备");
		tv_button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the printer settings screen; returning to this screen runs onResume, which
				// rereads both flags.
				startActivity(new Intent(mContext,PaiHaoPrintSetActivity.class));
			}
		});
		btn_quhao_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPrintSet()){
					showDialogPrompt("提示", "您当前还未设置打印机，是否直接打印到主收银机？", "去设置", "确定", new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position) {
							// Position 0 turns on main-cashier printing and takes the number at
							// once; any other position opens printer settings.
							if (position == 0) {//直接打印到主收银机
								mainPrint = true;
								// Saved so that later onResume calls also read main printing as
								// on.
								PreferenceUtils.setPrefBoolean(mContext, "mainprint_switch", true);
								dealQuHao();
							} else {
								startActivity(new Intent(mContext, PaiHaoPrintSetActivity.class));
							}
						}
					});
				}
				else{
					dealQuHao();
				}
			}
		});
		event=new PaiduiEvent(this);
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = BluetoothChatService.getInstance(mContext);
		// Status messages from the service come to mHandler, which only logs them.
		mChatService.setmHandler(mHandler);
	}

	public boolean isPrintSet() {
		return mainPrint||bluePrint;
	}

	@Override
	protected void onDestroy() {
		// The shared service outlives this screen, so it gets a plain handler that holds no screen.
		mChatService.setmHandler(new Handler());
		// Drops queued messages so none are handled after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Main printing defaults to on when never saved, Bluetooth printing to off.
		mainPrint = PreferenceUtils.getPrefBoolean(mContext, "mainprint_switch", true);
		bluePrint = PreferenceUtils.getPrefBoolean(mContext, "bluetooth_switch", false);
		// A null default adapter means the device has no Bluetooth, so Bluetooth printing stays
		// off.
		if (mBluetoothAdapter != null) {
			// 3: connected state of the chat service
			bluePrint = bluePrint&& mBluetoothAdapter.isEnabled() && mChatService.getState() == 3;
		} else {
			bluePrint = false;
			ToastUtil.showToast(mContext, "不支持蓝牙功能");
		}
		LogUtil.d(TAG,"mainPrint:"+mainPrint);
		LogUtil.d(TAG,"bluePrint:"+bluePrint);
	}

	private void dealQuHao() {
		// Party size is required; the phone number is sent even when empty.
		if (StringUtils.isEmpty(edt_person_num.getText().toString()))
			ToastUtil.showToast(mContext, "请输入就餐人数");
		else {
			try {
				// The third argument is "1" when main-cashier printing is on, otherwise "0".
				event.getPaiDuiNumber(edt_person_num.getText().toString(),edt_quhao_phone.getText().toString(),mainPrint?"1":"0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing unless bluePrint is on; the queue data is read before that check.
	 */
	public void printBluetooth(PushBean mPushBean) throws WriterException, UnsupportedEncodingException {
		int unpass=mPushBean.getData().getQueue().getValue().getUnpass();


		String code_url = mPushBean.getData().getItem().getValue().getCode_url();
		if (bluePrint) {
			StringBuffer buffer = new StringBuffer();
			//1.正常黑色字体
			buffer.append(new String(PrintFormat.unBold));
			//2.居左
			buffer.append(new String(PrintFormat.left));
			//3.设置大字体
			buffer.append(new String(PrintFormat.Font_Big));
			// Merchant name comes from preferences under this key as written, and is empty if
			// never saved.
			buffer.append(PreferenceUtils.getPrefString(this, "emrchantName", "") + "\n");

			//设置打印浓度
			buffer.append(new String(PrintFormat.Density));
			//4.居中
			buffer.append(new String(PrintFormat.center));
			buffer.append("排队号码是: " + mPushBean.getData().getItem().getValue().getIndex() + "\n");

			buffer.append("\n");
			//5.设置小字体
			buffer.append(new String(PrintFormat.Font_Small));
			//6.居左
			buffer.append(new String(PrintFormat.left));
			// Tables ahead are unpass minus one, never below zero: unpass 3 prints 2, and unpass 0
			// prints 0.
			buffer.append("前面等待:  " + (unpass >= 1 ? unpass-1 : 0) + "桌\n");
			buffer.append("排号时间:  " + StringUtils.getCurTimeStr2() + "\n");
			buffer.append("...........................\n");
			buffer.append("听到叫号请到迎宾台\n");
			buffer.append("过号需重新取号\n");
			buffer.append("请妥善保管此小票\n");
			buffer.append("商家电话:  " + userinfo.getMerchant_tel());
			// The QR bitmap is made only for a non-empty code_url, at 400 by 400; otherwise null
			// is sent along with the text.
			Bitmap qrcode=null;
			if (!StringUtils.isEmpty(code_url))
				 qrcode = QRCodeUtil.generateBitmap(code_url, 400, 400);
			mChatService.sendMessage(buffer.toString(),qrcode);
		}
	}

	// The Handler that gets information back from the BluetoothChatService
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Constants.MESSAGE_WRITE:
					byte[] writeBuf = (byte[]) msg.obj;
					// construct a string from the buffer
					String writeMessage = new String(writeBuf);
					LogUtil.d(TAG, "writeMessage:" + writeMessage);
					break;
				case Constants.MESSAGE_READ:
					byte[] readBuf = (byte[]) msg.obj;
					// construct a string from the valid bytes in the buffer
					String readMessage = new String(readBuf, 0, msg.arg1);
					LogUtil.d(TAG, "readMessage:" + readMessage);
					break;
				default:
					break;
			}
		}
	};
}
