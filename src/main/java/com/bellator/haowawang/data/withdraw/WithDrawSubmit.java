/*
 * Wraps the reply to a withdrawal request: data carries the created record's id as text, and data
 * or id may each be null when absent.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.RestBean;

/**
 * 提现申请的返回：提现记录 id。
 */
public class WithDrawSubmit extends RestBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
