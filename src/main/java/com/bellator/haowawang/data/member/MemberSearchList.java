/*
 * Holds the matches of a member search as one list under data. Each entry has an id, sid, name,
 * level name and last_cost, all as Strings. Unlike MemberExpense and MemberMark, this class has no
 * paging field, so the list is all it carries about the result.
 */
package com.bellator.haowawang.data.member;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 会员搜索结果：sid 为会员卡号，last_cost 为最近一次消费金额。
 */
public class MemberSearchList extends BaseBean {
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
             * id and sid are separate fields, so a lookup keyed by one cannot be assumed to work
             * with the other.
             */
            private String id;
            private String sid;
            private String name;
            private String member_level_name;
            /**
             * Text, so an amount such as "12.50" stays a string until parsed. It is null if the
             * key was never set.
             */
            private String last_cost;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMember_level_name() {
                return member_level_name;
            }

            public void setMember_level_name(String member_level_name) {
                this.member_level_name = member_level_name;
            }

            public String getLast_cost() {
                return last_cost;
            }

            public void setLast_cost(String last_cost) {
                this.last_cost = last_cost;
            }
        }
    }
}
