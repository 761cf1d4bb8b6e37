// Stand-in for the IM cloud SDK's TIMGroupAddOpt: how a group takes join requests.
package com.tencent.imsdk;

public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_FORBID,
    TIM_GROUP_ADD_AUTH,
    TIM_GROUP_ADD_ANY
}
