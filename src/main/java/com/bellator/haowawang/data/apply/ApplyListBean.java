/*
 * Splits applications into two lists under data, sort and list, both holding ApplyBean. Each
 * ApplyBean joins the application's own description with this merchant's opening record. The
 * description (OpenServer) has an id, display name, type text, alias and cover; the record
 * (COpenServer) has an id and a status. Because both lists use the same ApplyBean type, an item
 * can move between them without conversion.
 */
package com.bellator.haowawang.data.apply;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 应用列表：sort 为“我的应用”，list 为其余可添加的应用。
 */
public class ApplyListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ApplyBean> sort;
        private List<ApplyBean> list;

        public List<ApplyBean> getSort() {
            return sort;
        }

        public void setSort(List<ApplyBean> sort) {
            this.sort = sort;
        }

        public List<ApplyBean> getList() {
            return list;
        }

        public void setList(List<ApplyBean> list) {
            this.list = list;
        }

        /**
         * 一个应用：OpenServer 为应用本身，COpenServer 为本商户的开通记录（status 为 using 表示已开通）。
         */
        public static class ApplyBean {
            private OpenServerBean OpenServer;
            /**
             * Separate from OpenServer and may be null on its own, so read status only after a
             * null check.
             */
            private COpenServerBean COpenServer;

            public OpenServerBean getOpenServer() {
                return OpenServer;
            }

            public void setOpenServer(OpenServerBean OpenServer) {
                this.OpenServer = OpenServer;
            }

            public COpenServerBean getCOpenServer() {
                return COpenServer;
            }

            public void setCOpenServer(COpenServerBean COpenServer) {
                this.COpenServer = COpenServer;
            }

            public static class OpenServerBean {
                /**
                 * Identifies the application itself; COpenServer has its own id for the merchant's
                 * record, so the two ids are not interchangeable.
                 */
                private String id;
                private String name_text;
                /**
                 * The text that ApplyTypeBean groups applications by.
                 */
                private String type_text;
                private String alias;
                private String cover;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName_text() {
                    return name_text;
                }

                public void setName_text(String name_text) {
                    this.name_text = name_text;
                }

                public String getType_text() {
                    return type_text;
                }

                public void setType_text(String type_text) {
                    this.type_text = type_text;
                }

                public String getAlias() {
                    return alias;
                }

                public void setAlias(String alias) {
                    this.alias = alias;
                }

                public String getCover() {
                    return cover;
                }

                public void setCover(String cover) {
                    this.cover = cover;
                }
            }

            public static class COpenServerBean {
                private String id;
                /**
                 * Plain text; the opened state is the exact string using, so compare it with
                 * equals rather than ==.
                 */
                private String status;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }
        }
    }
}
