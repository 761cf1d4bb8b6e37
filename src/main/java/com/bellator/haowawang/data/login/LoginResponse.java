/*
 * Wraps the login reply in the BaseBean envelope with one data record, which points to a
 * TokenDataBean, the BindDataBean from this package, a HxeBean and a ScmRoleBean. Of these nested
 * records only ScmRoleBean implements Serializable, so it alone can be written whole by Java
 * serialization. Every reference is null until set.
 */
package com.bellator.haowawang.data.login;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;

/**
 * 登录返回：token 信息、是否已绑定商户及绑定的商户资料、IM 签名和供应链角色。
 */
public class LoginResponse extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private TokenDataBean token_data;
        /**
         * is_bind is a primitive boolean, so a reply without it reads as false; check it before
         * relying on bind_data, which may be null.
         */
        private boolean is_bind;
        private BindDataBean bind_data;
        private HxeBean hxe;
        private String usersig;
        /**
         * scmRole is camelCase while the other names here are snake_case; keep that spelling
         * exactly.
         */
        private ScmRoleBean scmRole;

        public TokenDataBean getToken_data() {
            return token_data;
        }

        public void setToken_data(TokenDataBean token_data) {
            this.token_data = token_data;
        }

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

        public HxeBean getHxe() {
            return hxe;
        }

        public void setHxe(HxeBean hxe) {
            this.hxe = hxe;
        }

        public String getUsersig() {
            return usersig;
        }

        public void setUsersig(String usersig) {
            this.usersig = usersig;
        }

        public ScmRoleBean getScmRole() {
            return scmRole;
        }

        public void setScmRole(ScmRoleBean scmRole) {
            this.scmRole = scmRole;
        }

        /**
         * expires_in 为 token 有效秒数。
         */
        public static class TokenDataBean {
            private String token;
            private String refresh_code;
            /**
             * No issue time is stored beside expires_in, so a caller working out the expiry must
             * pair it with its own clock reading; for example, a reading plus 7200 seconds is two
             * hours later.
             */
            private int expires_in;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getRefresh_code() {
                return refresh_code;
            }

            public void setRefresh_code(String refresh_code) {
                this.refresh_code = refresh_code;
            }

            public int getExpires_in() {
                return expires_in;
            }

            public void setExpires_in(int expires_in) {
                this.expires_in = expires_in;
            }
        }

        public static class HxeBean {
            /**
             * The only field of HxeBean, a single id string.
             */
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * 供应链角色，存入偏好（supply_info_bean）：是否为合作商、是否为供应商。
         */
        public static class ScmRoleBean implements Serializable {
            /**
             * Both flags are primitive booleans, so a missing value reads as false, including in a
             * serialized copy made before they were set.
             */
            private boolean partner;
            private boolean supplier;

            public boolean isPartner() {
                return partner;
            }

            public void setPartner(boolean partner) {
                this.partner = partner;
            }

            public boolean isSupplier() {
                return supplier;
            }

            public void setSupplier(boolean supplier) {
                this.supplier = supplier;
            }
        }
    }
}
