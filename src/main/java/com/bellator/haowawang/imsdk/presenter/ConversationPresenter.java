/*
 * Presenter for the conversation list. The constructor subscribes to five event singletons and
 * stop removes all five subscriptions. update routes each kind of event to a narrow view update
 * where one fits and to a full refresh otherwise. getConversation hands the list to initView at
 * once, then requests each conversation's newest message asynchronously and passes each reply to
 * updateMessage as it arrives, so replies can come in any order. The view must not be null,
 * because every path calls it directly.
 */
package com.bellator.haowawang.imsdk.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.bellator.haowawang.imsdk.event.FriendshipEvent;
import com.bellator.haowawang.imsdk.event.GroupEvent;
import com.bellator.haowawang.imsdk.event.MessageEvent;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.imsdk.event.RefreshEvent;
import com.bellator.haowawang.imsdk.viewfeatures.ConversationView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表：读取会话和各自的最后一条消息，收听消息、好友、群和界面间的通知并转给界面
 */
public class ConversationPresenter implements Observer {

    private ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        // Subscribing in the constructor means events are delivered even before getConversation
        // runs; stop has to be called to release the singletons' references.
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        FriendshipEvent.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        OtherMessageEvent.getInstance().addObserver(this);
    }

    /**
     * 界面销毁时调用，不再收听各类通知
     */
    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        FriendshipEvent.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
        OtherMessageEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            // Null and new messages go to updateMessage; any other data, such as the
            // TIMMessageLocator that ChatPresenter also handles, refreshes the whole list.
            if (data == null || data instanceof TIMMessage) {
                view.updateMessage((TIMMessage) data);
            } else {
                // 消息被撤回，摘要要变
                view.refresh();
            }
        } else if (observable instanceof FriendshipEvent && data instanceof FriendshipEvent.NotifyCmd) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            switch (cmd.type) {
                // Requests, read marks and adds update only the friendship entry; every other
                // friendship command refreshes the whole list.
                case ADD_REQ:
                case READ_MSG:
                case ADD:
                    view.updateFriendshipMessage();
                    break;
                default:
                    view.refresh();
                    break;
            }
        } else if (observable instanceof GroupEvent && data instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ADD:
                case UPDATE:
                    // cmd.data is cast to TIMGroupCacheInfo, as GroupInfo does for the same
                    // commands.
                    view.updateGroupInfo((TIMGroupCacheInfo) cmd.data);
                    break;
                case DEL:
                    view.removeConversation(cmd.groupId);
                    break;
                // JOIN and QUIT are ignored here, since GroupInfo reloads its cache for them on
                // its own.
                default:
                    break;
            }
        } else if (observable instanceof RefreshEvent) {
            view.refresh();
        } else if (observable instanceof OtherMessageEvent && data instanceof OtherMessageEvent.NotifyCmd) {
            OtherMessageEvent.NotifyCmd cmd = (OtherMessageEvent.NotifyCmd) data;
            switch (cmd.type) {
                case Clear:
                    // For Clear, data is cast to the String peer id whose local messages go away.
                    view.clearLocalMessage((String) cmd.data);
                    break;
                case C2Chat:
                case GroupChat:
                    // Chat requests such as the one GroupProfile.onClick posts open a new chat in
                    // the view.
                    view.startNewChat(cmd.data, cmd.type);
                    break;
                default:
                    view.refresh();
                    break;
            }
        }
    }

    /**
     * 读取会话列表交给界面，再逐个读取最后一条消息
     */
    public void getConversation() {
        // Read from the SDK at once, so initView gets the list before any last message is known.
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        view.initView(list);
        for (TIMConversation item : list) {
            // Asks for one message, and the null anchor means the newest one.
            new TIMConversationExt(item).getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    // Conversations with no messages produce no update.
                    if (timMessages != null && timMessages.size() > 0) {
                        view.updateMessage(timMessages.get(0));
                    }
                }
            });
        }
    }
}
