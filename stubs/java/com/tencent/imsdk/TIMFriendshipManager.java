// Stand-in for the IM cloud SDK's TIMFriendshipManager: reads user profiles and changes the logged-in
// user's own profile in the in-memory cloud.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /**
     * Profiles of the known users among the identifiers, in the order asked. When none of them is
     * known the callback gets an error.
     */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callback) {
        IMCloud.getUsersProfile(identifiers, callback);
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callback) {
        IMCloud.getSelfProfile(callback);
    }

    /** The profile the device holds for a user, or null for a user it does not know. */
    public TIMUserProfile queryUserProfile(String identifier) {
        return IMCloud.queryUserProfile(identifier);
    }

    /** Changes the fields set on the param; the callback may be null. */
    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack callback) {
        IMCloud.modifySelfProfile(param, callback);
    }

    /** The own-profile fields to change; fields left unset keep their value. */
    public static class ModifyUserProfileParam {
        String nickname;
        String faceUrl;
        String selfSignature;
        TIMFriendAllowType allowType;
        final Map<String, byte[]> customInfo = new HashMap<>();

        public ModifyUserProfileParam() {
        }

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public ModifyUserProfileParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }

        public ModifyUserProfileParam setSelfSignature(String selfSignature) {
            this.selfSignature = selfSignature;
            return this;
        }

        public ModifyUserProfileParam setAllowType(TIMFriendAllowType allowType) {
            this.allowType = allowType;
            return this;
        }

        public ModifyUserProfileParam setCustomInfo(String key, byte[] value) {
            customInfo.put(key, value);
            return this;
        }
    }
}
