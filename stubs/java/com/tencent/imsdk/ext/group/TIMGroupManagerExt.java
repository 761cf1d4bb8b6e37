// Stand-in for the IM cloud SDK's TIMGroupManagerExt: group members, profiles, settings and join
// requests of the logged-in user's groups, read and changed in the in-memory cloud.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt();

    private TIMGroupManagerExt() {
    }

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        IMCloud.getGroupMembers(groupId, callback);
    }

    /** Profiles of the existing groups among the ids; an error when none exists. */
    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        IMCloud.getGroupDetailInfo(groupIds, callback);
    }

    /** The groups the logged-in user is in. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupCacheInfo>> callback) {
        IMCloud.getGroupList(callback);
    }

    /** Only the owner changes a group's profile; the callback may be null. */
    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack callback) {
        IMCloud.modifyGroupInfo(param, callback);
    }

    /** A member changes its own message option; the callback may be null. */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack callback) {
        IMCloud.modifyMemberInfo(param, callback);
    }

    public void inviteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        IMCloud.inviteGroupMember(groupId, members, callback);
    }

    /** Only the owner removes members. */
    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        IMCloud.deleteGroupMember(param, callback);
    }

    /** The owner hands the group to another member. */
    public void modifyGroupOwner(String groupId, String newOwner, TIMCallBack callback) {
        IMCloud.modifyGroupOwner(groupId, newOwner, callback);
    }

    /** Join requests waiting for the logged-in user, newest first. */
    public void getGroupPendencyList(TIMValueCallBack<List<TIMGroupPendencyItem>> callback) {
        IMCloud.getGroupPendencyList(callback);
    }

    /** How many waiting join requests came after the last report. */
    public long getGroupPendencyUnreadCount() {
        return IMCloud.getGroupPendencyUnreadCount();
    }

    /** Marks the join requests up to the time (seconds) as read. */
    public void reportGroupPendency(long timestamp, TIMCallBack callback) {
        IMCloud.reportGroupPendency(timestamp, callback);
    }

    /** The group-profile fields to change; fields left unset keep their value. */
    public static class ModifyGroupInfoParam {
        final String groupId;
        String groupName;
        String faceUrl;
        TIMGroupAddOpt addOption;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public ModifyGroupInfoParam setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public ModifyGroupInfoParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }

        public ModifyGroupInfoParam setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
            return this;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public TIMGroupAddOpt getAddOption() {
            return addOption;
        }
    }

    /** A member's settings in a group. */
    public static class ModifyMemberInfoParam {
        final String groupId;
        final String identifier;
        TIMGroupReceiveMessageOpt receiveMessageOpt;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public ModifyMemberInfoParam setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            receiveMessageOpt = opt;
            return this;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getIdentifier() {
            return identifier;
        }

        public TIMGroupReceiveMessageOpt getReceiveMessageOpt() {
            return receiveMessageOpt;
        }
    }

    /** The members to remove from a group. */
    public static class DeleteMemberParam {
        final String groupId;
        final List<String> members = new ArrayList<>();

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            if (members != null) {
                this.members.addAll(members);
            }
        }

        public String getGroupId() {
            return groupId;
        }

        public List<String> getMembers() {
            return members;
        }
    }
}
