// Stand-in for the IM cloud SDK's TIMGroupMemberInfo: one member of a group and its role.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;

    /** A member to put in a new group (see TIMGroupManager.CreateGroupParam). */
    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }
}
