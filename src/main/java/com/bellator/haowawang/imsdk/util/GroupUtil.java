/*
 * Reports whether a cached group's type string is exactly AVChatRoom, returning false when the
 * cache info or its group info is null.
 */
package com.bellator.haowawang.imsdk.util;

import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

/**
 * 群工具类
 */

public class GroupUtil {

    public static boolean isAVChatRoom(TIMGroupCacheInfo timGroupCacheInfo) {
        if (timGroupCacheInfo != null && timGroupCacheInfo.getGroupInfo() != null) {
            return "AVChatRoom".equals(timGroupCacheInfo.getGroupInfo().getGroupType());
        }
        return false;
    }
}
