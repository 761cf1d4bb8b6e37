// Stand-in for the IM cloud SDK's TIMFriendAllowType: how a user takes friend requests.
package com.tencent.imsdk;

public enum TIMFriendAllowType {
    TIM_FRIEND_ALLOW_ANY,
    TIM_FRIEND_DENY_ANY,
    TIM_FRIEND_NEED_CONFIRM
}
