/*
 * Mutable Serializable holder for the fields of a template: reminder settings, timing, location,
 * device and token strings, the users to remind, and an ordered list of steps, each with a name,
 * content and a typed resource. Every value is stored as given, with no parsing or checking, so
 * each format is whatever the caller sets.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model.send;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks the whole object graph, so the List objects passed to the setters must
 * themselves be Serializable, along with their elements. No serialVersionUID is declared, so the
 * default one is computed from the class shape, and adding or renaming fields makes earlier
 * serialized copies unreadable.
 */
public class CreateMoBanBean implements Serializable {
    private String tpl_commit_end_time;

    public String getTpl_commit_end_time() {
        return tpl_commit_end_time;
    }

    public void setTpl_commit_end_time(String tpl_commit_end_time) {
        this.tpl_commit_end_time = tpl_commit_end_time;
    }

    public String getTpl_icon_tag() {
        return tpl_icon_tag;
    }

    public void setTpl_icon_tag(String tpl_icon_tag) {
        this.tpl_icon_tag = tpl_icon_tag;
    }

    private String tpl_icon_tag;
    /**
     * Held as a String rather than a boolean, so no value is rejected here.
     */
    private String is_open_remind;    //是否开启提醒
    private String remind_content;
    private String token;
    private String remark;
    private String address;
    private String device_sid;
    private String remind_time;      ////提醒时间
    private String tpl_name;        ////模板名
    private String tpl_commit_time;

    private List<String> remind_user;        ////提醒人
    private List<TplStepBean> tpl_step;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDevice_sid() {
        return device_sid;
    }

    public void setDevice_sid(String device_sid) {
        this.device_sid = device_sid;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public String getTpl_name() {
        return tpl_name;
    }

    public void setTpl_name(String tpl_name) {
        this.tpl_name = tpl_name;
    }

    public String getTpl_commit_time() {
        return tpl_commit_time;
    }

    public void setTpl_commit_time(String tpl_commit_time) {
        this.tpl_commit_time = tpl_commit_time;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this bean.
     */
    public List<String> getRemind_user() {
        return remind_user;
    }

    public void setRemind_user(List<String> remind_user) {
        this.remind_user = remind_user;
    }

    public List<TplStepBean> getTpl_step() {
        return tpl_step;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setTpl_step(List<TplStepBean> tpl_step) {
        this.tpl_step = tpl_step;
    }

    /**
     * Must stay Serializable; otherwise serializing a bean whose tpl_step list has elements throws
     * NotSerializableException.
     */
    public static class TplStepBean implements Serializable {

        private String step_name;
        private String step_content;
        /**
         * resource_type and resource_url are set separately, and nothing here keeps them
         * consistent.
         */
        private String resource_type;
        private String resource_url;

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
    }
}
