/*
 * Response with data.count, the number of unhandled call messages. getData returns null until set,
 * so read count only after a null check; count itself reads 0 when never set.
 */
package com.bellator.haowawang.data.callcenter;

/**
 * 未处理的呼叫服务消息条数。
 */
public class CallMessageNum {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
