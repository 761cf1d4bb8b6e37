/*
 * Holds an arrival-of-payment message. The body has no title or desc, only par, and par wraps a
 * single CPaymentRecord. That innermost record is the only Serializable type here, so it, rather
 * than the whole message, is what can be passed on through Java serialization.
 */
package com.bellator.haowawang.data.message;

import java.io.Serializable;

/**
 * 到账通知（pay.arrival），par.CPaymentRecord 为这笔支付记录。
 */
public class PayNoticeMessage extends BaseMessageBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        private ParBean par;

        public ParBean getPar() {
            return par;
        }

        public void setPar(ParBean par) {
            this.par = par;
        }

        public static class ParBean {
            /**
             * Under JavaBeans rules, getCPaymentRecord maps back to the property CPaymentRecord
             * unchanged, because a name starting with two capitals is not decapitalised. The
             * accessors and the field therefore name the same property.
             */
            private CPaymentRecordBean CPaymentRecord;

            public CPaymentRecordBean getCPaymentRecord() {
                return CPaymentRecord;
            }

            public void setCPaymentRecord(CPaymentRecordBean CPaymentRecord) {
                this.CPaymentRecord = CPaymentRecord;
            }

            /**
             * payment 为支付方式（alipay、wxpay 等），payment_text、status_text 为显示文字，updated 为到账时间。
             */
            public static class CPaymentRecordBean implements Serializable {
                /**
                 * All five fields are Strings, so the record serializes without other types. With
                 * no serialVersionUID, changing a field alters the derived id, and an older
                 * serialized copy then fails with InvalidClassException.
                 */
                private String payment;
                private String payment_text;
                /**
                 * The amount is text, such as "0.01", and must be parsed before it is summed or
                 * compared.
                 */
                private String total_fee;
                private String status_text;
                /**
                 * Kept as a String with no format fixed in this class.
                 */
                private String updated;

                public String getPayment() {
                    return payment;
                }

                public void setPayment(String payment) {
                    this.payment = payment;
                }

                public String getPayment_text() {
                    return payment_text;
                }

                public void setPayment_text(String payment_text) {
                    this.payment_text = payment_text;
                }

                public String getTotal_fee() {
                    return total_fee;
                }

                public void setTotal_fee(String total_fee) {
                    this.total_fee = total_fee;
                }

                public String getStatus_text() {
                    return status_text;
                }

                public void setStatus_text(String status_text) {
                    this.status_text = status_text;
                }

                public String getUpdated() {
                    return updated;
                }

                public void setUpdated(String updated) {
                    this.updated = updated;
                }
            }
        }
    }
}
