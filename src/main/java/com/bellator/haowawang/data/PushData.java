/*
 * Holds a notification's display fields (title, content, icon, voice and activity) plus an ext
 * block. The ext block carries the seat info, order check id and call center id that go with the
 * notification. Every field is a reference and stays null until set through its setter.
 */
package com.bellator.haowawang.data;

import com.bellator.haowawang.data.seat.SeatInfo;

/**
 * 旺 POS 消息通知的内容，序列化后作为 data 参数提交。
 */
public class PushData {
    private String title;
    private String content;
    private String icon;
    private String voice;
    private String activity;
    /**
     * Groups the seat, order check and call center ids apart from the display fields.
     */
    private ExtBean ext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    public static class ExtBean {
        /**
         * SeatInfo is a separate class reused here, so a change to its fields also changes what
         * this payload carries.
         */
        private SeatInfo seat_info;
        private String order_check_id;
        private String call_center_id;

        public SeatInfo getSeat_info() {
            return seat_info;
        }

        public void setSeat_info(SeatInfo seat_info) {
            this.seat_info = seat_info;
        }

        public String getOrder_check_id() {
            return order_check_id;
        }

        public void setOrder_check_id(String order_check_id) {
            this.order_check_id = order_check_id;
        }

        public String getCall_center_id() {
            return call_center_id;
        }

        public void setCall_center_id(String call_center_id) {
            this.call_center_id = call_center_id;
        }
    }
}
