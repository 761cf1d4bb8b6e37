// Stand-in for the IM cloud service itself: the one process-wide store of users, friendships,
// friend and group requests, groups, conversations and messages that the SDK stand-in classes read
// and write. Each user keeps an own copy of every message sent to them. Answers reach the app on the
// main thread, later, as from the real service. A run or a test plays the other users with the
// public "host" methods below (register a user, send a message as them, ask to be a friend...).
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendResponseType;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IMCloud {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_USER_NOT_FOUND = 6011;
    public static final int ERR_IN_BLACKLIST = 20007;
    public static final int ERR_NOT_FRIEND = 20004;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    public static final int ERR_NO_PERMISSION = 10004;
    public static final int ERR_OWNER_CANNOT_QUIT = 10009;
    public static final int ERR_JOIN_REFUSED = 10014;

    private static final Object LOCK = new Object();
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final List<FriendRequest> friendRequests = new ArrayList<>();
    private static final List<GroupRequest> groupRequests = new ArrayList<>();
    /** The user logged in on this device, or null. */
    private static String loginUser;
    /** The user this device takes offline pushes for: the last one logged in, until logout. */
    private static String pushUser;
    private static long seq;
    private static long groupSeq;

    private IMCloud() {
    }

    // ------------------------------------------------------------------ data

    private static final class User {
        final String id;
        String nick = "";
        String faceUrl = "";
        String signature = "";
        String location = "";
        TIMFriendAllowType allowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;
        final Map<String, byte[]> custom = new HashMap<>();
        final Map<String, Friend> friends = new LinkedHashMap<>();
        final Set<String> blackList = new LinkedHashSet<>();
        final Map<String, Conv> convs = new LinkedHashMap<>();
        long friendReqReadTime;
        long groupReqReadTime;
        TIMOfflinePushSettings push = new TIMOfflinePushSettings();

        User(String id) {
            this.id = id;
        }
    }

    private static final class Friend {
        String remark = "";
        final List<String> groups = new ArrayList<>();
    }

    private static final class Group {
        String id;
        String type;
        String name = "";
        String faceUrl = "";
        String owner;
        TIMGroupAddOpt addOpt;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    private static final class Member {
        final String user;
        TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;
        TIMGroupReceiveMessageOpt opt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

        Member(String user) {
            this.user = user;
        }
    }

    private static final class Conv {
        final TIMConversationType type;
        final String peer;
        final List<TIMMessage> messages = new ArrayList<>();
        int unread;
        TIMMessageDraft draft;

        Conv(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }

        long lastTime() {
            long t = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timestamp;
            return draft != null ? Math.max(t, draft.getTimestamp()) : t;
        }
    }

    private static final class FriendRequest {
        String from;
        String to;
        String wording = "";
        String remark = "";
        String group = "";
        long time;
    }

    private static final class GroupRequest {
        String groupId;
        String from;
        String reason = "";
        long time;
    }

    // ------------------------------------------------------------------ helpers

    private static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void ok(final TIMCallBack cb) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    private static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    private static <T> void value(final TIMValueCallBack<T> cb, final T v) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(v);
                }
            });
        }
    }

    private static <T> void fail(final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    private static String describe(int code) {
        switch (code) {
            case ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_INVALID_PARAMETERS:
                return "invalid parameters";
            case ERR_USER_NOT_FOUND:
                return "user not found";
            case ERR_IN_BLACKLIST:
                return "in the peer's black list";
            case ERR_NOT_FRIEND:
                return "not a friend";
            case ERR_GROUP_NOT_FOUND:
                return "group not found";
            case ERR_NOT_GROUP_MEMBER:
                return "not a group member";
            case ERR_NO_PERMISSION:
                return "no permission";
            case ERR_OWNER_CANNOT_QUIT:
                return "the owner cannot quit the group";
            case ERR_JOIN_REFUSED:
                return "the group takes no join request";
            default:
                return "error " + code;
        }
    }

    private static User user(String id) {
        User u = users.get(id);
        if (u == null) {
            u = new User(id);
            users.put(id, u);
        }
        return u;
    }

    /** The logged-in user, or null. Call with LOCK held. */
    private static User me() {
        return loginUser == null ? null : users.get(loginUser);
    }

    private static Conv conv(User owner, TIMConversationType type, String peer, boolean create) {
        String key = type.name() + "/" + peer;
        Conv c = owner.convs.get(key);
        if (c == null && create) {
            c = new Conv(type, peer);
            owner.convs.put(key, c);
        }
        return c;
    }

    private static TIMUserProfile profile(User u, String viewer) {
        TIMUserProfile p = new TIMUserProfile();
        p.identifier = u.id;
        p.nickName = u.nick;
        p.faceUrl = u.faceUrl;
        p.selfSignature = u.signature;
        p.location = u.location;
        p.allowType = u.allowType;
        p.customInfo.putAll(u.custom);
        User v = viewer == null ? null : users.get(viewer);
        Friend f = v == null ? null : v.friends.get(u.id);
        if (f != null) {
            p.remark = f.remark;
            p.friendGroups.addAll(f.groups);
        }
        return p;
    }

    private static TIMGroupDetailInfo detail(Group g) {
        return new TIMGroupDetailInfo(g.id, g.type, g.name, g.faceUrl, "", g.addOpt, g.members.size());
    }

    private static TIMGroupCacheInfo cacheInfo(Group g, String user) {
        Member m = g.members.get(user);
        return new TIMGroupCacheInfo(detail(g), new TIMGroupSelfInfo(
                m == null ? TIMGroupMemberRoleType.NotMember : m.role,
                m == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : m.opt));
    }

    private static TIMGroupMemberInfo memberInfo(Member m) {
        TIMGroupMemberInfo info = new TIMGroupMemberInfo(m.user);
        info.role = m.role;
        return info;
    }

    private static String summary(TIMMessage msg) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem e = msg.getElement(i);
            if (e instanceof TIMTextElem) {
                sb.append(((TIMTextElem) e).getText());
            } else if (e instanceof TIMFaceElem) {
                byte[] d = ((TIMFaceElem) e).getData();
                if (d != null) {
                    sb.append(new String(d, Charset.forName("UTF-8")));
                }
            } else if (e instanceof TIMCustomElem) {
                sb.append(((TIMCustomElem) e).getDesc());
            }
        }
        return sb.toString();
    }

    private static TIMUserConfig config() {
        return TIMManager.getInstance().getUserConfig();
    }

    /** Runs r on the main thread when the user is the one logged in here. Call with LOCK held. */
    private static void onDevice(String user, Runnable r) {
        if (user != null && user.equals(loginUser)) {
            post(r);
        }
    }

    private static void groupEvent(String user, final GroupCall call) {
        onDevice(user, new Runnable() {
            @Override
            public void run() {
                TIMGroupAssistantListener l = config().getGroupAssistantListener();
                if (l != null) {
                    call.on(l);
                }
            }
        });
    }

    private interface GroupCall {
        void on(TIMGroupAssistantListener l);
    }

    private static void friendEvent(String user, final FriendCall call) {
        onDevice(user, new Runnable() {
            @Override
            public void run() {
                TIMFriendshipProxyListener l = config().getFriendshipProxyListener();
                if (l != null) {
                    call.on(l);
                }
            }
        });
    }

    private interface FriendCall {
        void on(TIMFriendshipProxyListener l);
    }

    private static void newMessagesOnDevice(final List<TIMMessage> msgs) {
        post(new Runnable() {
            @Override
            public void run() {
                TIMManager.getInstance().dispatchNewMessages(msgs);
            }
        });
    }

    // ------------------------------------------------------------------ login

    public static String loginUser() {
        synchronized (LOCK) {
            return loginUser;
        }
    }

    static void login(String identifier, String userSig, final TIMCallBack cb) {
        if (isEmpty(identifier) || isEmpty(userSig)) {
            fail(cb, ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
            return;
        }
        final List<TIMConversation> convs;
        synchronized (LOCK) {
            user(identifier);
            loginUser = identifier;
            pushUser = identifier;
            convs = getConversationList();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
                TIMUserConfig c = config();
                if (c.getConnectionListener() != null) {
                    c.getConnectionListener().onConnected();
                }
                if (c.getRefreshListener() != null) {
                    c.getRefreshListener().onRefresh();
                    c.getRefreshListener().onRefreshConversation(convs);
                }
            }
        });
    }

    static void logout(TIMCallBack cb) {
        synchronized (LOCK) {
            loginUser = null;
            pushUser = null;
        }
        ok(cb);
    }

    // ------------------------------------------------------------------ conversations and messages

    static TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            return new TIMConversation(loginUser, type, peer);
        }
    }

    /** The logged-in user's conversations that hold messages or a draft, most recent first. */
    public static List<TIMConversation> getConversationList() {
        synchronized (LOCK) {
            List<TIMConversation> result = new ArrayList<>();
            User me = me();
            if (me == null) {
                return result;
            }
            List<Conv> list = new ArrayList<>();
            for (Conv c : me.convs.values()) {
                if (!c.messages.isEmpty() || c.draft != null) {
                    list.add(c);
                }
            }
            Collections.sort(list, (a, b) -> Long.compare(b.lastTime(), a.lastTime()));
            for (Conv c : list) {
                result.add(new TIMConversation(me.id, c.type, c.peer));
            }
            return result;
        }
    }

    public static boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            User me = me();
            return me != null && me.convs.remove(type.name() + "/" + peer) != null;
        }
    }

    /** The device's own conversation for the object, or null when it belongs to nobody logged in. */
    private static Conv ownConv(TIMConversation conversation, boolean create) {
        User me = me();
        if (me == null || conversation == null || !me.id.equals(conversation.owner)) {
            return null;
        }
        return conv(me, conversation.getType(), conversation.getPeer(), create);
    }

    static void sendMessage(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        if (msg == null || conversation == null) {
            fail(cb, ERR_INVALID_PARAMETERS, describe(ERR_INVALID_PARAMETERS));
            return;
        }
        int code;
        synchronized (LOCK) {
            if (loginUser == null || !loginUser.equals(conversation.owner)) {
                code = ERR_NOT_LOGGED_IN;
            } else {
                code = deliver(loginUser, conversation.getType(), conversation.getPeer(), msg);
            }
        }
        if (code != 0) {
            msg.status = TIMMessageStatus.SendFail;
            fail(cb, code, describe(code));
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (msg.status == TIMMessageStatus.Sending) {
                    msg.status = TIMMessageStatus.SendSucc;
                }
                if (cb != null) {
                    cb.onSuccess(msg);
                }
            }
        });
    }

    /** Stores the message for the sender and a copy for every receiver; 0 or an error code. Call with LOCK held. */
    private static int deliver(String from, TIMConversationType type, String peer, TIMMessage msg) {
        User sender = user(from);
        msg.seq = ++seq;
        msg.sender = from;
        msg.self = true;
        msg.timestamp = nowSec();
        msg.status = from.equals(loginUser) ? TIMMessageStatus.Sending : TIMMessageStatus.SendSucc;
        msg.conversation = new TIMConversation(from, type, peer);
        if (type == TIMConversationType.C2C) {
            User to = users.get(peer);
            if (to == null) {
                return ERR_USER_NOT_FOUND;
            }
            if (to.blackList.contains(from)) {
                return ERR_IN_BLACKLIST;
            }
            conv(sender, type, peer, true).messages.add(msg);
            if (!peer.equals(from)) {
                Conv theirs = conv(to, type, from, true);
                TIMMessage copy = msg.copyFor(new TIMConversation(peer, type, from), false);
                theirs.messages.add(copy);
                theirs.unread++;
                arrived(peer, copy, sender.nick.length() > 0 ? sender.nick : from, TIMGroupReceiveMessageOpt.ReceiveAndNotify);
            }
            return 0;
        }
        if (type == TIMConversationType.Group) {
            Group g = groups.get(peer);
            if (g == null) {
                return ERR_GROUP_NOT_FOUND;
            }
            if (!g.members.containsKey(from)) {
                return ERR_NOT_GROUP_MEMBER;
            }
            // Live rooms pass messages on without keeping them.
            boolean keep = !"AVChatRoom".equals(g.type);
            if (keep) {
                conv(sender, type, peer, true).messages.add(msg);
            }
            for (Member m : g.members.values()) {
                if (m.user.equals(from) || m.opt == TIMGroupReceiveMessageOpt.NotReceive) {
                    continue;
                }
                TIMMessage copy = msg.copyFor(new TIMConversation(m.user, type, peer), false);
                if (keep) {
                    Conv theirs = conv(user(m.user), type, peer, true);
                    theirs.messages.add(copy);
                    theirs.unread++;
                }
                arrived(m.user, copy, g.name, m.opt);
            }
            return 0;
        }
        return ERR_INVALID_PARAMETERS;
    }

    /** Tells the device of a message that reached its user, or pushes it when that user is offline. */
    private static void arrived(String user, TIMMessage copy, String title, TIMGroupReceiveMessageOpt opt) {
        if (user.equals(loginUser)) {
            newMessagesOnDevice(Collections.singletonList(copy));
        } else if (user.equals(pushUser)) {
            User u = users.get(user);
            if (u != null && u.push.isEnabled()) {
                final TIMOfflinePushNotification n = new TIMOfflinePushNotification(title, summary(copy), opt,
                        copy.getConversation().getType() == TIMConversationType.Group
                                ? u.push.getGroupMsgRemindSound() : u.push.getC2cMsgRemindSound());
                post(new Runnable() {
                    @Override
                    public void run() {
                        TIMOfflinePushListener l = TIMManager.getInstance().getOfflinePushListener();
                        if (l != null) {
                            l.handleNotification(n);
                        }
                    }
                });
            }
        }
    }

    public static void getMessages(TIMConversation conversation, int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            Conv c = ownConv(conversation, false);
            if (c != null) {
                int end = c.messages.size();
                if (last != null) {
                    int idx = c.messages.indexOf(last);
                    if (idx >= 0) {
                        end = idx;
                    }
                }
                for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                    result.add(c.messages.get(i));
                }
            }
        }
        value(cb, result);
    }

    public static long getUnreadMessageNum(TIMConversation conversation) {
        synchronized (LOCK) {
            Conv c = ownConv(conversation, false);
            return c == null ? 0 : c.unread;
        }
    }

    public static void setReadMessage(TIMConversation conversation, TIMCallBack cb) {
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            Conv c = ownConv(conversation, false);
            if (c != null) {
                c.unread = 0;
            }
        }
        ok(cb);
    }

    public static void deleteLocalMessage(TIMConversation conversation, TIMCallBack cb) {
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            Conv c = ownConv(conversation, false);
            if (c != null) {
                c.messages.clear();
                c.unread = 0;
            }
        }
        ok(cb);
    }

    public static void setDraft(TIMConversation conversation, TIMMessageDraft draft) {
        synchronized (LOCK) {
            Conv c = ownConv(conversation, draft != null);
            if (c != null) {
                c.draft = draft;
            }
        }
    }

    public static TIMMessageDraft getDraft(TIMConversation conversation) {
        synchronized (LOCK) {
            Conv c = ownConv(conversation, false);
            return c == null ? null : c.draft;
        }
    }

    static boolean removeMessage(TIMMessage msg) {
        synchronized (LOCK) {
            Conv c = ownConv(msg.getConversation(), false);
            return c != null && c.messages.remove(msg);
        }
    }

    public static void revokeMessage(TIMConversation conversation, TIMMessage msg, TIMCallBack cb) {
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            if (msg == null || msg.seq == 0 || !me.id.equals(msg.sender)) {
                fail(cb, ERR_NO_PERMISSION, describe(ERR_NO_PERMISSION));
                return;
            }
            markRevoked(msg.seq);
        }
        ok(cb);
    }

    /** Marks every copy revoked and tells the device when its user holds a received copy. Call with LOCK held. */
    private static void markRevoked(long msgSeq) {
        for (User u : users.values()) {
            for (Conv c : u.convs.values()) {
                for (TIMMessage m : c.messages) {
                    if (m.seq == msgSeq) {
                        m.status = TIMMessageStatus.HasRevoked;
                        if (!m.self && u.id.equals(loginUser)) {
                            final TIMMessageLocator locator = m.getMessageLocator();
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    TIMMessageRevokedListener l = config().getMessageRevokedListener();
                                    if (l != null) {
                                        l.onMessageRevoked(locator);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ profiles

    static void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> result = new ArrayList<>();
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            if (identifiers != null) {
                for (String id : identifiers) {
                    User u = id == null ? null : users.get(id);
                    if (u != null) {
                        result.add(profile(u, loginUser));
                    }
                }
            }
            if (identifiers != null && !identifiers.isEmpty() && result.isEmpty()) {
                fail(cb, ERR_USER_NOT_FOUND, describe(ERR_USER_NOT_FOUND));
                return;
            }
        }
        value(cb, result);
    }

    static void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        TIMUserProfile p;
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            p = profile(me, me.id);
        }
        value(cb, p);
    }

    static TIMUserProfile queryUserProfile(String identifier) {
        synchronized (LOCK) {
            User u = identifier == null ? null : users.get(identifier);
            return u == null ? null : profile(u, loginUser);
        }
    }

    static void modifySelfProfile(TIMFriendshipManager.ModifyUserProfileParam param, TIMCallBack cb) {
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            if (param.nickname != null) {
                me.nick = param.nickname;
            }
            if (param.faceUrl != null) {
                me.faceUrl = param.faceUrl;
            }
            if (param.selfSignature != null) {
                me.signature = param.selfSignature;
            }
            if (param.allowType != null) {
                me.allowType = param.allowType;
            }
            me.custom.putAll(param.customInfo);
        }
        ok(cb);
    }

    static void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> cb) {
        TIMOfflinePushSettings s;
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            s = me.push.copy();
        }
        value(cb, s);
    }

    static void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        synchronized (LOCK) {
            User me = me();
            if (me != null && settings != null) {
                me.push = settings.copy();
            }
        }
    }

    // ------------------------------------------------------------------ friendships

    public static void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> result = new ArrayList<>();
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            for (String id : me.friends.keySet()) {
                result.add(profile(user(id), me.id));
            }
        }
        value(cb, result);
    }

    public static void addFriend(String identifier, String remark, String friendGroup, String addWording,
                                 TIMValueCallBack<TIMFriendResult> cb) {
        TIMFriendStatus status;
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            status = requestFriendship(loginUser, identifier, addWording, remark, friendGroup);
        }
        value(cb, new TIMFriendResult(status));
    }

    /** Call with LOCK held. */
    private static TIMFriendStatus requestFriendship(String from, String to, String wording, String remark, String group) {
        User a = user(from);
        User b = to == null ? null : users.get(to);
        if (b == null || from.equals(to)) {
            return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_NOT_FOUND;
        }
        if (a.blackList.contains(to)) {
            return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST;
        }
        if (b.blackList.contains(from)) {
            return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST;
        }
        if (a.friends.containsKey(to)) {
            return TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
        }
        FriendRequest back = findRequest(to, from);
        if (back != null || b.allowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
            makeFriends(a, b, nn(remark), nn(group), back == null ? "" : back.remark, back == null ? "" : back.group);
            return TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
        }
        if (b.allowType == TIMFriendAllowType.TIM_FRIEND_DENY_ANY) {
            return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD;
        }
        FriendRequest r = findRequest(from, to);
        if (r == null) {
            r = new FriendRequest();
            r.from = from;
            r.to = to;
            friendRequests.add(r);
        }
        r.wording = nn(wording);
        r.remark = nn(remark);
        r.group = nn(group);
        r.time = System.currentTimeMillis();
        final TIMFriendFutureItem item = new TIMFriendFutureItem(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE,
                from, r.wording, r.time / 1000, profile(a, to));
        friendEvent(to, new FriendCall() {
            @Override
            public void on(TIMFriendshipProxyListener l) {
                l.onAddFriendReqs(Collections.singletonList(item));
            }
        });
        return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
    }

    private static FriendRequest findRequest(String from, String to) {
        for (FriendRequest r : friendRequests) {
            if (r.from.equals(from) && r.to.equals(to)) {
                return r;
            }
        }
        return null;
    }

    /** Call with LOCK held. */
    private static void makeFriends(User a, User b, String remarkOnB, String groupOnB, String remarkOnA, String groupOnA) {
        Friend fb = new Friend();
        fb.remark = remarkOnB;
        if (groupOnB.length() > 0) {
            fb.groups.add(groupOnB);
        }
        a.friends.put(b.id, fb);
        Friend fa = new Friend();
        fa.remark = remarkOnA;
        if (groupOnA.length() > 0) {
            fa.groups.add(groupOnA);
        }
        b.friends.put(a.id, fa);
        Iterator<FriendRequest> it = friendRequests.iterator();
        while (it.hasNext()) {
            FriendRequest r = it.next();
            if ((r.from.equals(a.id) && r.to.equals(b.id)) || (r.from.equals(b.id) && r.to.equals(a.id))) {
                it.remove();
            }
        }
        final TIMUserProfile bForA = profile(b, a.id);
        friendEvent(a.id, new FriendCall() {
            @Override
            public void on(TIMFriendshipProxyListener l) {
                l.onAddFriends(Collections.singletonList(bForA));
            }
        });
        final TIMUserProfile aForB = profile(a, b.id);
        friendEvent(b.id, new FriendCall() {
            @Override
            public void on(TIMFriendshipProxyListener l) {
                l.onAddFriends(Collections.singletonList(aForB));
            }
        });
    }

    /** Call with LOCK held. */
    private static boolean unfriend(User a, String other) {
        User b = users.get(other);
        boolean was = a.friends.remove(other) != null;
        if (b != null) {
            b.friends.remove(a.id);
        }
        if (was) {
            final List<String> gone = Collections.singletonList(other);
            friendEvent(a.id, new FriendCall() {
                @Override
                public void on(TIMFriendshipProxyListener l) {
                    l.onDelFriends(gone);
                }
            });
            final List<String> goneB = Collections.singletonList(a.id);
            friendEvent(other, new FriendCall() {
                @Override
                public void on(TIMFriendshipProxyListener l) {
                    l.onDelFriends(goneB);
                }
            });
        }
        return was;
    }

    public static void delFriend(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> result = new ArrayList<>();
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            for (String id : identifiers) {
                result.add(new TIMFriendResult(unfriend(me, id)
                        ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND));
            }
        }
        value(cb, result);
    }

    public static void addFriendResponse(String identifier, TIMFriendResponseType type, TIMValueCallBack<TIMFriendResult> cb) {
        TIMFriendStatus status;
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            FriendRequest r = findRequest(identifier, me.id);
            User other = identifier == null ? null : users.get(identifier);
            if (r == null || other == null) {
                status = TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_NO_REQ;
            } else if (type == TIMFriendResponseType.AgreeAndAdd) {
                makeFriends(other, me, r.remark, r.group, "", "");
                status = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
            } else {
                friendRequests.remove(r);
                status = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
            }
        }
        value(cb, new TIMFriendResult(status));
    }

    public static void getFutureFriends(TIMValueCallBack<List<TIMFriendFutureItem>> cb) {
        List<TIMFriendFutureItem> result = new ArrayList<>();
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            for (int i = friendRequests.size() - 1; i >= 0; i--) {
                FriendRequest r = friendRequests.get(i);
                if (r.to.equals(me.id)) {
                    result.add(new TIMFriendFutureItem(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE,
                            r.from, r.wording, r.time / 1000, profile(user(r.from), me.id)));
                } else if (r.from.equals(me.id)) {
                    result.add(new TIMFriendFutureItem(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE,
                            r.to, r.wording, r.time / 1000, profile(user(r.to), me.id)));
                }
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getAddTime(), a.getAddTime()));
        value(cb, result);
    }

    public static long getFriendPendencyUnreadCount() {
        synchronized (LOCK) {
            User me = me();
            long n = 0;
            if (me != null) {
                for (FriendRequest r : friendRequests) {
                    if (r.to.equals(me.id) && r.time > me.friendReqReadTime) {
                        n++;
                    }
                }
            }
            return n;
        }
    }

    public static void readFutureFriends(TIMCallBack cb) {
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            me.friendReqReadTime = System.currentTimeMillis();
        }
        ok(cb);
    }

    public static void modifySnsProfile(TIMFriendshipManagerExt.ModifySnsProfileParam param, TIMCallBack cb) {
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            Friend f = me.friends.get(param.getIdentifier());
            if (f == null) {
                fail(cb, ERR_NOT_FRIEND, describe(ERR_NOT_FRIEND));
                return;
            }
            if (param.getRemark() != null) {
                f.remark = param.getRemark();
            }
            final TIMUserProfile p = profile(user(param.getIdentifier()), me.id);
            friendEvent(me.id, new FriendCall() {
                @Override
                public void on(TIMFriendshipProxyListener l) {
                    l.onFriendProfileUpdate(Collections.singletonList(p));
                }
            });
        }
        ok(cb);
    }

    public static void getBlackList(TIMValueCallBack<List<String>> cb) {
        List<String> result;
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            result = new ArrayList<>(me.blackList);
        }
        value(cb, result);
    }

    public static void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> result = new ArrayList<>();
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            for (String id : identifiers) {
                result.add(new TIMFriendResult(me.blackList.remove(id)
                        ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
            }
        }
        value(cb, result);
    }

    // ------------------------------------------------------------------ groups

    static void createGroup(TIMGroupManager.CreateGroupParam param, TIMValueCallBack<String> cb) {
        String id;
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            List<String> members = new ArrayList<>();
            for (TIMGroupMemberInfo m : param.members) {
                members.add(m.getUser());
            }
            id = newGroup(loginUser, param.groupType, param.groupName, param.faceUrl, members);
            if (id == null) {
                fail(cb, ERR_INVALID_PARAMETERS, describe(ERR_INVALID_PARAMETERS));
                return;
            }
        }
        value(cb, id);
    }

    /** Call with LOCK held; null for a bad type or an empty name. */
    private static String newGroup(String owner, String type, String name, String faceUrl, List<String> members) {
        if (isEmpty(name) || !("Public".equals(type) || "Private".equals(type)
                || "ChatRoom".equals(type) || "AVChatRoom".equals(type))) {
            return null;
        }
        final Group g = new Group();
        g.id = "@TGS#" + (++groupSeq);
        g.type = type;
        g.name = name;
        g.faceUrl = nn(faceUrl);
        g.owner = owner;
        g.addOpt = "Public".equals(type) ? TIMGroupAddOpt.TIM_GROUP_ADD_AUTH
                : "Private".equals(type) ? TIMGroupAddOpt.TIM_GROUP_ADD_FORBID : TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
        Member o = new Member(owner);
        o.role = TIMGroupMemberRoleType.Owner;
        g.members.put(owner, o);
        for (String m : members) {
            if (m != null && users.containsKey(m) && !g.members.containsKey(m)) {
                g.members.put(m, new Member(m));
            }
        }
        groups.put(g.id, g);
        for (String m : g.members.keySet()) {
            final TIMGroupCacheInfo info = cacheInfo(g, m);
            groupEvent(m, new GroupCall() {
                @Override
                public void on(TIMGroupAssistantListener l) {
                    l.onGroupAdd(info);
                }
            });
        }
        return g.id;
    }

    static void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        int code;
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            code = join(loginUser, groupId, reason);
        }
        if (code == 0) {
            ok(cb);
        } else {
            fail(cb, code, describe(code));
        }
    }

    /** Joins, or asks the owner; 0 or an error code. Call with LOCK held. */
    private static int join(String who, String groupId, String reason) {
        Group g = groupId == null ? null : groups.get(groupId);
        if (g == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (g.members.containsKey(who)) {
            return 0;
        }
        if ("Private".equals(g.type) || g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
            return ERR_JOIN_REFUSED;
        }
        if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_AUTH) {
            GroupRequest r = null;
            for (GroupRequest x : groupRequests) {
                if (x.groupId.equals(groupId) && x.from.equals(who)) {
                    r = x;
                }
            }
            if (r == null) {
                r = new GroupRequest();
                r.groupId = groupId;
                r.from = who;
                groupRequests.add(r);
            }
            r.reason = nn(reason);
            r.time = System.currentTimeMillis();
            if (g.owner.equals(loginUser)) {
                TIMMessage notice = new TIMMessage();
                notice.addElement(new TIMGroupSystemElem());
                notice.sender = who;
                notice.self = false;
                notice.status = TIMMessageStatus.SendSucc;
                notice.conversation = new TIMConversation(loginUser, TIMConversationType.System, "");
                newMessagesOnDevice(Collections.singletonList(notice));
            }
            return 0;
        }
        addMembers(g, Collections.singletonList(who));
        return 0;
    }

    /** Call with LOCK held. */
    private static void addMembers(Group g, List<String> added) {
        final List<TIMGroupMemberInfo> infos = new ArrayList<>();
        for (String id : added) {
            Member m = new Member(id);
            g.members.put(id, m);
            infos.add(memberInfo(m));
            final TIMGroupCacheInfo info = cacheInfo(g, id);
            groupEvent(id, new GroupCall() {
                @Override
                public void on(TIMGroupAssistantListener l) {
                    l.onGroupAdd(info);
                }
            });
        }
        final String groupId = g.id;
        for (String m : g.members.keySet()) {
            if (!added.contains(m)) {
                groupEvent(m, new GroupCall() {
                    @Override
                    public void on(TIMGroupAssistantListener l) {
                        l.onMemberJoin(groupId, infos);
                    }
                });
            }
        }
        Iterator<GroupRequest> it = groupRequests.iterator();
        while (it.hasNext()) {
            GroupRequest r = it.next();
            if (r.groupId.equals(g.id) && added.contains(r.from)) {
                it.remove();
            }
        }
    }

    /** Call with LOCK held. */
    private static void removeMembers(Group g, final List<String> removed) {
        final String groupId = g.id;
        for (String id : removed) {
            g.members.remove(id);
            groupEvent(id, new GroupCall() {
                @Override
                public void on(TIMGroupAssistantListener l) {
                    l.onGroupDelete(groupId);
                }
            });
        }
        for (String m : g.members.keySet()) {
            groupEvent(m, new GroupCall() {
                @Override
                public void on(TIMGroupAssistantListener l) {
                    l.onMemberQuit(groupId, removed);
                }
            });
        }
    }

    static void quitGroup(String groupId, TIMCallBack cb) {
        int code;
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            code = quit(loginUser, groupId);
        }
        if (code == 0) {
            ok(cb);
        } else {
            fail(cb, code, describe(code));
        }
    }

    /** Call with LOCK held. */
    private static int quit(String who, String groupId) {
        Group g = groupId == null ? null : groups.get(groupId);
        if (g == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (!g.members.containsKey(who)) {
            return ERR_NOT_GROUP_MEMBER;
        }
        if (who.equals(g.owner)) {
            if (!"Private".equals(g.type)) {
                return ERR_OWNER_CANNOT_QUIT;
            }
            if (g.members.size() == 1) {
                dismiss(g);
                return 0;
            }
            // A private group passes to the member who joined first after the owner.
            for (Member m : g.members.values()) {
                if (!m.user.equals(who)) {
                    m.role = TIMGroupMemberRoleType.Owner;
                    g.owner = m.user;
                    break;
                }
            }
        }
        removeMembers(g, Collections.singletonList(who));
        return 0;
    }

    /** Call with LOCK held. */
    private static void dismiss(Group g) {
        groups.remove(g.id);
        Iterator<GroupRequest> it = groupRequests.iterator();
        while (it.hasNext()) {
            if (it.next().groupId.equals(g.id)) {
                it.remove();
            }
        }
        final String groupId = g.id;
        for (String m : g.members.keySet()) {
            groupEvent(m, new GroupCall() {
                @Override
                public void on(TIMGroupAssistantListener l) {
                    l.onGroupDelete(groupId);
                }
            });
        }
    }

    static void deleteGroup(String groupId, TIMCallBack cb) {
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            Group g = groupId == null ? null : groups.get(groupId);
            if (g == null) {
                fail(cb, ERR_GROUP_NOT_FOUND, describe(ERR_GROUP_NOT_FOUND));
                return;
            }
            if (!loginUser.equals(g.owner)) {
                fail(cb, ERR_NO_PERMISSION, describe(ERR_NO_PERMISSION));
                return;
            }
            dismiss(g);
        }
        ok(cb);
    }

    /** The group's existing member, or an error code through the callback. Call with LOCK held. */
    private static Group memberGroup(String groupId, TIMCallBack cb, TIMValueCallBack<?> vcb) {
        int code = 0;
        Group g = null;
        if (me() == null) {
            code = ERR_NOT_LOGGED_IN;
        } else {
            g = groupId == null ? null : groups.get(groupId);
            if (g == null) {
                code = ERR_GROUP_NOT_FOUND;
            } else if (!g.members.containsKey(loginUser)) {
                code = ERR_NOT_GROUP_MEMBER;
            }
        }
        if (code != 0) {
            fail(cb, code, describe(code));
            fail(vcb, code, describe(code));
            return null;
        }
        return g;
    }

    public static void inviteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        List<TIMGroupMemberResult> result = new ArrayList<>();
        synchronized (LOCK) {
            Group g = memberGroup(groupId, null, cb);
            if (g == null) {
                return;
            }
            if ("AVChatRoom".equals(g.type)) {
                fail(cb, ERR_NO_PERMISSION, describe(ERR_NO_PERMISSION));
                return;
            }
            List<String> added = new ArrayList<>();
            for (String id : members) {
                if (id == null || !users.containsKey(id)) {
                    result.add(new TIMGroupMemberResult(id, 0));
                } else if (g.members.containsKey(id) || added.contains(id)) {
                    result.add(new TIMGroupMemberResult(id, 2));
                } else {
                    added.add(id);
                    result.add(new TIMGroupMemberResult(id, 1));
                }
            }
            if (!added.isEmpty()) {
                addMembers(g, added);
            }
        }
        value(cb, result);
    }

    public static void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        List<TIMGroupMemberInfo> result = new ArrayList<>();
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            Group g = groupId == null ? null : groups.get(groupId);
            if (g == null) {
                fail(cb, ERR_GROUP_NOT_FOUND, describe(ERR_GROUP_NOT_FOUND));
                return;
            }
            for (Member m : g.members.values()) {
                result.add(memberInfo(m));
            }
        }
        value(cb, result);
    }

    public static void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<TIMGroupDetailInfo> result = new ArrayList<>();
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            if (groupIds != null) {
                for (String id : groupIds) {
                    Group g = id == null ? null : groups.get(id);
                    if (g != null) {
                        result.add(detail(g));
                    }
                }
            }
            if (result.isEmpty()) {
                fail(cb, ERR_GROUP_NOT_FOUND, describe(ERR_GROUP_NOT_FOUND));
                return;
            }
        }
        value(cb, result);
    }

    public static void getGroupList(TIMValueCallBack<List<TIMGroupCacheInfo>> cb) {
        List<TIMGroupCacheInfo> result = new ArrayList<>();
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            for (Group g : groups.values()) {
                if (g.members.containsKey(loginUser)) {
                    result.add(cacheInfo(g, loginUser));
                }
            }
        }
        value(cb, result);
    }

    /** Call with LOCK held. */
    private static void groupUpdated(Group g) {
        for (String m : g.members.keySet()) {
            final TIMGroupCacheInfo info = cacheInfo(g, m);
            groupEvent(m, new GroupCall() {
                @Override
                public void on(TIMGroupAssistantListener l) {
                    l.onGroupUpdate(info);
                }
            });
        }
    }

    public static void modifyGroupInfo(TIMGroupManagerExt.ModifyGroupInfoParam param, TIMCallBack cb) {
        synchronized (LOCK) {
            Group g = memberGroup(param.getGroupId(), cb, null);
            if (g == null) {
                return;
            }
            if (!loginUser.equals(g.owner)) {
                fail(cb, ERR_NO_PERMISSION, describe(ERR_NO_PERMISSION));
                return;
            }
            if (param.getGroupName() != null) {
                g.name = param.getGroupName();
            }
            if (param.getFaceUrl() != null) {
                g.faceUrl = param.getFaceUrl();
            }
            if (param.getAddOption() != null) {
                g.addOpt = param.getAddOption();
            }
            groupUpdated(g);
        }
        ok(cb);
    }

    public static void modifyMemberInfo(TIMGroupManagerExt.ModifyMemberInfoParam param, TIMCallBack cb) {
        synchronized (LOCK) {
            Group g = memberGroup(param.getGroupId(), cb, null);
            if (g == null) {
                return;
            }
            Member m = g.members.get(param.getIdentifier());
            if (m == null) {
                fail(cb, ERR_NOT_GROUP_MEMBER, describe(ERR_NOT_GROUP_MEMBER));
                return;
            }
            if (!m.user.equals(loginUser) && !loginUser.equals(g.owner)) {
                fail(cb, ERR_NO_PERMISSION, describe(ERR_NO_PERMISSION));
                return;
            }
            if (param.getReceiveMessageOpt() != null) {
                m.opt = param.getReceiveMessageOpt();
            }
            final TIMGroupCacheInfo info = cacheInfo(g, m.user);
            groupEvent(m.user, new GroupCall() {
                @Override
                public void on(TIMGroupAssistantListener l) {
                    l.onGroupUpdate(info);
                }
            });
        }
        ok(cb);
    }

    public static void deleteGroupMember(TIMGroupManagerExt.DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        List<TIMGroupMemberResult> result = new ArrayList<>();
        synchronized (LOCK) {
            Group g = memberGroup(param.getGroupId(), null, cb);
            if (g == null) {
                return;
            }
            if (!loginUser.equals(g.owner)) {
                fail(cb, ERR_NO_PERMISSION, describe(ERR_NO_PERMISSION));
                return;
            }
            List<String> removed = new ArrayList<>();
            for (String id : param.getMembers()) {
                if (id == null || id.equals(g.owner) || !g.members.containsKey(id) || removed.contains(id)) {
                    result.add(new TIMGroupMemberResult(id, 0));
                } else {
                    removed.add(id);
                    result.add(new TIMGroupMemberResult(id, 1));
                }
            }
            if (!removed.isEmpty()) {
                removeMembers(g, removed);
            }
        }
        value(cb, result);
    }

    public static void modifyGroupOwner(String groupId, String newOwner, TIMCallBack cb) {
        synchronized (LOCK) {
            Group g = memberGroup(groupId, cb, null);
            if (g == null) {
                return;
            }
            if (!loginUser.equals(g.owner)) {
                fail(cb, ERR_NO_PERMISSION, describe(ERR_NO_PERMISSION));
                return;
            }
            Member next = newOwner == null ? null : g.members.get(newOwner);
            if (next == null) {
                fail(cb, ERR_NOT_GROUP_MEMBER, describe(ERR_NOT_GROUP_MEMBER));
                return;
            }
            g.members.get(g.owner).role = TIMGroupMemberRoleType.Normal;
            next.role = TIMGroupMemberRoleType.Owner;
            g.owner = newOwner;
            groupUpdated(g);
        }
        ok(cb);
    }

    public static void getGroupPendencyList(TIMValueCallBack<List<TIMGroupPendencyItem>> cb) {
        List<TIMGroupPendencyItem> result = new ArrayList<>();
        synchronized (LOCK) {
            if (me() == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            for (int i = groupRequests.size() - 1; i >= 0; i--) {
                GroupRequest r = groupRequests.get(i);
                Group g = groups.get(r.groupId);
                if (g != null && loginUser.equals(g.owner)) {
                    result.add(new TIMGroupPendencyItem(r.groupId, r.from, r.time / 1000));
                }
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getAddTime(), a.getAddTime()));
        value(cb, result);
    }

    public static long getGroupPendencyUnreadCount() {
        synchronized (LOCK) {
            User me = me();
            long n = 0;
            if (me != null) {
                for (GroupRequest r : groupRequests) {
                    Group g = groups.get(r.groupId);
                    if (g != null && me.id.equals(g.owner) && r.time > me.groupReqReadTime) {
                        n++;
                    }
                }
            }
            return n;
        }
    }

    public static void reportGroupPendency(long timestamp, TIMCallBack cb) {
        synchronized (LOCK) {
            User me = me();
            if (me == null) {
                fail(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
                return;
            }
            me.groupReqReadTime = Math.max(me.groupReqReadTime, (timestamp + 1) * 1000 - 1);
        }
        ok(cb);
    }

    // ------------------------------------------------------------------ host side

    /** Empties the cloud and logs the device's user out. */
    public static void reset() {
        synchronized (LOCK) {
            users.clear();
            groups.clear();
            friendRequests.clear();
            groupRequests.clear();
            loginUser = null;
            pushUser = null;
            seq = 0;
            groupSeq = 0;
        }
    }

    /** Registers a user (as the back end does when it opens an account) or updates its name and avatar. */
    public static void registerUser(String id, String nickName, String faceUrl) {
        synchronized (LOCK) {
            User u = user(id);
            u.nick = nn(nickName);
            u.faceUrl = nn(faceUrl);
            profileChanged(u);
        }
    }

    /** Sets a user's nickname (the back end does, from its staff row), keeping the avatar. */
    public static void setNickName(String id, String nickName) {
        synchronized (LOCK) {
            User u = user(id);
            u.nick = nn(nickName);
            profileChanged(u);
        }
    }

    /** Sets a custom profile field, such as Tag_Profile_Custom_Role, as UTF-8 bytes. */
    public static void setCustomInfo(String id, String key, String value) {
        synchronized (LOCK) {
            User u = user(id);
            u.custom.put(key, value.getBytes(Charset.forName("UTF-8")));
            profileChanged(u);
        }
    }

    public static void setAllowType(String id, TIMFriendAllowType type) {
        synchronized (LOCK) {
            user(id).allowType = type;
        }
    }

    /** Call with LOCK held. */
    private static void profileChanged(User u) {
        User me = me();
        if (me != null && me.friends.containsKey(u.id)) {
            final TIMUserProfile p = profile(u, me.id);
            friendEvent(me.id, new FriendCall() {
                @Override
                public void on(TIMFriendshipProxyListener l) {
                    l.onFriendProfileUpdate(Collections.singletonList(p));
                }
            });
        }
    }

    public static void makeFriends(String a, String b) {
        synchronized (LOCK) {
            if (!a.equals(b) && !user(a).friends.containsKey(b)) {
                makeFriends(user(a), user(b), "", "", "", "");
            }
        }
    }

    /** The user asks another to be a friend, as the app's addFriend does. */
    public static TIMFriendStatus requestFriend(String from, String to, String wording) {
        synchronized (LOCK) {
            return requestFriendship(from, to, wording, "", "");
        }
    }

    /** The owner puts the other user on its black list, which ends their friendship. */
    public static void addToBlackList(String owner, String other) {
        synchronized (LOCK) {
            User u = user(owner);
            unfriend(u, other);
            u.blackList.add(other);
        }
    }

    public static boolean isFriend(String a, String b) {
        synchronized (LOCK) {
            User u = users.get(a);
            return u != null && u.friends.containsKey(b);
        }
    }

    /** Creates a group owned by the user; null for a bad type or an empty name. */
    public static String createGroup(String owner, String type, String name, List<String> members) {
        synchronized (LOCK) {
            user(owner);
            return newGroup(owner, type, name, "", members == null ? new ArrayList<String>() : members);
        }
    }

    public static void setGroupAddOpt(String groupId, TIMGroupAddOpt opt) {
        synchronized (LOCK) {
            Group g = groups.get(groupId);
            if (g != null) {
                g.addOpt = opt;
                groupUpdated(g);
            }
        }
    }

    /** The user joins the group or asks its owner; 0 or an error code. */
    public static int joinGroup(String who, String groupId, String reason) {
        synchronized (LOCK) {
            user(who);
            return join(who, groupId, reason);
        }
    }

    /** The user leaves the group; 0 or an error code. */
    public static int leaveGroup(String who, String groupId) {
        synchronized (LOCK) {
            return quit(who, groupId);
        }
    }

    public static boolean isGroupMember(String groupId, String user) {
        synchronized (LOCK) {
            Group g = groups.get(groupId);
            return g != null && g.members.containsKey(user);
        }
    }

    /** The user sends a text message; returns the sender's copy. */
    public static TIMMessage sendText(String from, TIMConversationType type, String peer, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return send(from, type, peer, msg);
    }

    /** The user (or a system account) sends app-defined data with a description; returns the sender's copy. */
    public static TIMMessage sendCustom(String from, TIMConversationType type, String peer, byte[] data, String desc) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        elem.setDesc(desc);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return send(from, type, peer, msg);
    }

    private static TIMMessage send(String from, TIMConversationType type, String peer, TIMMessage msg) {
        synchronized (LOCK) {
            int code = deliver(from, type, peer, msg);
            if (code != 0) {
                throw new IllegalStateException(describe(code));
            }
            return msg;
        }
    }

    /** The sender takes back a message it sent (pass the copy sendText or sendCustom returned). */
    public static void revoke(TIMMessage sent) {
        synchronized (LOCK) {
            markRevoked(sent.seq);
        }
    }

    /** Every message the user holds with the peer, oldest first. */
    public static List<TIMMessage> getMessages(String owner, TIMConversationType type, String peer) {
        synchronized (LOCK) {
            User u = users.get(owner);
            Conv c = u == null ? null : conv(u, type, peer, false);
            return c == null ? new ArrayList<TIMMessage>() : new ArrayList<>(c.messages);
        }
    }

    /** The device's user is logged in elsewhere: it goes offline here and is told so. */
    public static void forceOffline() {
        synchronized (LOCK) {
            if (loginUser == null) {
                return;
            }
            loginUser = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                TIMUserStatusListener l = config().getUserStatusListener();
                if (l != null) {
                    l.onForceOffline();
                }
            }
        });
    }
}
