package com.bellator.haowawang.receiver;

/**
 * 网络状态：无网络、2G、3G、4G、WIFI、未知
 */
public class NetReceiver {

    public enum NetState {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }
}
