package com.bellator.haowawang.util.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bellator.haowawang.data.PrintFormat;
import com.bellator.haowawang.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 蓝牙串口连接服务（排号小票打印机）：一个线程监听连入，一个线程发起连接，一个线程在连接后收发数据。
 * 状态与收发的数据通过setmHandler设置的Handler发给界面，消息类型见Constants。
 */
public class BluetoothChatService {

    private static final String TAG = "BluetoothChatService";

    private static final String NAME_SECURE = "BluetoothChatSecure";
    private static final String NAME_INSECURE = "BluetoothChatInsecure";

    /** 串口服务(SPP)的UUID，蓝牙打印机使用 */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final int STATE_NONE = 0;       // 空闲
    private static final int STATE_LISTEN = 1;     // 监听连入
    private static final int STATE_CONNECTING = 2; // 正在连接
    private static final int STATE_CONNECTED = 3;  // 已连接

    /** 打印机每行的点数（58mm纸） */
    private static final int PRINTER_DOTS = 384;

    private static BluetoothChatService sInstance;

    private final BluetoothAdapter mAdapter;
    private Handler mHandler;
    private AcceptThread mSecureAcceptThread;
    private AcceptThread mInsecureAcceptThread;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private int mState;

    private BluetoothChatService(Context context) {
        BluetoothAdapter adapter = null;
        BluetoothManager manager = (BluetoothManager) context.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            adapter = manager.getAdapter();
        }
        mAdapter = adapter != null ? adapter : BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
    }

    /**
     * 全应用共用一个连接
     */
    public static synchronized BluetoothChatService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothChatService(context);
        }
        return sInstance;
    }

    /**
     * 设置接收状态和数据消息的Handler
     */
    public synchronized void setmHandler(Handler handler) {
        mHandler = handler;
    }

    private synchronized void setState(int state) {
        LogUtil.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
        if (mHandler != null) {
            mHandler.obtainMessage(Constants.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * 进入监听状态，等待其他设备连入
     */
    private synchronized void start() {
        cancelConnectThreads();
        setState(STATE_LISTEN);
        if (mAdapter == null) {
            return;
        }
        if (mSecureAcceptThread == null) {
            mSecureAcceptThread = new AcceptThread(true);
            mSecureAcceptThread.start();
        }
        if (mInsecureAcceptThread == null) {
            mInsecureAcceptThread = new AcceptThread(false);
            mInsecureAcceptThread.start();
        }
    }

    /**
     * 连接到设备
     *
     * @param secure 安全(加密)连接还是非安全连接
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        LogUtil.d(TAG, "connect to: " + device);
        if (mState == STATE_CONNECTING && mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        mConnectThread = new ConnectThread(device, secure);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * 连接建立后开始收发数据
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, final String socketType) {
        LogUtil.d(TAG, "connected, Socket Type:" + socketType);
        cancelConnectThreads();
        cancelAcceptThreads();
        mConnectedThread = new ConnectedThread(socket, socketType);
        mConnectedThread.start();
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(Constants.MESSAGE_DEVICE_NAME);
            Bundle bundle = new Bundle();
            bundle.putString(Constants.DEVICE_NAME, device.getName());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
        setState(STATE_CONNECTED);
    }

    /**
     * 停止全部线程并断开连接
     *
     * @param notify 是否把断开后的状态通知界面
     */
    public synchronized void stop(boolean notify) {
        LogUtil.d(TAG, "stop");
        cancelConnectThreads();
        cancelAcceptThreads();
        if (notify) {
            setState(STATE_NONE);
        } else {
            mState = STATE_NONE;
        }
    }

    private void cancelConnectThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private void cancelAcceptThreads() {
        if (mSecureAcceptThread != null) {
            mSecureAcceptThread.cancel();
            mSecureAcceptThread = null;
        }
        if (mInsecureAcceptThread != null) {
            mInsecureAcceptThread.cancel();
            mInsecureAcceptThread = null;
        }
    }

    /**
     * 向已连接的设备写数据（不同步调用者）
     */
    private void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            r = mConnectedThread;
        }
        r.write(out);
    }

    /**
     * 打印小票：文本（GBK编码，可含打印指令）加可选的二维码图片，最后走纸切纸
     */
    public void sendMessage(String message, Bitmap qrcode) {
        if (getState() != STATE_CONNECTED) {
            LogUtil.d(TAG, "sendMessage: not connected");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (message != null) {
                out.write(message.getBytes("GBK"));
            }
            out.write('\n');
            if (qrcode != null) {
                out.write(PrintFormat.center);
                out.write(bitmapToRaster(qrcode));
                out.write('\n');
                out.write(PrintFormat.left);
            }
            out.write(PrintFormat.msg_cut);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "sendMessage:" + e.getMessage());
            return;
        } catch (IOException e) {
            LogUtil.e(TAG, "sendMessage:" + e.getMessage());
            return;
        }
        write(out.toByteArray());
    }

    /**
     * 图片转为ESC/POS光栅位图指令(GS v 0)，宽度超过打印机点数时按比例缩小，深色点打印
     */
    private static byte[] bitmapToRaster(Bitmap source) {
        Bitmap bitmap = source;
        if (bitmap.getWidth() > PRINTER_DOTS) {
            int height = Math.round(bitmap.getHeight() * (PRINTER_DOTS / (float) bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, PRINTER_DOTS, height, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerLine = (width + 7) / 8;
        byte[] data = new byte[8 + bytesPerLine * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (bytesPerLine & 0xff);
        data[5] = (byte) ((bytesPerLine >> 8) & 0xff);
        data[6] = (byte) (height & 0xff);
        data[7] = (byte) ((height >> 8) & 0xff);
        int[] pixels = new int[width];
        int index = 8;
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < bytesPerLine * 8; x += 8) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int px = x + bit;
                    if (px < width) {
                        int color = pixels[px];
                        int gray = (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11) / 100;
                        if (Color.alpha(color) > 127 && gray < 128) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                data[index++] = (byte) b;
            }
        }
        if (bitmap != source) {
            bitmap.recycle();
        }
        return data;
    }

    /**
     * 连接失败：通知界面并回到监听状态
     */
    private void connectionFailed() {
        sendToast("无法连接设备", null);
        BluetoothChatService.this.start();
    }

    /**
     * 连接断开：通知界面并回到监听状态
     */
    private void connectionLost() {
        sendToast("设备连接已断开", Constants.CONNECTION_LOST);
        BluetoothChatService.this.start();
    }

    private void sendToast(String text, String errorType) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(Constants.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.TOAST, text);
        if (errorType != null) {
            bundle.putString(Constants.ERROR_TYPE, errorType);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 监听连入的线程，有连接进来或被取消时结束
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket mmServerSocket;
        private final String mSocketType;

        AcceptThread(boolean secure) {
            BluetoothServerSocket tmp = null;
            mSocketType = secure ? "Secure" : "Insecure";
            try {
                if (secure) {
                    tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, MY_UUID);
                } else {
                    tmp = mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME_INSECURE, MY_UUID);
                }
            } catch (IOException | SecurityException e) {
                LogUtil.e(TAG, "Socket Type: " + mSocketType + " listen() failed:" + e.getMessage());
            }
            mmServerSocket = tmp;
        }

        @Override
        public void run() {
            setName("AcceptThread" + mSocketType);
            if (mmServerSocket == null) {
                return;
            }
            BluetoothSocket socket;
            while (mState != STATE_CONNECTED) {
                try {
                    socket = mmServerSocket.accept();
                } catch (IOException e) {
                    LogUtil.d(TAG, "Socket Type: " + mSocketType + " accept() ended:" + e.getMessage());
                    break;
                }
                if (socket != null) {
                    synchronized (BluetoothChatService.this) {
                        switch (mState) {
                            case STATE_LISTEN:
                            case STATE_CONNECTING:
                                connected(socket, socket.getRemoteDevice(), mSocketType);
                                break;
                            case STATE_NONE:
                            case STATE_CONNECTED:
                            default:
                                // 未就绪或已连接，关闭新的连接
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    LogUtil.e(TAG, "Could not close unwanted socket:" + e.getMessage());
                                }
                                break;
                        }
                    }
                }
            }
        }

        void cancel() {
            if (mmServerSocket == null) {
                return;
            }
            try {
                mmServerSocket.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "close() of server failed:" + e.getMessage());
            }
        }
    }

    /**
     * 向设备发起连接的线程，成功或失败后结束
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;
        private final String mSocketType;

        ConnectThread(BluetoothDevice device, boolean secure) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            mSocketType = secure ? "Secure" : "Insecure";
            try {
                if (secure) {
                    tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
                }
            } catch (IOException | SecurityException e) {
                LogUtil.e(TAG, "Socket Type: " + mSocketType + " create() failed:" + e.getMessage());
            }
            mmSocket = tmp;
        }

        @Override
        public void run() {
            setName("ConnectThread" + mSocketType);
            if (mmSocket == null) {
                connectionFailed();
                return;
            }
            try {
                if (mAdapter != null) {
                    // 搜索会拖慢连接
                    mAdapter.cancelDiscovery();
                }
                mmSocket.connect();
            } catch (IOException | SecurityException e) {
                LogUtil.e(TAG, "connect() failed:" + e.getMessage());
                try {
                    mmSocket.close();
                } catch (IOException e2) {
                    LogUtil.e(TAG, "unable to close() socket during connection failure:" + e2.getMessage());
                }
                synchronized (BluetoothChatService.this) {
                    if (mConnectThread == this) {
                        connectionFailed();
                    }
                }
                return;
            }
            synchronized (BluetoothChatService.this) {
                mConnectThread = null;
            }
            connected(mmSocket, mmDevice, mSocketType);
        }

        void cancel() {
            if (mmSocket == null) {
                return;
            }
            try {
                mmSocket.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "close() of connect socket failed:" + e.getMessage());
            }
        }
    }

    /**
     * 连接建立后负责收发数据的线程
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private volatile boolean mCanceled;

        ConnectedThread(BluetoothSocket socket, String socketType) {
            setName("ConnectedThread" + socketType);
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                LogUtil.e(TAG, "temp sockets not created:" + e.getMessage());
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            if (mmInStream == null) {
                connectionLost();
                return;
            }
            byte[] buffer = new byte[1024];
            int bytes;
            while (!mCanceled) {
                try {
                    bytes = mmInStream.read(buffer);
                    if (bytes < 0) {
                        throw new IOException("stream closed");
                    }
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.obtainMessage(Constants.MESSAGE_READ, bytes, -1, buffer.clone()).sendToTarget();
                    }
                } catch (IOException e) {
                    if (!mCanceled) {
                        LogUtil.e(TAG, "disconnected:" + e.getMessage());
                        connectionLost();
                    }
                    break;
                }
            }
        }

        void write(byte[] buffer) {
            if (mmOutStream == null) {
                return;
            }
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
                Handler handler = mHandler;
                if (handler != null) {
                    handler.obtainMessage(Constants.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "Exception during write:" + e.getMessage());
            }
        }

        void cancel() {
            mCanceled = true;
            try {
                mmSocket.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "close() of connected socket failed:" + e.getMessage());
            }
        }
    }
}
