/*
 * Turns the IM SDK's friendship callbacks into Observable notifications, each wrapped in a
 * NotifyCmd that carries a type and a payload. init registers the single instance on a user
 * config. After that, SDK callbacks reach every observer synchronously on the calling thread.
 */
package com.bellator.haowawang.imsdk.event;

import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;

import java.util.List;
import java.util.Observable;

/**
 * 好友关系链通知：好友增删、资料变化、新的好友申请、申请已读
 */
public class FriendshipEvent extends Observable implements TIMFriendshipProxyListener {

    /**
     * Volatile so the double-checked getInstance sees a fully built instance.
     */
    private static volatile FriendshipEvent instance;

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        if (instance == null) {
            synchronized (FriendshipEvent.class) {
                if (instance == null) {
                    instance = new FriendshipEvent();
                }
            }
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        config.setFriendshipProxyListener(this);
        return config;
    }

    @Override
    public void onAddFriends(List<TIMUserProfile> users) {
        // setChanged must come first; without it notifyObservers does nothing.
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.ADD, users));
    }

    @Override
    public void onDelFriends(List<String> identifiers) {
        setChanged();
        // The payload here is the list of removed identifiers, not profiles.
        notifyObservers(new NotifyCmd(NotifyType.DEL, identifiers));
    }

    @Override
    public void onFriendProfileUpdate(List<TIMUserProfile> profiles) {
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.PROFILE_UPDATE, profiles));
    }

    @Override
    public void onAddFriendReqs(List<TIMFriendFutureItem> reqs) {
        setChanged();
        // The payload is the list of pending friend requests.
        notifyObservers(new NotifyCmd(NotifyType.ADD_REQ, reqs));
    }

    /**
     * 好友申请已读
     */
    public void OnFriendshipMessageRead() {
        // Not an SDK callback: it fires only when app code calls it, and the payload is null.
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.READ_MSG, null));
    }

    public enum NotifyType {
        ADD_REQ,
        READ_MSG,
        ADD,
        DEL,
        PROFILE_UPDATE
    }

    /**
     * Observers check type to know how to cast data.
     */
    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
