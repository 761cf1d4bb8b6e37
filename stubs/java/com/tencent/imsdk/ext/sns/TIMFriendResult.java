// Stand-in for the IM cloud SDK's TIMFriendResult: the outcome of a friendship request for one user.
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
    private final TIMFriendStatus status;

    public TIMFriendResult(TIMFriendStatus status) {
        this.status = status;
    }

    public TIMFriendStatus getStatus() {
        return status;
    }
}
