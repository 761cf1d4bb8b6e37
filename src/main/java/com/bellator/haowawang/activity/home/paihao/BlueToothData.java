/*
 * Wraps a BluetoothDevice together with a connection state that can be changed. Equality and
 * hashing use only the device name, so two wrappers whose devices have the same name, or both have
 * no name, are equal whatever their state.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.bluetooth.BluetoothDevice;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 将blueDevice封装起来，可以修改连接状态
 */
public class BlueToothData {
	
	private BluetoothDevice device;
	/**
	 * BlueToothListAdapter reads 3 as connected, 2 as connecting and 0 as not connected.
	 */
	private int connect_state;
	public BluetoothDevice getDevice() {
		return device;
	}
	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	public int getConnect_state() {
		return connect_state;
	}
	public void setConnect_state(int connect_state) {
		this.connect_state = connect_state;
	}
	@Override
	public int hashCode() {
		// A null name counts as 0 and is then raised to 1; a name hash of 10 becomes 11.
		int nameHash = device.getName() == null ? 0 : device.getName().hashCode();
		// HashCodeBuilder needs an odd initial value
		if(nameHash % 2 == 0){
			nameHash++;
		}
		return new HashCodeBuilder(nameHash, 31).toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
	        return false;
	    }
	    if (obj == this) {
	        return true;
	    }
	    if (obj.getClass() != getClass()) {
	        return false;
	    }
	    BlueToothData iva = (BlueToothData) obj;
	    return new EqualsBuilder()
	                  .append(device.getName(), iva.getDevice().getName()).isEquals();
	}

}
