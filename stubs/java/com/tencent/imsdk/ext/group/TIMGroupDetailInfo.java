// Stand-in for the IM cloud SDK's TIMGroupDetailInfo: a group's profile as the cloud holds it.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupAddOpt;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupType;
    private final String groupName;
    private final String faceUrl;
    private final String groupNotification;
    private final TIMGroupAddOpt groupAddOpt;
    private final long memberNum;

    public TIMGroupDetailInfo(String groupId, String groupType, String groupName, String faceUrl,
                              String groupNotification, TIMGroupAddOpt groupAddOpt, long memberNum) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupName = groupName;
        this.faceUrl = faceUrl;
        this.groupNotification = groupNotification;
        this.groupAddOpt = groupAddOpt;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    /** "Public", "Private", "ChatRoom" or "AVChatRoom". */
    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupNotification() {
        return groupNotification;
    }

    public TIMGroupAddOpt getGroupAddOpt() {
        return groupAddOpt;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
