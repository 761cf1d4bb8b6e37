// Stand-in for the live-streaming SDK's TXVodPlayConfig: the app sets nothing on it, so it holds
// nothing.
package com.tencent.rtmp;

public class TXVodPlayConfig {
}
