/*
 * Tears down the session on logout. It clears notifications, resets the network-check state,
 * closes the AndroidClient connection and then logs out of the IM SDK. Both logout callbacks run
 * the same cleanup: they clear the IM user id, the hasLogined preference, and the message,
 * friendship and group caches. Local state is therefore reset whether or not the remote logout
 * succeeds. The local steps run before the asynchronous logout, so they finish even if the
 * callback never arrives.
 */
package com.bellator.haowawang.event.login;

import android.content.Context;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.bellator.haowawang.imsdk.event.MessageEvent;
import com.bellator.haowawang.imsdk.model.FriendshipInfo;
import com.bellator.haowawang.imsdk.model.GroupInfo;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.service.AndroidClient;
import com.bellator.haowawang.util.NotifyUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.network.NetCheckUtil;

public class LoginOutEvent {

    private static final String TAG = "LoginOutEvent";
    private static LoginOutEvent mLoginOutEvent;

    /**
     * Lazily creates the shared instance on the first call; there is no locking around the null
     * check.
     */
    public static LoginOutEvent getInstance() {
        if (mLoginOutEvent == null) {
            mLoginOutEvent = new LoginOutEvent();
        }
        return mLoginOutEvent;
    }

    /**
     * mContext is final because both asynchronous callbacks use it to clear the hasLogined
     * preference after logout returns.
     */
    public void loginOutEvent(final Context mContext) {
        NotifyUtil mNotifyUtil = new NotifyUtil(mContext, 1);
        mNotifyUtil.clear();

        NetCheckUtil.resetCheckNetState();
        AndroidClient.getAndroidClient(mContext).close();
        // 退出腾讯IM
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A failed remote logout is only logged; the cleanup below is identical to
                // onSuccess so the app still treats the user as logged out.
                Log.d(TAG, "logout failed. code: " + code + " errmsg: " + desc);
                IMUserInfo.getInstance().setId(null);
                PreferenceUtils.setPrefBoolean(mContext, "hasLogined", false);
                MessageEvent.getInstance().clear();
                FriendshipInfo.getInstance().clear();
                GroupInfo.getInstance().clear();
            }

            @Override
            public void onSuccess() {
                IMUserInfo.getInstance().setId(null);
                PreferenceUtils.setPrefBoolean(mContext, "hasLogined", false);
                MessageEvent.getInstance().clear();
                FriendshipInfo.getInstance().clear();
                GroupInfo.getInstance().clear();
            }
        });
    }
}
