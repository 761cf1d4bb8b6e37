// Stand-in for the IM cloud SDK's TIMGroupMemberRoleType: a member's role in a group.
package com.tencent.imsdk;

public enum TIMGroupMemberRoleType {
    Owner,
    Admin,
    Normal,
    NotMember
}
