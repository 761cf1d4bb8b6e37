// Stand-in for the IM cloud SDK's TIMGroupSystemElem: the system notice sent to a group's owner when
// someone asks to join it.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {

    public TIMGroupSystemElem() {
        type = TIMElemType.GroupSystem;
    }
}
