// Stand-in for the IM cloud SDK's TIMElemType: the kinds of message element the stand-in carries.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid,
    Text,
    Face,
    Custom,
    GroupSystem
}
