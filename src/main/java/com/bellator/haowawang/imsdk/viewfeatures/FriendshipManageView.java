/*
 * Receives the SDK friend status of adding, deleting or regrouping a friend; the latter two also
 * pass the affected user.
 */
package com.bellator.haowawang.imsdk.viewfeatures;

import com.tencent.imsdk.ext.sns.TIMFriendStatus;

public interface FriendshipManageView {
    void onAddFriend(TIMFriendStatus status);

    void onDelFriend(TIMFriendStatus status, String user);

    void onChangeGroup(TIMFriendStatus status, String user);
}
