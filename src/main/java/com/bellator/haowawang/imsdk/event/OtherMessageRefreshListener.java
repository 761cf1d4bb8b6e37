package com.bellator.haowawang.imsdk.event;

/**
 * OtherMessageEvent implements this by broadcasting each call as a NotifyCmd.
 */
public interface OtherMessageRefreshListener {
    /**
     * 清空所有聊天消息界面
     * @param identify    对话双方的用户名id
     */
    void clearAllMessage(String identify);

    /**
     * 打开聊天
     * @param session 需要聊天的对象
     * @param type    聊天类型
     */
    void startChat(Object session, OtherMessageEvent.NotifyType type);
}
