// Stand-in for the IM cloud SDK's TIMElem: one element of a message; the subclass tells its kind.
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
