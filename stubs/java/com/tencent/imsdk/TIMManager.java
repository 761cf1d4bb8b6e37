// Stand-in for the IM cloud SDK's TIMManager: login and logout, the message listeners, the
// conversations and offline-push settings of the logged-in user. Everything is answered from the
// in-memory cloud (IMCloud); callbacks arrive later on the main thread, as from the real service.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushListener offlinePushListener;
    private Context context;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    /**
     * Logs the user in on this device. The cloud knows every user the back end registered; an
     * identifier it has not seen yet is registered on first login. An empty identifier or
     * signature is refused.
     */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        IMCloud.login(identifier, userSig, callback);
    }

    public void logout(TIMCallBack callback) {
        IMCloud.logout(callback);
    }

    /** The logged-in user's identifier, or "" when nobody is logged in. */
    public String getLoginUser() {
        String user = IMCloud.loginUser();
        return user == null ? "" : user;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The logged-in user's conversation with the peer; it is created when it does not exist yet. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return IMCloud.getConversation(type, peer);
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> callback) {
        IMCloud.getOfflinePushSettings(callback);
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        IMCloud.setOfflinePushSettings(settings);
    }

    TIMUserConfig getUserConfig() {
        return userConfig;
    }

    TIMOfflinePushListener getOfflinePushListener() {
        return offlinePushListener;
    }

    Context getContext() {
        return context;
    }

    /**
     * Hands a batch to the listeners, the one added last first. A listener that returns true keeps
     * the batch from the listeners added before it.
     */
    void dispatchNewMessages(List<TIMMessage> msgs) {
        List<TIMMessage> batch = new ArrayList<>(msgs);
        List<TIMMessageListener> listeners = new ArrayList<>(messageListeners);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (batch.isEmpty() || listeners.get(i).onNewMessages(batch)) {
                break;
            }
        }
    }
}
