/*
 * Callers treat a non-null data as success and pass log_no to the SMS verification step; when data
 * is missing, only the result message from the base bean is available.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.RestBean;

/**
 * 绑卡申请、发送鉴权短信和查上次鉴权的返回，data 中是本次鉴权流水号 log_no
 */
public class BindSubmit extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String log_no;

        public String getLog_no() {
            return log_no;
        }

        public void setLog_no(String log_no) {
            this.log_no = log_no;
        }
    }
}
