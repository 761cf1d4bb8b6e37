/*
 * Maps one page of the report list response: data holds the report summaries plus a PagingBean for
 * paging state. Each summary carries the sender, merchant and template, a submit time in seconds,
 * an address, a read marker and the step resources, nested as content.tpl_step[].recource_url.
 * Nothing here is computed; the nesting mirrors the response.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.PagingBean;

import java.util.List;

/**
 * 巡店报告列表
 */
public class ReportListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * list and paging are set separately, and either may be null when unset.
         */
        private PagingBean paging;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public static class ListBean {

            private String id;
            private String fromName;//报告人
            private String pingying;//报告人头像文字
            private String merchantName;
            private String tpl_name;
            /**
             * Seconds, not milliseconds: for example, 1500000000 must be multiplied by 1000 before
             * building a java.util.Date, which expects milliseconds.
             */
            private long commit_time;//提交时间（秒）
            private String detail_address;
            /**
             * Only -1 counts as read under that rule; any other value, including the 0 an unset
             * int field holds, means not read.
             */
            private int is_read;//-1 为已读
            /**
             * Each step here maps only recource_url, so a summary carries resource addresses but
             * no step names or text.
             */
            private ContentBean content;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getFromName() {
                return fromName;
            }

            public void setFromName(String fromName) {
                this.fromName = fromName;
            }

            public String getPingying() {
                return pingying;
            }

            public void setPingying(String pingying) {
                this.pingying = pingying;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public String getTpl_name() {
                return tpl_name;
            }

            public void setTpl_name(String tpl_name) {
                this.tpl_name = tpl_name;
            }

            public long getCommit_time() {
                return commit_time;
            }

            public void setCommit_time(long commit_time) {
                this.commit_time = commit_time;
            }

            public String getDetail_address() {
                return detail_address;
            }

            public void setDetail_address(String detail_address) {
                this.detail_address = detail_address;
            }

            public int getIs_read() {
                return is_read;
            }

            public void setIs_read(int is_read) {
                this.is_read = is_read;
            }

            public ContentBean getContent() {
                return content;
            }

            public void setContent(ContentBean content) {
                this.content = content;
            }

            public static class ContentBean {

                private List<TplStepBean> tpl_step;

                public List<TplStepBean> getTpl_step() {
                    return tpl_step;
                }

                public void setTpl_step(List<TplStepBean> tpl_step) {
                    this.tpl_step = tpl_step;
                }

                public static class TplStepBean {

                    private List<String> recource_url;//步骤上传的图片/视频地址

                    public List<String> getRecource_url() {
                        return recource_url;
                    }

                    public void setRecource_url(List<String> recource_url) {
                        this.recource_url = recource_url;
                    }
                }
            }
        }
    }
}
