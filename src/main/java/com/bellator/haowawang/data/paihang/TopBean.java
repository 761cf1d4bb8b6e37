/*
 * Carries a ranking response: data holds a list of ListBean entries, each with a rank, a display
 * name, an avatar string and a number. The beans only store and return values, and the list keeps
 * whatever order it was set in.
 */
package com.bellator.haowawang.data.paihang;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 排行榜：rank 为名次（-1 表示未上榜），number 为份数。
 */
public class TopBean extends BaseBean {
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
            /**
             * An int, so an entry built without a rank reads 0, not -1; only a value set
             * explicitly marks the unranked case.
             */
            private int rank;
            private String name;
            /**
             * Kept as a raw String; nothing here checks or loads it, and it is null when never
             * set.
             */
            private String avatar;
            private int number;

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }
    }
}
