/*
 * Flat holder of six string fields for one pushed review notice, with no nesting and no parent
 * class. Each field is null until its setter runs.
 */
package com.bellator.haowawang.data.reserve;

/**
 * 长连接推送的新订单审核通知。
 */
public class ReserveNofifyBean {
    private String id;
    private String title;
    private String from;
    private String description;
    /**
     * Identifies the order the notice refers to, separate from id, which belongs to the notice
     * itself.
     */
    private String order_id;
    /**
     * A single String here, while ReserveListBean keeps seat_id as a list, so the two must be
     * converted by hand.
     */
    private String seat_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }
}
