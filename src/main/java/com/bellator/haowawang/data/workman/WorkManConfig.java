/*
 * Wire-level string constants for the long connection. They cover the action names put in an
 * envelope, the message types, and the two status values a reply can carry.
 */
package com.bellator.haowawang.data.workman;

public class WorkManConfig {
    public final static String ACTION_LOGIN = "login";
    public final static String ACTION_PING = "pong";
    /**
     * MessageBeanUtil sets this action on every envelope it builds.
     */
    public final static String ACTION_MESSAGE = "say";
    public final static String ACTION_SEAT_DELETE = "c_seat.delete";//桌台删除
    public final static String ACTION_SEAT_UPDATE = "c_seat.update";//桌台更新
    public final static String ACTION_ROOM_TYPE_DELETE = "c_room_type.delete";
    public final static String ACTION_ROOM_TYPE_UPDATE = "c_room_type.update";
    public final static String ACTION_GOODS_DELETE = "c_goods.delete";
    public final static String ACTION_GOODS_UPDATE = "c_goods.update";
    /**
     * The goods-category actions use a bare "category." prefix, unlike the "c_" prefix of the
     * seat, room and goods actions.
     */
    public final static String ACTION_GOODS_TYPE_DELETE = "category.delete";
    public final static String ACTION_GOODS_TYPE_UPDATE = "category.update";
    public final static String ACTION_GOODS_REMARK_UPDATE = "c_goods_remark.update";

    /**
     * The strings from here on are not actions. They are message types and result statuses
     * compared against incoming messages.
     */
    public final static String GET_ONLINE = "get_online";
    public final static String MESSAGE_TYPE_RECEIPT = "receipt";
    public final static String MESSAGE_TYPE_RELAY = "relay";//中继
    public final static String MESSAGE_TYPE_NOTICE = "notice";

    public final static String STATUS_OK = "success";
    public final static String STATUS_FAILED = "failed";
}
