/*
 * Broadcasts chat-screen commands to java.util.Observable observers through one lazily created
 * shared instance. Each listener call sends observers a NotifyCmd that pairs a NotifyType with its
 * payload: an identifier string for Clear, or the session object for startChat.
 */
package com.bellator.haowawang.imsdk.event;

import java.util.Observable;

public class OtherMessageEvent extends Observable implements OtherMessageRefreshListener {

    private static volatile OtherMessageEvent instance;

    private OtherMessageEvent() {

    }

    /**
     * Double-checked creation: the volatile field lets the unlocked first check see only a fully
     * built instance.
     */
    public static OtherMessageEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new OtherMessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public void clearAllMessage(String identify) {
        // setChanged must run first, because without it notifyObservers sends nothing.
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.Clear, identify));
    }

    @Override
    public void startChat(Object session, NotifyType type) {
        setChanged();
        notifyObservers(new NotifyCmd(type, session));
    }

    public enum NotifyType {
        Clear,
        C2Chat,
        GroupChat,
        BindRefresh
    }

    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
