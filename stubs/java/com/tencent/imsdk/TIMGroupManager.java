// Stand-in for the IM cloud SDK's TIMGroupManager: creates, joins, leaves and dismisses groups in
// the in-memory cloud for the logged-in user.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** The logged-in user owns the new group; the callback gets its id. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callback) {
        IMCloud.createGroup(param, callback);
    }

    /**
     * Joins at once a chat room or a public group that takes anyone; a public group that asks for
     * approval gets a request to its owner (the callback then reports the request as sent). Private
     * groups are joined by invitation only, and a group may refuse every request.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        IMCloud.applyJoinGroup(groupId, reason, callback);
    }

    /** The owner of a public group must hand the group over before leaving it. */
    public void quitGroup(String groupId, TIMCallBack callback) {
        IMCloud.quitGroup(groupId, callback);
    }

    /** Only the owner dismisses a group. */
    public void deleteGroup(String groupId, TIMCallBack callback) {
        IMCloud.deleteGroup(groupId, callback);
    }

    /** Type ("Public", "Private", "ChatRoom" or "AVChatRoom") and name of a new group. */
    public static class CreateGroupParam {
        final String groupType;
        final String groupName;
        String faceUrl = "";
        final List<TIMGroupMemberInfo> members = new ArrayList<>();

        public CreateGroupParam(String groupType, String groupName) {
            this.groupType = groupType;
            this.groupName = groupName;
        }

        public CreateGroupParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl == null ? "" : faceUrl;
            return this;
        }

        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> members) {
            this.members.clear();
            if (members != null) {
                this.members.addAll(members);
            }
            return this;
        }
    }
}
