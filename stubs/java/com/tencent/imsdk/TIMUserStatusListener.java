// Stand-in for the IM cloud SDK's TIMUserStatusListener: told when the logged-in user is put offline.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
