/*
 * Holds one pushed notification: id, title, sender (from), description and seat_id at the top
 * level, plus an alert_data block. alert_data has a type and its own seat id, seat number and
 * order id. The seat id therefore appears twice, as seat_id here and as c_seat_id inside
 * alert_data; these are separate fields and nothing keeps them in step.
 */
package com.bellator.haowawang.data.callcenter;

/**
 * 长连接推送的呼叫服务通知；审核通知也会转成它再打开呼叫服务页。
 */
public class NotifyBean {
    private String id;
    private String title;
    private String from;
    private String description;
    private String seat_id;
    /**
     * May be null while the top-level fields are set, so its members need a null check first.
     */
    private AlertDataBean alert_data;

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

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public AlertDataBean getAlert_data() {
        return alert_data;
    }

    public void setAlert_data(AlertDataBean alert_data) {
        this.alert_data = alert_data;
    }

    /**
     * type 区分结账、加菜等呼叫。
     */
    public static class AlertDataBean {
        private String type;
        private String c_seat_id;
        private String seat_no;
        private String order_id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getC_seat_id() {
            return c_seat_id;
        }

        public void setC_seat_id(String c_seat_id) {
            this.c_seat_id = c_seat_id;
        }

        public String getSeat_no() {
            return seat_no;
        }

        public void setSeat_no(String seat_no) {
            this.seat_no = seat_no;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }
}
