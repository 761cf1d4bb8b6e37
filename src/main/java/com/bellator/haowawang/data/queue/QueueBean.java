/*
 * Lists queue categories under data to list; each ListBean holds an id, a name, a people range and
 * a waiting count. The classes only store values: getters return them and setters replace them.
 */
package com.bellator.haowawang.data.queue;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 排队的桌型分类：number_range 为人数范围，unpass 为正在排队（未过号）的数量。
 */
public class QueueBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String id;
            private String name;
            /**
             * number_range stays a String and is never parsed here, so any code that needs the
             * lower and upper bounds has to split it itself.
             */
            private String number_range;
            /**
             * Reads 0 when absent, as does the unpass in PushBean's queue state.
             */
            private int unpass;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNumber_range() {
                return number_range;
            }

            public void setNumber_range(String number_range) {
                this.number_range = number_range;
            }

            public int getUnpass() {
                return unpass;
            }

            public void setUnpass(int unpass) {
                this.unpass = unpass;
            }
        }
    }
}
