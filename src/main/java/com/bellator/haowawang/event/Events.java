/*
 * Event-name strings passed to the event bus. Interface fields are implicitly public static final,
 * so each is a shared constant that a fireEvent call and its listeners must spell the same way.
 */
package com.bellator.haowawang.event;

public interface Events {

    /**
     * 接收到开始监听xmpp的广播
     */
    String EVENT_RECEIVE_XMPP_LOGIN = "event_receive_xmpp_login";
    /**
     * The workman login outcome is reported through this success and failure pair.
     */
    String EVENT_WORKMAN_LOGIN_SUCCESS = "event_workman_login_success";
    String EVENT_WORKMAN_LOGIN_FAILED = "event_workman_login_failed";
    /**
     * 接收到WorkMan消息
     */
    String EVENT_RECEIVE_MESSAGE = "event_receive_message";
    String EVENT_RECEIVE_WORKMAN_ONLINE = "event_receive_workman_online";
    /**
     * BaseEvent fires this with the outgoing payload. For workman and LAN it is a MessageBean JSON
     * envelope, and for XMPP it is the raw string.
     */
    String EVENT_SEND_MESSAGE = "event_send_message";
    String EVENT_SEND_WORKMAN_ONLINE = "event_send_workman_online";
    String EVENT_CHECKNET_FINISED = "event_checknet_finished";
    /**
     * 刷新排队人数
     */
    String EVENT_REFRESH_PAIDUI_NUMBER = "event_refresh_paidui_number";
    String EVENT_REFRESH_NOTIFICATION_NUM = "event_refresh_notification_num";
    String EVENT_REFRESH_ORDERCHECK_NOTIFICATION_NUM = "event_refresh_ordercheck_notification_num";
    String EVENT_REFRESH_PAIDUI_PAGE = "event_refresh_paidui_page";
    /**
     * The constants below, all prefixed "event_live_", name the live-module requests. Each value
     * is its constant name in lower case.
     */
    String EVENT_LIVE_HOME="event_live_home";
    String EVENT_LIVE_STATISTICS="event_live_statistics";

    String EVENT_LIVE_GET_DETAIL="event_live_get_detail";
    String EVENT_LIVE_USER_LIVE_DETAIL="event_live_user_live_detail";
    String EVENT_LIVE_CREATE="event_live_create";
    //最近有效通知已读
    String EVENT_LIVE_NOTICE_READ="event_live_notice_read";
    String EVENT_LIVE_INVITATION="event_live_invitation";
    String EVENT_LIVE_GET_CONTACTS="event_live_get_contacts";
    String EVENT_LIVE_EDIT="event_live_edit";
    String EVENT_LIVE_GET_COMMENT_LIST="event_live_get_comment_list";
    String EVENT_LIVE_ADD_COMMENT="event_live_add_comment";
    String EVENT_LIVE_ADD_ATTACHMENT="event_live_add_attachment";
    String EVENT_LIVE_DELETE_ATTACHMENT="event_live_delete_attachment";
    String EVENT_LIVE_STATUS_SET_END="event_live_status_set_end";
    String EVENT_LIVE_USER_LIVE_LIST="event_live_user_live_list";
    /**
     * This is a separate name from the plain list event, so a refresh can be told apart from a
     * first load.
     */
    String EVENT_LIVE_USER_LIVE_LIST_REFRESH="event_live_user_live_list_refresh";
    String EVENT_LIVE_GET_LABEL="event_live_get_label";
    String EVENT_LIVE_GET_ATTACHMENT="event_live_get_attachment";
}
