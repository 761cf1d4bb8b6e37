/*
 * Event-name string constants for the goods list and seat actions. Every value carries an
 * "event_get_" prefix.
 */
package com.bellator.haowawang.event;

public class CacheEvents {
    public final static String GET_GOODS_LIST = "event_get_goods";

    //座位点击事件
    public final static String SEAT_ACTIVE_ORDER = "event_get_orderseats";//点餐
    public final static String SEAT_ACTIVE_USE = "event_get_useseats";//开台使用
    public final static String SEAT_ACTIVE_FREE = "event_get_freeseats";//释放
    public final static String SEAT_ACTIVE_MINE = "event_get_myseats";//我的位置
}
