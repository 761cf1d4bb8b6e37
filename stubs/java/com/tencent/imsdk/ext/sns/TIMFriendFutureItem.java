// Stand-in for the IM cloud SDK's TIMFriendFutureItem: a waiting friend request, seen from the
// logged-in user (the identifier is the other side).
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserProfile;

public class TIMFriendFutureItem {
    private final TIMFutureFriendType type;
    private final String identifier;
    private final String addWording;
    private final long addTime;
    private final TIMUserProfile profile;

    public TIMFriendFutureItem(TIMFutureFriendType type, String identifier, String addWording, long addTime, TIMUserProfile profile) {
        this.type = type;
        this.identifier = identifier;
        this.addWording = addWording;
        this.addTime = addTime;
        this.profile = profile;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAddWording() {
        return addWording;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }

    /** The other side's profile. */
    public TIMUserProfile getProfile() {
        return profile;
    }
}
