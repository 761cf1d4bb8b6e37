/*
 * Request body that scores a report or replies to a comment, sent as four strings. record_id names
 * the report and comment_id tells the two cases apart; score is a number written as text, for
 * example "85", and comment_content carries the text in either case.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model.send;

import com.bellator.haowawang.data.JsonBean;

/**
 * 对报告评分或回复评论
 */
public class ReportSubmit extends JsonBean {

    private String record_id;
    private String comment_id;//回复评论时为被回复的评论id，评分时为空
    private String score;//0-100
    private String comment_content;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }
}
