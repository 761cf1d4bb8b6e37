/*
 * Receives friendship request items, either as a full list or as the latest item with an unread
 * count.
 */
package com.bellator.haowawang.imsdk.viewfeatures;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.List;

public interface FriendshipMessageView {
    void onGetFriendshipMessage(List<TIMFriendFutureItem> list);

    void onGetFriendshipLastMessage(TIMFriendFutureItem msg, long unreadCount);
}
