// Stand-in for the IM cloud SDK's TIMConnListener: told when the link to the cloud comes up or goes down.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
