// Stand-in for the IM cloud SDK's TIMFriendResponseType: the answer to a friend request.
package com.tencent.imsdk.ext.sns;

public enum TIMFriendResponseType {
    AgreeAndAdd,
    Reject
}
