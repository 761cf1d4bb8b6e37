/*
 * Forwards the IM SDK's group assistant callbacks to observers as NotifyCmd objects that carry the
 * type, the group id and a payload. init hooks the single instance onto a user config. Each
 * callback then sets the changed flag and notifies observers synchronously.
 */
package com.bellator.haowawang.imsdk.event;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;
import java.util.Observable;

/**
 * 群通知：加入新群（ADD，数据为 TIMGroupCacheInfo）、退出或解散（DEL，数据为群 id）、
 * 群资料变化（UPDATE，数据为 TIMGroupCacheInfo）、有人进群（JOIN）或退群（QUIT）
 */
public class GroupEvent extends Observable implements TIMGroupAssistantListener {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile GroupEvent instance;

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same config so the call can be chained while building it.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        config.setGroupAssistantListener(this);
        return config;
    }

    @Override
    public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> members) {
        setChanged();
        // The payload for JOIN is the list of the joined members' TIMGroupMemberInfo.
        notifyObservers(new NotifyCmd(NotifyType.JOIN, groupId, members));
    }

    @Override
    public void onMemberQuit(String groupId, List<String> members) {
        setChanged();
        // For QUIT the payload is a list of member id strings instead of member info.
        notifyObservers(new NotifyCmd(NotifyType.QUIT, groupId, members));
    }

    @Override
    public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {
        setChanged();
        // The group id is read from the cache info's group info, so groupId and data describe the
        // same group.
        notifyObservers(new NotifyCmd(NotifyType.ADD, groupCacheInfo.getGroupInfo().getGroupId(), groupCacheInfo));
    }

    @Override
    public void onGroupDelete(String groupId) {
        setChanged();
        // Only the id is known here, so it fills both groupId and data.
        notifyObservers(new NotifyCmd(NotifyType.DEL, groupId, groupId));
    }

    @Override
    public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.UPDATE, groupCacheInfo.getGroupInfo().getGroupId(), groupCacheInfo));
    }

    public enum NotifyType {
        ADD,
        DEL,
        UPDATE,
        JOIN,
        QUIT
    }

    public class NotifyCmd {
        public final NotifyType type;
        public final String groupId;
        public final Object data;

        NotifyCmd(NotifyType type, String groupId, Object data) {
            this.type = type;
            this.groupId = groupId;
            this.data = data;
        }
    }
}
