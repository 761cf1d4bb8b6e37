/*
 * Carries the response to taking a number. data holds a queue part whose value gives unpass, and
 * an item part whose value gives index and code_url. QueueStateBean and ItemBean each nest their
 * own class named ValueBean, and the two are different types. References outside this class must
 * therefore be qualified, for example PushBean.DataBean.ItemBean.ValueBean. Each level is null
 * until set.
 */
package com.bellator.haowawang.data.queue;

import com.bellator.haowawang.data.BaseBean;

/**
 * 取号的返回：新号码和二维码地址，以及该分类前面等待的数量。
 */
public class PushBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private QueueStateBean queue;
        private ItemBean item;

        public QueueStateBean getQueue() {
            return queue;
        }

        public void setQueue(QueueStateBean queue) {
            this.queue = queue;
        }

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public static class QueueStateBean {
            private ValueBean value;

            public ValueBean getValue() {
                return value;
            }

            public void setValue(ValueBean value) {
                this.value = value;
            }

            public static class ValueBean {
                /**
                 * An int that reads 0 when absent, so a missing value looks the same as a count of
                 * zero.
                 */
                private int unpass;

                public int getUnpass() {
                    return unpass;
                }

                public void setUnpass(int unpass) {
                    this.unpass = unpass;
                }
            }
        }

        public static class ItemBean {
            private ValueBean value;

            public ValueBean getValue() {
                return value;
            }

            public void setValue(ValueBean value) {
                this.value = value;
            }

            public static class ValueBean {
                /**
                 * index is a String, so the number is kept exactly as stored, including any
                 * leading zeros.
                 */
                private String index;
                /**
                 * code_url is kept as a raw String; nothing here checks or encodes it, and it is
                 * null when not set.
                 */
                private String code_url;

                public String getIndex() {
                    return index;
                }

                public void setIndex(String index) {
                    this.index = index;
                }

                public String getCode_url() {
                    return code_url;
                }

                public void setCode_url(String code_url) {
                    this.code_url = code_url;
                }
            }
        }
    }
}
