/*
 * Carries a call response as data to item to value, where value holds the number as a String index
 * and the count as an int call_number. Each level is null until set, so reading the count needs
 * three null checks.
 */
package com.bellator.haowawang.data.queue;

import com.bellator.haowawang.data.BaseBean;

/**
 * 叫号的返回：号码和叫号后的次数。
 */
public class PaiHaoCallBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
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
                private String index;
                /**
                 * An int here that reads 0 when absent, while QueueListBean.ListBean keeps a field
                 * of the same name as a String, so moving the value between them needs a
                 * conversion.
                 */
                private int call_number;

                public String getIndex() {
                    return index;
                }

                public void setIndex(String index) {
                    this.index = index;
                }

                public int getCall_number() {
                    return call_number;
                }

                public void setCall_number(int call_number) {
                    this.call_number = call_number;
                }
            }
        }
    }
}
