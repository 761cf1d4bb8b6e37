/*
 * Relays incoming and revoked IM messages to observers, and lets app code push its own
 * notifications through onNewMessage. The first getInstance registers the singleton as an SDK
 * message listener. init adds the revoke listener to a user config.
 */
package com.bellator.haowawang.imsdk.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知：收到新消息时把 TIMMessage 交给观察者，消息被撤回时交出 TIMMessageLocator，
 * 只需刷新时交出 null。
 */
public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener {

    /**
     * Volatile so the double-checked getInstance publishes a fully constructed instance.
     */
    private static volatile MessageEvent instance;

    private MessageEvent() {
        // 注册消息监听
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 在用户配置上登记撤回消息的监听，返回同一配置
     */
    public TIMUserConfig init(TIMUserConfig config) {
        config.setMessageRevokedListener(this);
        return config;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // One notification per message; setChanged is repeated because each notifyObservers call
        // clears the flag.
        for (TIMMessage item : list) {
            setChanged();
            notifyObservers(item);
        }
        // 不拦截，后面的监听仍能收到
        return false;
    }

    /**
     * 主动通知新消息（如自己发出的消息，SDK 不会回调），null 表示只需刷新
     */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        // Observers tell a revoke from a new message by the payload type.
        notifyObservers(locator);
    }

    /**
     * 退出登录时去掉所有观察者
     */
    public void clear() {
        // Only observers are dropped; the instance and its SDK message listener stay registered.
        deleteObservers();
    }
}
