/*
 * Base for classes that send messages through the injected EventBus. The constructor injects the
 * bus, loads the stored UserInfo and builds a network-error alert. The send methods fire an
 * outgoing event carrying the message and the event name for the reply.
 */
package com.bellator.haowawang.util.network;

import android.content.Context;
import android.content.Intent;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.activity.home.setting.NetCheckActivity;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.util.PreferenceUtils;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

public class BaseSendMessage {
    protected Context mContext;
    protected UserInfo userInfo;

    @Inject
    protected EventBus bus;

    private AlertView mNetErrorClient;

    public BaseSendMessage(Context context) {
        // Injection must run before any send, since bus is filled in here and is null until then.
        EventInjectUtil.inject(this);
        InjectUtil.inject(this);
        this.mContext = context;
        userInfo = (UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, "");
        // Clicking its single button starts NetCheckActivity with mContext.
        mNetErrorClient = new AlertView("提示", "客户端外网workman,xmpp均不可用，请检查客户端网络设置", null,
                new String[]{"确认"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                mContext.startActivity(new Intent(mContext, NetCheckActivity.class));
            }
        });
    }

    public void baseSend(String sendEvent, String message, String receiveEvent) {
        bus.fireEvent(sendEvent, message, receiveEvent);
    }

    public void baseSendMessage(String message) {
        bus.fireEvent("event_send_message", message, "event_receive_message");
    }

}
