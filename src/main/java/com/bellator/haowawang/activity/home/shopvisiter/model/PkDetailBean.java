/*
 * Maps a template detail response: data carries the template's name and icon address, the hourly
 * window for submitting, reminder settings, its ordered steps and the users who receive reports.
 * Hours are plain ints, and the reminder switch is a string, so it is compared against "1" rather
 * than read as a boolean. TplStepBean.text is filled in by the client rather than the response.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 巡店模板详情
 */
public class PkDetailBean extends BaseBean {

    /**
     * Stays null unless a parser or caller sets it, so readers check it before going deeper.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Mirrors the response's data object; the field names keep the snake_case keys of the
     * response, which a name-based JSON mapper needs to match them.
     */
    public static class DataBean {

        private String id;
        private String tpl_name;
        private String tpl_icon_tag;//模板图标地址
        /**
         * Example: values 8 and 18 describe a window from 8:00 to 18:00; nothing here checks that
         * start is below end or that both lie within 0 to 23.
         */
        private int tpl_commit_time;//每天开始提交的整点
        private int tpl_commit_end_time;//每天截止提交的整点
        /**
         * Uses the same whole-hour unit as the commit window, but no relation to that window is
         * enforced here.
         */
        private int remind_time;//提醒的整点
        private String is_open_remind;//"1" 开启提醒
        private String remind_content;
        /**
         * Both lists keep the order they were set in and are neither copied nor sorted; either may
         * be null when unset.
         */
        private List<TplStepBean> tpl_step;
        private List<RemindUserBean> remind_user;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTpl_name() {
            return tpl_name;
        }

        public void setTpl_name(String tpl_name) {
            this.tpl_name = tpl_name;
        }

        public String getTpl_icon_tag() {
            return tpl_icon_tag;
        }

        public void setTpl_icon_tag(String tpl_icon_tag) {
            this.tpl_icon_tag = tpl_icon_tag;
        }

        public int getTpl_commit_time() {
            return tpl_commit_time;
        }

        public void setTpl_commit_time(int tpl_commit_time) {
            this.tpl_commit_time = tpl_commit_time;
        }

        public int getTpl_commit_end_time() {
            return tpl_commit_end_time;
        }

        public void setTpl_commit_end_time(int tpl_commit_end_time) {
            this.tpl_commit_end_time = tpl_commit_end_time;
        }

        public int getRemind_time() {
            return remind_time;
        }

        public void setRemind_time(int remind_time) {
            this.remind_time = remind_time;
        }

        public String getIs_open_remind() {
            return is_open_remind;
        }

        public void setIs_open_remind(String is_open_remind) {
            this.is_open_remind = is_open_remind;
        }

        public String getRemind_content() {
            return remind_content;
        }

        public void setRemind_content(String remind_content) {
            this.remind_content = remind_content;
        }

        public List<TplStepBean> getTpl_step() {
            return tpl_step;
        }

        public void setTpl_step(List<TplStepBean> tpl_step) {
            this.tpl_step = tpl_step;
        }

        public List<RemindUserBean> getRemind_user() {
            return remind_user;
        }

        public void setRemind_user(List<RemindUserBean> remind_user) {
            this.remind_user = remind_user;
        }

        /**
         * 模板中的一个步骤
         */
        public static class TplStepBean {

            /**
             * resource_type holds one of the codes noted below and tells which kind of input the
             * step asks for.
             */
            private String id;
            private String step_name;
            private String step_content;
            private String resource_type;//img / video / text
            private String resource_url;
            /**
             * Starts null until the client sets it; nothing ties it to resource_type, so it can
             * also be set on image or video steps.
             */
            private String text;//文本步骤填写的内容，由客户端写入

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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

            public String getResource_type() {
                return resource_type;
            }

            public void setResource_type(String resource_type) {
                this.resource_type = resource_type;
            }

            public String getResource_url() {
                return resource_url;
            }

            public void setResource_url(String resource_url) {
                this.resource_url = resource_url;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * 报告接收人
         */
        public static class RemindUserBean {

            /**
             * Kept as a string; for example, ids "3" and "7" would be written as "3|7" in
             * SendReportJson.accept_user.
             */
            private String user_id;
            private String name;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
