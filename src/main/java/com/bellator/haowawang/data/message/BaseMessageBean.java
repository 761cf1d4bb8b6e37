/*
 * Stores the three fields that messages share, with plain accessors and no validation.
 */
package com.bellator.haowawang.data.message;

/**
 * 页面⚫名称：消息服务
 * 类描述：消息内容的封装基类
 */
public class BaseMessageBean {

    //不同功能的指令名称
    private String action;

    // push_no：这个推送消息的唯一编号
    private String push_no;

    //消息时间戳
    private long created;


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPush_no() {
        return push_no;
    }

    public void setPush_no(String push_no) {
        this.push_no = push_no;
    }

    /**
     * Backed by a primitive long, so it reads 0 rather than null when never set.
     */
    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
