/*
 * Keeps a map from group id to GroupProfile for the groups the current user is in, and serves as a
 * lazily created singleton that both observes events and is observed by listeners. The constructor
 * subscribes to GroupEvent and RefreshEvent and starts an asynchronous full reload from the SDK
 * group list. Later group commands either patch single entries or trigger another reload, and each
 * change ends with setChanged plus notifyObservers so listeners read the cache again. Lookups by
 * id return fallback values for ids that are not cached, so callers see defaults until the first
 * reload succeeds. clear unsubscribes, drops all listeners and resets the singleton, so the next
 * getInstance builds a fresh cache.
 */
package com.bellator.haowawang.imsdk.model;

import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.bellator.haowawang.imsdk.event.GroupEvent;
import com.bellator.haowawang.imsdk.event.RefreshEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 当前用户所在群的缓存。群变化或登录同步后更新，更新后通知观察者。
 */
public class GroupInfo extends Observable implements Observer {

    private static GroupInfo instance;

    /**
     * Insertion order is kept, so getGroupListByType returns groups in the order the last reload
     * delivered them, with groups from later ADD commands at the end.
     */
    private final Map<String, GroupProfile> groups = new LinkedHashMap<>();

    private GroupInfo() {
        GroupEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        refresh();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; clear takes the same
     * class lock when it resets the field.
     */
    public static synchronized GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // A RefreshEvent reloads everything whatever its data is; a GroupEvent is acted on only
        // when it carries a NotifyCmd.
        if (observable instanceof RefreshEvent) {
            refresh();
        } else if (observable instanceof GroupEvent && data instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ADD:
                case UPDATE:
                    // cmd.data is cast to TIMGroupCacheInfo for both ADD and UPDATE. An existing
                    // profile is updated in place, so GroupProfile objects already handed out by
                    // getGroupListByType see the new data; otherwise a new entry is added.
                    TIMGroupCacheInfo info = (TIMGroupCacheInfo) cmd.data;
                    GroupProfile profile = groups.get(cmd.groupId);
                    if (profile == null) {
                        groups.put(cmd.groupId, new GroupProfile(info));
                    } else {
                        profile.setProfile(info);
                    }
                    setChanged();
                    notifyObservers();
                    break;
                case DEL:
                    // Removing an id that is not cached changes nothing in the map, but observers
                    // are still notified.
                    groups.remove(cmd.groupId);
                    setChanged();
                    notifyObservers();
                    break;
                case JOIN:
                case QUIT:
                    // 成员人数变了，重新读取
                    refresh();
                    break;
            }
        }
    }

    /**
     * Asynchronous: the map is replaced only in onSuccess. Until then it keeps its previous
     * contents, which are empty right after construction, and a failed request leaves the contents
     * and observers untouched.
     */
    private void refresh() {
        TIMGroupManagerExt.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupCacheInfo>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMGroupCacheInfo> list) {
                // The map is cleared before refilling, so groups missing from the new list are
                // dropped.
                groups.clear();
                for (TIMGroupCacheInfo info : list) {
                    groups.put(info.getGroupInfo().getGroupId(), new GroupProfile(info));
                }
                setChanged();
                notifyObservers();
            }
        });
    }

    public boolean isInGroup(String id) {
        return groups.containsKey(id);
    }

    public TIMGroupMemberRoleType getRole(String id) {
        GroupProfile profile = groups.get(id);
        return profile == null ? TIMGroupMemberRoleType.NotMember : profile.getRole();
    }

    /**
     * 群的消息接收选项，不在群中时按"接收并提醒"
     */
    public TIMGroupReceiveMessageOpt getMessageOpt(String id) {
        GroupProfile profile = groups.get(id);
        return profile == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : profile.getMessagOpt();
    }

    /**
     * 群名称，不在群中时返回群 id
     */
    public String getGroupName(String id) {
        GroupProfile profile = groups.get(id);
        return profile == null ? id : profile.getName();
    }

    public String getFaceUrl(String id) {
        GroupProfile profile = groups.get(id);
        return profile == null ? "" : profile.getAvatarUrl();
    }

    /**
     * 某一类型（"Public"、"Private"……）的群
     */
    public List<ProfileSummary> getGroupListByType(String type) {
        List<ProfileSummary> result = new ArrayList<>();
        for (GroupProfile profile : groups.values()) {
            // A null type matches every group. The list is new, but its elements are the live
            // cached profiles.
            if (type == null || type.equals(profile.getGroupType())) {
                result.add(profile);
            }
        }
        return result;
    }

    /**
     * 退出登录时清空缓存，下次 getInstance 时重新读取
     */
    public void clear() {
        groups.clear();
        // Unsubscribing first stops this instance from reloading after it has been discarded.
        GroupEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        deleteObservers();
        synchronized (GroupInfo.class) {
            // The field is reset only if it still points to this object, so clearing an old
            // instance does not drop a newer one.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
