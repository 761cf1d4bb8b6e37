/*
 * Wraps the reply to binding a staff member. Its only payload is a BindDataBean under
 * data.bind_data, the same type UserBaseInfo carries, so code that reads bind data can serve both
 * replies.
 */
package com.bellator.haowawang.data.merchant;

import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.login.BindDataBean;

/**
 * 绑定员工成功的返回。
 */
public class BindResponse extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private BindDataBean bind_data;

        public BindDataBean getBind_data() {
            return bind_data;
        }

        public void setBind_data(BindDataBean bind_data) {
            this.bind_data = bind_data;
        }
    }
}
