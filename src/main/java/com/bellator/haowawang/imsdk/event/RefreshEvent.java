/*
 * Relays the SDK's refresh callbacks to observers while still passing them on to whatever refresh
 * listener the config held before init.
 */
package com.bellator.haowawang.imsdk.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 登录后数据同步完成的通知，观察者据此重新读取会话、好友和群
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static volatile RefreshEvent instance;
    /** 配置上原有的刷新监听，收到回调时一并转给它 */
    private TIMRefreshListener forward;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        // Skipping the save when the config already holds this instance keeps forward from
        // pointing at itself; e.g. calling init twice on one config that started with listener L
        // leaves forward as L.
        if (config.getRefreshListener() != this) {
            forward = config.getRefreshListener();
        }
        config.setRefreshListener(this);
        return config;
    }

    @Override
    public void onRefresh() {
        if (forward != null) {
            // The earlier listener runs before this class's observers.
            forward.onRefresh();
        }
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        if (forward != null) {
            forward.onRefreshConversation(conversations);
        }
        setChanged();
        // Both callbacks notify with null data, so observers cannot tell them apart.
        notifyObservers();
    }
}
