// Stand-in for the live-streaming SDK's TXLiveConstants: the play event codes the app compares
// with. The values are the ones the app's own player code spells out as numbers
// (2004 play begin, 2006 play end, 2007 loading, -2301 disconnected); progress sits between begin
// and end.
package com.tencent.rtmp;

public class TXLiveConstants {

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
}
