/*
 * Decides whether the logged-in user may use a feature. A super admin who is not the chain-head
 * admin always may, and a user without role privileges never may. For everyone else, the role list
 * cached in preferences under "role" decides, matching by alias.
 */
package com.bellator.haowawang.util;

import android.content.Context;

import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.login.RolePrivilge;

import java.util.Iterator;
import java.util.List;

public class RolePrivilegeUtil {

    public static boolean hasPrivilege(Context mContext, String FeatureId) {

        //1、a super admin who is not the chain-head admin always has the privilege
        if ((!BooleanConfig.isChainHeadAdmin(mContext) && BooleanConfig.isSuperAdmin(mContext))) {
            return true;
        }
        if (!BooleanConfig.hasRolePrivilige(mContext)) {
            return false;
        }
        //2、read role list info & filter

        RolePrivilge role = (RolePrivilge) PreferenceUtils.readObject(mContext, "role", "");

        if (role != null) {

            RolePrivilge.DataBean data = role.getData();

            if (data != null) {

                List<RolePrivilge.DataBean.ListBean> lists = data.getList();


                // The first entry whose alias equals FeatureId decides, allowing the feature only
                // when its open flag is "1". No match, a null role, null data or an empty list all
                // give false.
                if (!CollectionUtils.isEmpty(lists)) {
                    for (RolePrivilge.DataBean.ListBean bean : lists) {
                        if (FeatureId.equals(bean.getAlias())) {
                            return "1".equals(bean.getOpen());
                        }
                    }
                }

            }
        }
        return false;

    }


}
