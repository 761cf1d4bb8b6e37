// Stand-in for the live-streaming SDK's ITXLivePlayListener: what a TXLivePlayer or TXVodPlayer
// reports to the app (events with a Bundle, and network status).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
