// Stand-in for the live-streaming SDK's ITXLivePushListener: what a TXLivePusher reports to the
// app (events with a Bundle, and network status).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
