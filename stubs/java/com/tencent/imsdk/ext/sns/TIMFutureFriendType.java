// Stand-in for the IM cloud SDK's TIMFutureFriendType: whether a waiting friend request came to the
// logged-in user or was sent by it.
package com.tencent.imsdk.ext.sns;

public enum TIMFutureFriendType {
    TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE,
    TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE
}
