// Stand-in for the IM cloud SDK's TIMGroupPendencyItem: a request to join a group that waits for
// the group owner.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyItem {
    private final String groupId;
    private final String fromUser;
    private final long addTime;

    public TIMGroupPendencyItem(String groupId, String fromUser, long addTime) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.addTime = addTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }
}
