// Stand-in for the IM cloud SDK's TIMFriendshipManagerExt: the logged-in user's friends, friend
// requests, remarks and black list in the in-memory cloud.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt instance = new TIMFriendshipManagerExt();

    private TIMFriendshipManagerExt() {
    }

    public static TIMFriendshipManagerExt getInstance() {
        return instance;
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> callback) {
        IMCloud.getFriendList(callback);
    }

    /**
     * Asks the user to be a friend. The status tells what happened: friends at once (the other side
     * takes anyone, already is a friend, or had asked too), a request now waiting, or a refusal.
     */
    public void addFriend(String identifier, String remark, String friendGroup, String addWording,
                          TIMValueCallBack<TIMFriendResult> callback) {
        IMCloud.addFriend(identifier, remark, friendGroup, addWording, callback);
    }

    /** Ends the friendship on both sides. */
    public void delFriend(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        IMCloud.delFriend(identifiers, callback);
    }

    /** Answers a request that came to the logged-in user. */
    public void addFriendResponse(String identifier, TIMFriendResponseType type, TIMValueCallBack<TIMFriendResult> callback) {
        IMCloud.addFriendResponse(identifier, type, callback);
    }

    /** Waiting requests to and from the logged-in user, newest first. */
    public void getFutureFriends(TIMValueCallBack<List<TIMFriendFutureItem>> callback) {
        IMCloud.getFutureFriends(callback);
    }

    /** How many requests to the logged-in user came after they were last read. */
    public long getPendencyUnreadCount() {
        return IMCloud.getFriendPendencyUnreadCount();
    }

    /** Marks the requests received so far as read. */
    public void readFutureFriends(TIMCallBack callback) {
        IMCloud.readFutureFriends(callback);
    }

    /** Changes what the logged-in user keeps about a friend; the callback may be null. */
    public void modifySnsProfile(ModifySnsProfileParam param, TIMCallBack callback) {
        IMCloud.modifySnsProfile(param, callback);
    }

    public void getBlackList(TIMValueCallBack<List<String>> callback) {
        IMCloud.getBlackList(callback);
    }

    public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        IMCloud.delBlackList(identifiers, callback);
    }

    /** The friend to change and the fields to set on it. */
    public static class ModifySnsProfileParam {
        final String identifier;
        String remark;

        public ModifySnsProfileParam(String identifier) {
            this.identifier = identifier;
        }

        public ModifySnsProfileParam setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getRemark() {
            return remark;
        }
    }
}
