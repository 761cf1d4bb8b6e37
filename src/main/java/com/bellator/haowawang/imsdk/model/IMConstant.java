/*
 * Holds shared string tag keys; existing comments mark two of them as the merchant flag and the
 * user role.
 */
package com.bellator.haowawang.imsdk.model;

public class IMConstant {
    public static final String USER_PROFILE_CUSTOM_MERCHAT = "Tag_Profile_Custom_merchant";//用户是否商家

    public static final String USER_PROFILE_CUSTOM_ROLE = "Tag_Profile_Custom_Role"; //用户角色

    public static final String FRIEND_SHIP_CUSTOM_TOP = "Tag_SNS_Custom_Top";
}
