/*
 * Keeps a process-wide copy of the friend list, indexed by identifier. It reloads the list from
 * the IM SDK whenever login sync finishes or friends are added, removed or updated. Reloads are
 * asynchronous: the list and map are rebuilt in the SDK callback, and observers of this class are
 * notified afterward. clear detaches the cache so the next getInstance builds a fresh one.
 */
package com.bellator.haowawang.imsdk.model;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.bellator.haowawang.imsdk.event.FriendshipEvent;
import com.bellator.haowawang.imsdk.event.RefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友列表缓存。好友关系变化或登录同步后重新读取，读完通知观察者。
 * getFriendsList 返回的始终是同一个列表对象，重新读取时原地更新。
 */
public class FriendshipInfo extends Observable implements Observer {

    private static FriendshipInfo instance;

    private final List<FriendProfile> friends = new ArrayList<>();
    /**
     * Holds the same entries as friends, keyed by identifier for isFriend and getProfile lookups.
     */
    private final Map<String, FriendProfile> friendMap = new HashMap<>();

    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        // Starts the first load at construction, so the list is empty until the SDK answers.
        refresh();
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof RefreshEvent) {
            refresh();
        } else if (observable instanceof FriendshipEvent && data instanceof FriendshipEvent.NotifyCmd) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ADD:
                case DEL:
                case PROFILE_UPDATE:
                    refresh();
                    break;
                // Friend requests and request-read notices do not change the friend list, so they
                // cause no reload.
                default:
                    break;
            }
        }
    }

    private void refresh() {
        TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            // On failure the cached list and map keep their previous contents, and observers are
            // not notified.
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                friends.clear();
                friendMap.clear();
                for (TIMUserProfile profile : profiles) {
                    FriendProfile friend = new FriendProfile(profile);
                    friends.add(friend);
                    // A repeated identifier keeps both list entries, but the map holds only the
                    // last one.
                    friendMap.put(profile.getIdentifier(), friend);
                }
                setChanged();
                notifyObservers();
            }
        });
    }

    public List<FriendProfile> getFriendsList() {
        return friends;
    }

    public boolean isFriend(String identify) {
        return friendMap.containsKey(identify);
    }

    /**
     * 好友的资料，不是好友时为 null
     */
    public FriendProfile getProfile(String identify) {
        return friendMap.get(identify);
    }

    /**
     * 退出登录时清空缓存，下次 getInstance 时重新读取
     */
    public void clear() {
        friends.clear();
        friendMap.clear();
        FriendshipEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        deleteObservers();
        // Uses the same lock as the synchronized getInstance; the check keeps an older instance
        // from resetting a newer one.
        synchronized (FriendshipInfo.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
