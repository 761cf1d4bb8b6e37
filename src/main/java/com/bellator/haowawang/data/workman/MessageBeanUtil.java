/*
 * Builds the envelope sent over the long connection. The caller's JSON is parsed into a content
 * bean, and the envelope gets the "say" action, a timestamp in seconds and a send target of type
 * "group". The first overload takes the token from the user info and picks the group name from the
 * platform and client version. The second overload leaves the token empty, always parses into
 * CustomBean, and addresses an empty recipient list.
 */
package com.bellator.haowawang.data.workman;

import android.content.Context;

import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.workman.send.CustomBean;
import com.bellator.haowawang.data.workman.send.MessageBean;
import com.bellator.haowawang.data.workman.send.SnackCustomBean;
import com.bellator.haowawang.util.FastJsonUtil;

import java.util.Arrays;

public class MessageBeanUtil {
    public static MessageBean createMessageBean(Context context, UserInfo userinfo, String json) {
        MessageBean mMessageBean = new MessageBean();
        // userinfo must be non-null here, because its token, version and master id are all read
        // without a check.
        mMessageBean.setToken(userinfo.getToken());
        mMessageBean.setAction(WorkManConfig.ACTION_MESSAGE);
        // Dividing by 1000 turns milliseconds into whole seconds. For example, 1700000000123 ms
        // becomes 1700000000.
        mMessageBean.setTimestamp(System.currentTimeMillis() / 1000);
        MessageBean.ValueBean mValueBean = new MessageBean.ValueBean();
        // The fast-food flag decides which bean class the payload JSON is parsed into. The content
        // therefore has a different shape per account kind.
        if (BooleanConfig.isFastFood(context)) {
            mValueBean.setContent(FastJsonUtil.model(json, SnackCustomBean.class));
        } else {
            mValueBean.setContent(FastJsonUtil.model(json, CustomBean.class));
        }
        MessageBean.ValueBean.SendBean mSendBean = new MessageBean.ValueBean.SendBean();
        mSendBean.setType("group");

        String[] group;
        if (BooleanConfig.isWindows(context)) {
            // 桌面 Windows 版本
            if (userinfo.getVersion().compareTo("1.4.7") >= 0) {
                // With master id 12, this yields the group "merchant_12_window_server_master".
                group = new String[]{"merchant_" + userinfo.getMaster_id() + "_window_server_master"};
            } else {
                group = new String[]{"group_c_merchant_" + userinfo.getMaster_id()};
            }
        } else {
            group = new String[]{"group_c_merchant_" + userinfo.getMaster_id()};
        }
        mSendBean.setValue(Arrays.asList(group));
        mValueBean.setSend(mSendBean);
        mMessageBean.setValue(mValueBean);
        return mMessageBean;
    }


    /**
     * 在线测试发送的消息
     */
    public static MessageBean createMessageBean(Context context, String json) {
        MessageBean mMessageBean = new MessageBean();
        mMessageBean.setAction(WorkManConfig.ACTION_MESSAGE);
        // An empty token and no recipients mark this as the online-test message. The content is
        // parsed as CustomBean whatever the fast-food setting is.
        mMessageBean.setToken("");
        mMessageBean.setTimestamp(System.currentTimeMillis() / 1000);
        MessageBean.ValueBean mValueBean = new MessageBean.ValueBean();
        mValueBean.setContent(FastJsonUtil.model(json, CustomBean.class));
        MessageBean.ValueBean.SendBean mSendBean = new MessageBean.ValueBean.SendBean();
        mSendBean.setType("group");
        String[] users = new String[]{};
        mSendBean.setValue(Arrays.asList(users));
        mValueBean.setSend(mSendBean);
        mMessageBean.setValue(mValueBean);
        return mMessageBean;
    }
}
