/*
 * validate is a primitive boolean, so a reply without the key reads as false, the same as an
 * unverified phone; data itself is null when absent.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.RestBean;

/**
 * 商户负责人手机是否已验证
 */
public class PhoneIsValid extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private boolean validate;

        public boolean isValidate() {
            return validate;
        }

        public void setValidate(boolean validate) {
            this.validate = validate;
        }
    }
}
