/*
 * Holds the result of a red packet check: a wrapper whose single data field carries a nested
 * DataBean, which groups a has-packet flag, a reason string and two nested records, one for the
 * receipt and one for the packet itself. All types are plain field holders. Their getters and
 * setters store and return references as given, with no validation or copying, so a caller reads
 * the flag and then whichever nested record is set.
 */
package com.bellator.haowawang.data.redpacket;

import com.bellator.haowawang.data.BaseInfo;
import com.bellator.haowawang.data.RestBean;

public class RedPacketCheck extends RestBean {
    /**
     * Stays null until setData is called, so a caller must check for null before reading the
     * nested flag.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseInfo {
        /**
         * Defaults to false, so a DataBean whose flag was never set reads as having no red packet.
         */
        private boolean has_red_packet;
        /**
         * Plain text kept beside the flag; nothing here ties it to the flag being false, so it may
         * be null either way.
         */
        private String no_red_packet_reason;
        /**
         * Receipt details; like red_packet_info, it stays null until its setter runs.
         */
        private ReceiveInfoBean receive_info;
        private RedPacketInfoBean red_packet_info;

        public boolean isHas_red_packet() {
            return has_red_packet;
        }

        public void setHas_red_packet(boolean has_red_packet) {
            this.has_red_packet = has_red_packet;
        }

        public RedPacketInfoBean getRed_packet_info() {
            return red_packet_info;
        }

        public void setRed_packet_info(RedPacketInfoBean red_packet_info) {
            this.red_packet_info = red_packet_info;
        }

        public String getNo_red_packet_reason() {
            return no_red_packet_reason;
        }

        public void setNo_red_packet_reason(String no_red_packet_reason) {
            this.no_red_packet_reason = no_red_packet_reason;
        }

        public ReceiveInfoBean getReceive_info() {
            return receive_info;
        }

        public void setReceive_info(ReceiveInfoBean receive_info) {
            this.receive_info = receive_info;
        }

        public static class ReceiveInfoBean extends BaseInfo {

            /**
             * Both values are kept as strings, so any numeric use of amount needs parsing by the
             * caller, which must handle null or non-numeric text.
             */
            private String receiver_work_num ;
            private String amount;

            public String getReceiver_work_num() {
                return receiver_work_num;
            }

            public void setReceiver_work_num(String receiver_work_num) {
                this.receiver_work_num = receiver_work_num;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }

        public static class RedPacketInfoBean extends BaseInfo {

            private String id;
            /**
             * Totals, share and times are strings as well, and nothing here checks that they
             * parse.
             */
            private String total_amount;
            private String total_share;
            private String expiration_time;
            private String created;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(String total_amount) {
                this.total_amount = total_amount;
            }

            public String getTotal_share() {
                return total_share;
            }

            public void setTotal_share(String total_share) {
                this.total_share = total_share;
            }

            public String getExpiration_time() {
                return expiration_time;
            }

            public void setExpiration_time(String expiration_time) {
                this.expiration_time = expiration_time;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }
        }
    }

}
