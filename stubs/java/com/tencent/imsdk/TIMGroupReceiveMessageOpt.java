// Stand-in for the IM cloud SDK's TIMGroupReceiveMessageOpt: whether a member gets a group's
// messages and is notified of them.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    NotReceive,
    ReceiveNotNotify
}
