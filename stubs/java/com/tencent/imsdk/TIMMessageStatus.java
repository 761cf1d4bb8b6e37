// Stand-in for the IM cloud SDK's TIMMessageStatus: where a message stands.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail,
    HasRevoked
}
