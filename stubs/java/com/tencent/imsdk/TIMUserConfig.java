// Stand-in for the IM cloud SDK's TIMUserConfig: the listeners that hear about the logged-in user's
// state, link, data refresh, friendships, groups and revoked messages.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;

public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMRefreshListener refreshListener;
    private TIMFriendshipProxyListener friendshipProxyListener;
    private TIMGroupAssistantListener groupAssistantListener;
    private TIMMessageRevokedListener messageRevokedListener;

    public TIMUserConfig() {
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public TIMUserConfig setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        friendshipProxyListener = listener;
        return this;
    }

    public TIMUserConfig setGroupAssistantListener(TIMGroupAssistantListener listener) {
        groupAssistantListener = listener;
        return this;
    }

    public TIMUserConfig setMessageRevokedListener(TIMMessageRevokedListener listener) {
        messageRevokedListener = listener;
        return this;
    }

    TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    TIMConnListener getConnectionListener() {
        return connectionListener;
    }

    TIMFriendshipProxyListener getFriendshipProxyListener() {
        return friendshipProxyListener;
    }

    TIMGroupAssistantListener getGroupAssistantListener() {
        return groupAssistantListener;
    }

    TIMMessageRevokedListener getMessageRevokedListener() {
        return messageRevokedListener;
    }
}
