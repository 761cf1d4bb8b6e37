/*
 * Shows BlueToothData entries as rows with the device name and its connection state; bonded
 * devices get "(已配)" after the name. The list is held by reference from setBlue_list, so clearData
 * empties the caller's list itself. getConnectedDevice scans the same list for the first entry in
 * state 3.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;

import java.util.List;

public class BlueToothListAdapter extends BaseAdapter{
	public List<BlueToothData> getBlue_list() {
		return blue_list;
	}
	public void setBlue_list(List<BlueToothData> blue_list) {
		this.blue_list = blue_list;
	}
	private List<BlueToothData> blue_list;
	
	private Context context;
	
	public BlueToothListAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return blue_list==null?0:blue_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes setBlue_list has been called, whereas getCount treats a null list as empty.
		return blue_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlueToothData data = blue_list.get(position);
		BluetoothDevice device = data.getDevice();
		ViewHolder vh;
		if (convertView == null) {
			// Inflates only when no recycled row is given; the ViewHolder stored in the tag saves
			// looking the views up again.
			convertView = View.inflate(context, R.layout.bluetooth_item, null);
			vh = new ViewHolder();
			vh.blueName = (TextView) convertView.findViewById(R.id.tv_blue_name);
			vh.blueState = (TextView) convertView.findViewById(R.id.tv_blue_state);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.blueName.setText(device.getName()
				+ (device.getBondState() == BluetoothDevice.BOND_BONDED ? "(已配)" : ""));
		// 3: connected, 2: connecting, 0: not connected
		if (data.getConnect_state() == 3) {
			vh.blueState.setText("已连接");
		}else if(data.getConnect_state() == 2){
			vh.blueState.setText("连接中");
		}else if(data.getConnect_state() == 0){
			vh.blueState.setText("未连接");
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView blueName;
		TextView blueState;
	}
	
	public void clearData(){
		if (blue_list!=null) {
			// Clears the list in place and redraws; with no list set it does nothing.
			blue_list.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 拿到连接上的device
	 * @return
	 */
	public BlueToothData getConnectedDevice(){
		
		// Returns the first entry in state 3, or null when none is connected.
		for (BlueToothData blueToothData : blue_list) {
			if (blueToothData.getConnect_state() == 3) {
				return blueToothData;
			}
		}
		
		return null;
		
	}

}
