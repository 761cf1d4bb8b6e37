/*
 * Holds the current user's binding state: a flag, the bound data and a supply-chain role. The role
 * reuses the nested type from LoginResponse, so changing that type changes this reply too.
 */
package com.bellator.haowawang.data.merchant;

import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.login.BindDataBean;
import com.bellator.haowawang.data.login.LoginResponse;

/**
 * 当前用户的绑定信息和供应链角色。
 */
public class UserBaseInfo extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A primitive boolean, so a missing value reads as false. Nothing here keeps this flag in
         * step with whether bind_data is null.
         */
        private boolean is_bind;
        private BindDataBean bind_data;
        private LoginResponse.DataBean.ScmRoleBean scmRole;

        /**
         * The getter is named isIs_bind because the field is is_bind and boolean getters take an
         * is prefix.
         */
        public boolean isIs_bind() {
            return is_bind;
        }

        public void setIs_bind(boolean is_bind) {
            this.is_bind = is_bind;
        }

        public BindDataBean getBind_data() {
            return bind_data;
        }

        public void setBind_data(BindDataBean bind_data) {
            this.bind_data = bind_data;
        }

        public LoginResponse.DataBean.ScmRoleBean getScmRole() {
            return scmRole;
        }

        public void setScmRole(LoginResponse.DataBean.ScmRoleBean scmRole) {
            this.scmRole = scmRole;
        }
    }
}
