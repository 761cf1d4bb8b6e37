/*
 * Starts Bluetooth pairing by looking up the public no-argument createBond method on the given
 * class through reflection and invoking it on the device.
 */
package com.bellator.haowawang.util.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对：通过反射调用BluetoothDevice的隐藏方法
 */
public class ClsUtils {

    private ClsUtils() {
    }

    /**
     * 与设备配对，返回是否已开始配对；结果由ACTION_BOND_STATE_CHANGED广播通知
     */
    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        // A null result from invoke counts as not started instead of failing on unboxing.
        return returnValue != null && returnValue;
    }
}
