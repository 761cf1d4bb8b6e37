/*
 * Runs the queue-ticket print settings screen, where the user picks between printing on the main
 * cash register and printing on a Bluetooth printer found by a scan. Two switches mirror the saved
 * preferences "mainprint_switch" and "bluetooth_switch". Turning Bluetooth on may ask for the
 * adapter to be enabled, then for location permission, and then scans. A broadcast receiver fills
 * the device list and reacts to bonding and adapter changes. A tapped device is paired if needed
 * and then connected through the shared BluetoothChatService, whose handler messages update the
 * row states and the status label.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.ListUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.bluetooth.BluetoothChatService;
import com.bellator.haowawang.util.bluetooth.ClsUtils;
import com.bellator.haowawang.util.bluetooth.Constants;
import com.bellator.haowawang.view.CustomListView;
import com.bellator.haowawang.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Screen whose views are injected by the base activity; onCreate must run initBlueTooth before
 * initView because initView reads mBtAdapter and receives adapter events through the receiver
 * registered there.
 */
public class PaiHaoPrintSetActivity extends BaseActivity {

    private String tag = "PaiHaoPrintSetActivity";
    private String TAG = tag;

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.tv_button_right)
    TextView tv_button_right;
    //使用主收银机打印
    @InjectView(id = R.id.switch_mainprint)
    SwitchButton switch_mainprint;
    //开启蓝牙
    @InjectView(id = R.id.switch_bluetooth)
    SwitchButton switch_bluetooth;
    @InjectView(id = R.id.lv_bluetooth_list)
    CustomListView lv_bluetooth_list;
    //连接蓝牙打印
    @InjectView(id = R.id.tv_bluetooth_text)
    TextView tv_bluetooth_text;

    //蓝牙是否支持
    private boolean bluetoothSupport;
    //蓝牙适配器
    private BluetoothAdapter mBtAdapter;
    //扫描到蓝牙设备列表
    private List<BlueToothData> blue_list = new ArrayList<>();
    /**
     * Shows blue_list only after a scan finishes, because the receiver hands the list to it on
     * ACTION_DISCOVERY_FINISHED and not per found device.
     */
    private BlueToothListAdapter adapter;
    //当前选中的设备位置
    private int blue_position;
    //已连接的设备名
    private String mConnectedDeviceName;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phprint_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the adapter must be fetched before initView calls isEnabled on it.
        initBlueTooth();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {
        title_text.setText("打印设置");

        tv_button_right.setVisibility(View.VISIBLE);
        tv_button_right.setText("指引");
        tv_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,PaiHaoPrintGuide.class));
            }
        });

        // The Bluetooth switch starts checked only when the saved flag is true and the adapter is
        // on right now; for example, a saved true with the adapter off starts unchecked, while the
        // preference stays true.
        boolean is_switch_bluetooth = PreferenceUtils.getPrefBoolean(mContext, "bluetooth_switch", false);
        LogUtil.e(TAG, "is_switch_bluetooth:" + is_switch_bluetooth);
        switch_bluetooth.setChecked((is_switch_bluetooth && mBtAdapter.isEnabled()));

        // Main-register printing defaults to true when nothing is saved, so a first visit prints
        // on the main register.
        boolean is_switch_mainprint = PreferenceUtils.getPrefBoolean(mContext, "mainprint_switch", true);
        LogUtil.e(TAG, "is_switch_mainprint:" + is_switch_mainprint);
        switch_mainprint.setChecked(is_switch_mainprint);
        adapter = new BlueToothListAdapter(mContext);
        lv_bluetooth_list.setAdapter(adapter);

        //取消蓝牙的搜索，连接设备
        lv_bluetooth_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Discovery is cancelled before connecting, and the service is stopped, so a tap
                // on an already connected row (state 3) ends up as a disconnect, which is what the
                // toast reports.
                mBtAdapter.cancelDiscovery();
                blue_position = position;
                BlueToothData data = blue_list.get(position);
                BluetoothDevice device = data.getDevice();
                mChatService.stop(true);
                if (data.getConnect_state() == 3) {
                    //已经连接
                    ToastUtil.showToast(mContext, "设备" + device.getName() + "已断开");
                } else {
                    ToastUtil.showToast(mContext, "连接设备中...");
                    prepareConnectDevice(device);
                }
            }
        });

        //蓝牙的开关
        switch_bluetooth.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LogUtil.d(TAG, "switch_bluetooth:" + isChecked);
                // On a device with no adapter the switch change is refused with a toast, and
                // nothing is saved.
                if (!bluetoothSupport) {
                    ToastUtil.showToast(mContext, R.string.loading);
                    return;
                }
                if (isChecked) {
                    if (!mBtAdapter.isEnabled()) {
                        showPrintSetting("提示", "请先开启蓝牙来允许'好哇旺旺'连接到设备", "取消", "确定", new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Position 0 is taken as the confirming choice and starts the
                                // system enable request, whose answer arrives in onActivityResult
                                // under REQUEST_ENABLE_BT; any other position unchecks the switch
                                // and saves false.
                                if (position == 0) {
                                    //打开系统蓝牙开关
                                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                                } else {
                                    setBlueToothCheck(false);
                                }
                            }
                        });
                    } else {
                        //开启蓝牙
                        mayRequestLocation();
                    }
                } else {
                    //关掉蓝牙
                    closeBlueTooth();

                }
            }
        });

        //主收银机打印开关
        switch_mainprint.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LogUtil.d(TAG, "switch_mainprint:" + isChecked);
                // Only turning main printing on while Bluetooth is on needs confirmation; every
                // other change is saved directly.
                if (isChecked && switch_bluetooth.isChecked()) {
                    showPrintSetting("提示", "确定断开蓝牙连接，使用主收银机打印？", "取消", "确定", new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Confirming stops the Bluetooth connection and clears the list before
                            // saving main printing as true; declining puts the switch back to off
                            // and saves false.
                            if (position == 0) {
                                closeBlueTooth();
                                setMainPrintCheck(true);
                            } else {
                                setMainPrintCheck(false);
                            }
                        }
                    });
                } else {
                    PreferenceUtils.setPrefBoolean(mContext, "mainprint_switch", isChecked);
                }
            }
        });

        // The service is one shared instance, and this screen registers its own handler so that
        // state changes reach the rows and label here.
        mChatService = BluetoothChatService.getInstance(mContext);
        mChatService.setmHandler(mHandler);

        if (switch_bluetooth.isChecked()) {
            // State 3 is the value the handler treats as connected; the label then uses the device
            // name kept in Config from an earlier connection instead of scanning again.
            if (mChatService.getState() == 3) {
                tv_bluetooth_text.setText("连接蓝牙打印(" + Config.connected_device + "已连接)");
            } else {
                tv_bluetooth_text.setText("连接蓝牙打印");
                mayRequestLocation();
            }
        }
    }

    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Keeps the switch and its saved flag in step; every path that changes the Bluetooth switch in
     * code goes through here.
     */
    public void setBlueToothCheck(boolean check) {
        switch_bluetooth.setChecked(check);
        PreferenceUtils.setPrefBoolean(mContext, "bluetooth_switch", check);
    }

    public void setMainPrintCheck(boolean check) {
        switch_mainprint.setChecked(check);
        PreferenceUtils.setPrefBoolean(mContext, "mainprint_switch", check);
    }

    /**
     * Stops the shared service (with true) and unchecks and saves the switch. Only the adapter's
     * data is cleared; blue_list itself is kept until the next scan clears it.
     */
    private void closeBlueTooth() {
        if (mChatService != null) {
            mChatService.stop(true);
        }
        setBlueToothCheck(false);
        //清除列表，不保存
        if (adapter != null) {
            adapter.clearData();
        }
    }

    /**
     * A bonded device is connected at once. An unbonded one only starts pairing, and the
     * connection follows later when the receiver sees BOND_BONDED. A device in BOND_BONDING gets
     * no action.
     */
    public void prepareConnectDevice(BluetoothDevice device) {
        //已配对则连接，未配对则先配对
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            connectDevice(device.getAddress(), true);
        } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            pairRemoteDevice(device);
        }
    }

    private BluetoothChatService mChatService = null;

    private void pairRemoteDevice(BluetoothDevice device) {
        try {
            // Reflection helper from ClsUtils; its boolean result is only logged, and any
            // exception is logged and swallowed, so a failed pairing simply produces no bond
            // event.
            boolean bounded = ClsUtils.createBond(device.getClass(), device);
            LogUtil.d(TAG, "bounded:" + bounded);
        } catch (Exception e) {
            LogUtil.d(TAG, "boundedFailed:" + Log.getStackTraceString(e));
        }
    }

    private void initBlueTooth() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null) {
            bluetoothSupport = true;
        } else {
            bluetoothSupport = false;
            LogUtil.d(tag, "不支持蓝牙设备");
        }
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
    }

    public void showPrintSetting(String title, String alert_content, String left, String right, OnItemClickListener listener) {
        // Not cancelable, so the dialog can only be closed through one of its buttons and every
        // caller's listener always gets a position.
        AlertView cancelAlertView = new AlertView(title, alert_content, left, new String[]{right}, null, mContext, AlertView.Style.Alert, listener).setCancelable(false);
        cancelAlertView.show();
    }

    //android 6.0 以上搜索蓝牙需要定位权限
    private void mayRequestLocation() {
        LogUtil.d(TAG, "mayRequestLocation");
        // From API 23 on, a scan needs the coarse location grant; a missing grant is requested
        // with EasyPermissionConfig.BLUETOOTH, and a grant then triggers the scan in
        // handleRequestPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkBlueToothPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkBlueToothPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, EasyPermissionConfig.BLUETOOTH);
            } else {
                searchDevices();
            }
        } else {
            searchDevices();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // 当请求启动蓝牙返回，如果蓝牙被启动
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled
                    mayRequestLocation();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    LogUtil.d(TAG, "BT not enabled");
                    ToastUtil.showToast(mContext, R.string.bt_not_enabled_leaving);
                    setBlueToothCheck(false);
                }
                break;
        }
    }

    private void connectDevice(String address, boolean secure) {
        LogUtil.d(TAG, "connectDevice");
        // Get the BluetoothDevice object
        BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        // 试图连接设备
        mChatService.connect(device, secure);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleRequestPermissions(requestCode, grantResults);
    }

    private void handleRequestPermissions(int requestCode, int[] grantResults) {
        if (requestCode == EasyPermissionConfig.BLUETOOTH) {
            // An empty grantResults, as when the request is interrupted, is handled as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许了
                searchDevices();
            } else {
                //不允许
                ToastUtil.showToast(mContext, "您已经拒绝,请到设置打开该权限");
            }
        }
    }

    //搜索蓝牙
    private void searchDevices() {
        LogUtil.d(TAG, "searchDevices");
        // The progress dialog stays up until the receiver gets ACTION_DISCOVERY_FINISHED and
        // dismisses it.
        DialogUtil.showDialog(mContext, "设备搜索中...");
        mBtAdapter.getBondedDevices();
        // A scan already running is cancelled first so that startDiscovery begins a fresh one.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
        // The old results are dropped; blue_position is not reset, so it may point at a different
        // device after this scan.
        blue_list.clear();

        // Starting a scan switches printing to Bluetooth and saves both choices, main printing off
        // and Bluetooth on.
        setMainPrintCheck(false);
        setBlueToothCheck(true);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 從intent中得到BluetoothDevice 对象
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String device_name = device.getName();
                LogUtil.e(TAG, "device_name:" + device_name);
                // Devices without a name are left out of the list.
                if (!StringUtils.isEmpty(device_name)) {
                    BlueToothData data = new BlueToothData();
                    data.setDevice(device);
                    blue_list.add(data);
                }
                if (!CollectionUtils.isEmpty(blue_list)) {
                    // Duplicates are removed after every found device, and the field is replaced
                    // with the returned list, so the adapter gets the deduplicated list when the
                    // scan ends.
                    blue_list = ListUtil.removeDuplicate(blue_list);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                //当蓝牙搜索结束的时候，取消dialog，展示适配器
                DialogUtil.dismissDialog();
                adapter.setBlue_list(blue_list);
                adapter.notifyDataSetChanged();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                int bound_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                Log.d(TAG, "bound_state:" + bound_state);
                if (bound_state == BluetoothDevice.BOND_BONDED) {
                    //绑定成功 连接到蓝牙
                    if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                        BlueToothData bldata = blue_list.get(blue_position);
                        connectDevice(bldata.getDevice().getAddress(), true);
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                String msg = null;
                switch (state) {
                    // Only the adapter turning fully off changes the UI: the label is reset and
                    // the switch is unchecked and saved false. The other states are only logged.
                    case BluetoothAdapter.STATE_OFF:
                        msg = "off";
                        tv_bluetooth_text.setText("连接蓝牙打印");
                        setBlueToothCheck(false);
                        ToastUtil.showToast(mContext, "蓝牙已关闭");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        msg = "on";
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        msg = "turning off";
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        msg = "turning on";
                        break;
                    default:
                        break;
                }
                Log.d(TAG, "msg:" + msg);
            }
        }
    };

    /**
     * Receives the shared service's messages on the main thread. State values 3, 2 and 0
     * (connected, connecting, disconnected, as the comments mark them) are written to the row at
     * blue_position, and the adapter is refreshed.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 连接状态变化
                case Constants.MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        // 已连接
                        case 3:
                            if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                                BlueToothData bldata = blue_list.get(blue_position);
                                bldata.setConnect_state(3);
                                adapter.notifyDataSetChanged();
                                // Stored in shared Config so that a later visit to this screen can
                                // label the existing connection without scanning.
                                Config.connected_device = bldata.getDevice().getName();
                                tv_bluetooth_text.setText("连接蓝牙打印(" + Config.connected_device + "已连接)");
                            }
                            break;
                        // 连接中
                        case 2:
                            if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                                BlueToothData bldata = blue_list.get(blue_position);
                                bldata.setConnect_state(2);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        //断开连接
                        case 0:
                            if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                                BlueToothData bldata = blue_list.get(blue_position);
                                bldata.setConnect_state(0);
                                adapter.notifyDataSetChanged();
                                tv_bluetooth_text.setText("连接蓝牙打印");
                            }
                            break;
                    }
                    break;
                // 写出数据
                case Constants.MESSAGE_WRITE:
                    byte[] writeBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String writeMessage = new String(writeBuf);
                    LogUtil.d(TAG, "writeMessage:" + writeMessage);
                    break;
                // 读取数据
                case Constants.MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    LogUtil.d(TAG, "readMessage:" + readMessage);
                    break;

                case Constants.MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    if (msg.getData() != null) {
                        mConnectedDeviceName = msg.getData().getString("device_name");
                        ToastUtil.showToast(mContext, "已连接" + mConnectedDeviceName);
                    }
                    break;
                // 提示信息
                case Constants.MESSAGE_TOAST:
                    // Any toast message from the service marks the selected row as disconnected
                    // (state 0), whatever the error.
                    if (msg.getData() != null) {
                        ToastUtil.showToast(mContext, msg.getData().getString("toast"));
                        if (!CollectionUtils.isEmpty(blue_list) && blue_position < blue_list.size()) {
                            BlueToothData bldata = blue_list.get(blue_position);
                            bldata.setConnect_state(0);
                            adapter.notifyDataSetChanged();
                        }
                        // Only a lost connection resets the label and, when Bluetooth printing is
                        // still on, offers a reconnect dialog; position 0 reconnects to the same
                        // row's address.
                        if ("connection_lost".equalsIgnoreCase(msg.getData().getString("error_type"))) {
                            tv_bluetooth_text.setText("连接蓝牙打印");
                            if (switch_bluetooth.isChecked()) {
                                showPrintSetting("提示", "蓝牙【" + mConnectedDeviceName + "】已失去连接", "取消", "重连", new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 0) {
                                            //重连蓝牙
                                            if (!CollectionUtils.isEmpty(blue_list)&&blue_position<blue_list.size()) {
                                                BlueToothData bldata = blue_list.get(blue_position);
                                                connectDevice(bldata.getDevice().getAddress(), true);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initBlueTooth; leaving it registered would leak the
        // receiver past the activity.
        unregisterReceiver(mReceiver);
        // Pairs with registerReceiver in initBlueTooth. Pending handler messages are dropped so
        // none reach the destroyed views, and the shared service gets a handler that holds no
        // screen.
        mHandler.removeCallbacksAndMessages(null);
        mChatService.setmHandler(new Handler());
    }
}
