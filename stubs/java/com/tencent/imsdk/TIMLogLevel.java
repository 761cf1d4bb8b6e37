// Stand-in for the IM cloud SDK's TIMLogLevel: how much the SDK logs.
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF,
    ERROR,
    WARN,
    INFO,
    DEBUG
}
