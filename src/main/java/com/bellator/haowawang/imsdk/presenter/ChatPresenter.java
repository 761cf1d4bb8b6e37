/*
 * Drives one chat screen for a conversation looked up from TIMManager by type and peer. start
 * subscribes to MessageEvent and OtherMessageEvent, loads the newest page and shows any draft, and
 * stop must be called to unsubscribe again. Sending posts the outgoing message on MessageEvent
 * right away, so this presenter and the conversation list display it before the SDK answers.
 * update keeps only the events for this conversation and marks shown messages as read. Every call
 * into the view is guarded against a null view.
 */
package com.bellator.haowawang.imsdk.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.bellator.haowawang.imsdk.event.MessageEvent;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.imsdk.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 一个聊天会话：发送、读取历史、已读、草稿、撤回，并把本会话的新消息交给界面。
 * 界面可以为 null（只发消息时）。
 */
public class ChatPresenter implements Observer {

    /**
     * Page size for history requests; the newest page holds up to 20 messages.
     */
    private static final int LAST_MESSAGE_NUM = 20;

    private ChatView view;
    private String identify;
    private TIMConversation conversation;
    /**
     * Allows only one history request at a time; both callbacks reset it.
     */
    private boolean isGetingMessage = false;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.identify = identify;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 开始收听新消息，读取最近的消息和草稿
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        OtherMessageEvent.getInstance().addObserver(this);
        // Passing null asks for the newest page.
        getMessage(null);
        TIMMessageDraft draft = new TIMConversationExt(conversation).getDraft();
        if (draft != null && view != null) {
            view.showDraft(draft);
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        OtherMessageEvent.getInstance().deleteObserver(this);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void sendMessage(final TIMMessage message) {
        if (view != null) {
            // The view is told before the asynchronous send starts.
            view.sending();
        }
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.onSendMessageFail(code, desc, message);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // 刷新会话列表上的最后一条消息
                MessageEvent.getInstance().onNewMessage(null);
                if (view != null) {
                    view.onSendMessageSuccess(msg);
                }
            }
        });
        // SDK 不会把自己发的消息回调给消息监听，这里主动通知，界面和会话列表随即显示
        if (message.getConversation() != null) {
            // Posted right after the send starts, without waiting for a callback. A message with
            // no conversation is skipped, because update matches events by conversation.
            MessageEvent.getInstance().onNewMessage(message);
        }
    }

    /**
     * 读取 message 之前的一页消息，null 为最新的一页
     */
    public void getMessage(TIMMessage message) {
        // Calls made while a page is loading are dropped rather than queued, so two quick
        // scroll-ups load one page.
        if (isGetingMessage) {
            return;
        }
        isGetingMessage = true;
        new TIMConversationExt(conversation).getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                isGetingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                isGetingMessage = false;
                if (view != null) {
                    view.showMessage(timMessages);
                }
                // Each loaded page marks the conversation read, including the first page requested
                // by start.
                readMessages();
            }
        });
    }

    /**
     * 把本会话的消息标为已读
     */
    public void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    /**
     * 保存草稿，message 为空时清除草稿
     */
    public void saveDraft(TIMMessage message) {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        // A null message or one with no elements clears the stored draft instead of saving an
        // empty one.
        if (message == null || message.getElementCount() == 0) {
            ext.setDraft(null);
            return;
        }
        TIMMessageDraft draft = new TIMMessageDraft();
        // The elements are copied one by one into a new draft.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            draft.addElem(elem);
        }
        ext.setDraft(draft);
    }

    /**
     * 撤回自己发的消息
     */
    public void revokeMessage(final TIMMessage message) {
        new TIMConversationExt(conversation).revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.showToast("撤回失败");
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    // The view swaps in the revoke notice by locator, then a null event refreshes
                    // the conversation list summaries.
                    view.showRevokeMessage(message.getMessageLocator());
                }
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Without a view, every event is ignored.
        if (view == null) {
            return;
        }
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                TIMMessage msg = (TIMMessage) data;
                // Both type and peer must match, so a group and a single chat that share an id
                // stay apart.
                if (msg.getConversation() != null && conversation.getType() == msg.getConversation().getType()
                        && identify.equals(msg.getConversation().getPeer())) {
                    view.showMessage(msg);
                    readMessages();
                }
            } else if (data instanceof TIMMessageLocator) {
                TIMMessageLocator locator = (TIMMessageLocator) data;
                // Revocations are matched by conversation id only.
                if (identify.equals(locator.getConversationId())) {
                    view.showRevokeMessage(locator);
                }
            }
        } else if (observable instanceof OtherMessageEvent && data instanceof OtherMessageEvent.NotifyCmd) {
            OtherMessageEvent.NotifyCmd cmd = (OtherMessageEvent.NotifyCmd) data;
            // A Clear command is acted on only when its data equals this conversation's peer id.
            if (cmd.type == OtherMessageEvent.NotifyType.Clear && identify.equals(cmd.data)) {
                view.clearAllMessage();
            }
        }
    }
}
