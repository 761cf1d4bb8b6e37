/*
 * Maps the report detail response: sender and merchant, remark, submit time in seconds, address,
 * an average score, the day's business figures, the filled-in steps and a list of comments. Each
 * comment carries its replies in children, one level deep as modeled here, and each step pairs its
 * text with a list of resource addresses. Values keep the types the response uses: scores as
 * doubles, times as longs in seconds, business figures as strings.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 巡店报告详情
 */
public class ReportReadDetail extends BaseBean {

    /**
     * Stays null unless set, so any reader of the nested data checks it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String fromName;
        private String pinying;//报告人头像文字
        private String merchantName;
        private String remark;
        /**
         * The field is a long, so commit_time * 1000 stays in long arithmetic when converting to
         * milliseconds; the same product done in int would overflow for values such as 1500000000.
         */
        private long commit_time;//提交时间（秒）
        private String detail_address;
        /**
         * Stored as given, for example 87.5, with display rounding left to the caller; when unset
         * it reads 0.0, which looks the same as a real zero score.
         */
        private double avgScore;//平均分 0-100
        /**
         * Null when unset, and each of its three figures can be null on its own.
         */
        private YingyeBean yingye;
        private ContentBean content;
        /**
         * Holds top-level comments only; replies sit inside each CommentBean's children, not in
         * this list.
         */
        private List<CommentBean> comment;

        public String getFromName() {
            return fromName;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public String getPinying() {
            return pinying;
        }

        public void setPinying(String pinying) {
            this.pinying = pinying;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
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

        public double getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(double avgScore) {
            this.avgScore = avgScore;
        }

        public YingyeBean getYingye() {
            return yingye;
        }

        public void setYingye(YingyeBean yingye) {
            this.yingye = yingye;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public void setComment(List<CommentBean> comment) {
            this.comment = comment;
        }

        /**
         * 当天营业数据，均为字符串
         */
        public static class YingyeBean {

            /**
             * Kept as the strings that were sent, so summing or comparing needs parsing, for
             * example Double.parseDouble(total_price_sum), which throws NumberFormatException on
             * non-numeric text.
             */
            private String total_price_sum;//营业额
            private String persons_num;//客流量
            private String order_num;//订单数

            public String getTotal_price_sum() {
                return total_price_sum;
            }

            public void setTotal_price_sum(String total_price_sum) {
                this.total_price_sum = total_price_sum;
            }

            public String getPersons_num() {
                return persons_num;
            }

            public void setPersons_num(String persons_num) {
                this.persons_num = persons_num;
            }

            public String getOrder_num() {
                return order_num;
            }

            public void setOrder_num(String order_num) {
                this.order_num = order_num;
            }
        }

        public static class ContentBean {

            /**
             * Steps keep the order they were set in; unlike the list summary, each step here also
             * carries its name, content and text.
             */
            private List<TplStepBean> tpl_step;

            public List<TplStepBean> getTpl_step() {
                return tpl_step;
            }

            public void setTpl_step(List<TplStepBean> tpl_step) {
                this.tpl_step = tpl_step;
            }

            public static class TplStepBean {

                private String step_name;
                private String step_content;
                /**
                 * text and recource_url are independent, so a step can carry either, both or
                 * neither.
                 */
                private String text;
                /**
                 * May be null or empty; both mean the step has no media to show.
                 */
                private List<String> recource_url;

                public String getStep_name() {
                    return step_name;
                }

                public void setStep_name(String step_name) {
                    this.step_name = step_name;
                }

                public String getStep_content() {
                    return step_content;
                }

                public void setStep_content(String step_content) {
                    this.step_content = step_content;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public List<String> getRecource_url() {
                    return recource_url;
                }

                public void setRecource_url(List<String> recource_url) {
                    this.recource_url = recource_url;
                }
            }
        }

        /**
         * One comment on the report; record_id ties it to the report, and id is the value a reply
         * sends as comment_id in ReportSubmit.
         */
        public static class CommentBean {

            private String id;
            private String record_id;
            private String name;
            /**
             * Shares the 0-100 range of avgScore; for example, scores 80 and 90 average to 85, but
             * avgScore is received as a field and nothing here recalculates it.
             */
            private double score;//0-100
            /**
             * Seconds, like commit_time, so multiply by 1000 before building a Date.
             */
            private long created;//时间（秒）
            private String comment_content;
            /**
             * A reply holds only its text, with no id, author or time, so a reply to a reply
             * cannot be addressed from this class.
             */
            private List<ChildrenBean> children;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getRecord_id() {
                return record_id;
            }

            public void setRecord_id(String record_id) {
                this.record_id = record_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public long getCreated() {
                return created;
            }

            public void setCreated(long created) {
                this.created = created;
            }

            public String getComment_content() {
                return comment_content;
            }

            public void setComment_content(String comment_content) {
                this.comment_content = comment_content;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            /**
             * 对评论的回复
             */
            public static class ChildrenBean {

                private String comment_content;

                public String getComment_content() {
                    return comment_content;
                }

                public void setComment_content(String comment_content) {
                    this.comment_content = comment_content;
                }
            }
        }
    }
}
