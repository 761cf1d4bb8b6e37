/*
 * Plain holder for an edited template: the same thirteen fields as CreateMoBanBean plus tpl_id.
 * Its steps are typed as PkDetailBean.DataBean.TplStepBean, so step objects of that type can be
 * set back without conversion. Unlike CreateMoBanBean, it does not implement Serializable, so it
 * cannot be passed as a Serializable Intent or Bundle extra.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model.send;

import com.bellator.haowawang.activity.home.shopvisiter.model.PkDetailBean;

import java.util.List;

public class ReviseMoBanBean {

    /**
     * The only field CreateMoBanBean lacks; it stays null unless setTpl_id is called.
     */
    private String tpl_id;
    private String tpl_commit_end_time;
    private String tpl_icon_tag;
    /**
     * Kept as a String like the other flags and times, so nothing here checks its value.
     */
    private String is_open_remind;
    private String remind_content;
    private String token;
    private String remark;
    private String address;
    private String device_sid;
    private String remind_time;
    private String tpl_name;
    private String tpl_commit_time;
    /**
     * Both lists are stored and returned by reference, so edits made through a getter change this
     * bean.
     */
    private List<String> remind_user;
    /**
     * Uses a different step type from CreateMoBanBean.TplStepBean, so a step list cannot move
     * between the two beans without converting each element.
     */
    private List<PkDetailBean.DataBean.TplStepBean> tpl_step;

    public String getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(String tpl_id) {
        this.tpl_id = tpl_id;
    }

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

    public List<String> getRemind_user() {
        return remind_user;
    }

    public void setRemind_user(List<String> remind_user) {
        this.remind_user = remind_user;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PkDetailBean.DataBean.TplStepBean> getTpl_step() {
        return tpl_step;
    }

    public void setTpl_step(List<PkDetailBean.DataBean.TplStepBean> tpl_step) {
        this.tpl_step = tpl_step;
    }
}
