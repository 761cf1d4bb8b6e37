// Stand-in for the IM cloud SDK's TIMOfflinePushListener: receives the pushes meant for the device's
// user while that user is not logged in.
package com.tencent.imsdk;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
