/*
 * Maps an upload response whose data holds one string, src, the server address of the stored file;
 * data stays null unless set, so callers check it before calling getSrc.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

import com.bellator.haowawang.data.BaseBean;

/**
 * 文件上传的返回
 */
public class UploadBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String src;//文件在服务器上的地址

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }
}
