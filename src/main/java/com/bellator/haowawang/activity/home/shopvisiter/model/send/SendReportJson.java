/*
 * Request body for submitting a report: position as latitude and longitude strings, a remark,
 * address text, a joined string of recipient ids and a content object naming the template and its
 * filled-in steps. Each step sends its template step id, any entered text and the list of uploaded
 * media addresses. Nothing is built or validated here; callers fill every field.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model.send;

import com.bellator.haowawang.data.JsonBean;

import java.util.List;

/**
 * 提交巡店报告
 */
public class SendReportJson extends JsonBean {

    /**
     * Coordinates are strings, so the caller chooses the number format; for example,
     * String.valueOf(31.23) gives "31.23".
     */
    private String latitude;
    private String longitude;
    private String remark;
    private String detail_address;
    /**
     * Example: recipients with ids "3" and "7" are sent as "3|7", and a single recipient is sent
     * with no separator.
     */
    private String accept_user;//接收人id，以 | 分隔
    private ContentBean content;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public String getAccept_user() {
        return accept_user;
    }

    public void setAccept_user(String accept_user) {
        this.accept_user = accept_user;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {

        /**
         * Identifies the template whose steps are listed in tpl_step; each step_id there points at
         * one of that template's steps.
         */
        private String tpl_id;
        private List<TplStep> tpl_step;

        public String getTpl_id() {
            return tpl_id;
        }

        public void setTpl_id(String tpl_id) {
            this.tpl_id = tpl_id;
        }

        public List<TplStep> getTpl_step() {
            return tpl_step;
        }

        public void setTpl_step(List<TplStep> tpl_step) {
            this.tpl_step = tpl_step;
        }

        public static class TplStep {

            private String step_id;
            private String text;
            /**
             * These are uploaded addresses, such as the src an UploadBean returns, not the local
             * paths kept in MediaData.url.
             */
            private List<String> recource_url;//步骤上传的图片/视频地址

            public String getStep_id() {
                return step_id;
            }

            public void setStep_id(String step_id) {
                this.step_id = step_id;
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
}
