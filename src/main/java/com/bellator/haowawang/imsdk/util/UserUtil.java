/*
 * Fetches one instant-messaging user's profile and fills avatar, name and role views.
 * getUserInfoById queries TIMFriendshipManager asynchronously and returns the avatar URL, display
 * name, role and merchant id through UserInfoCallback. Each RelateToTag setter writes only while
 * the view's tag still matches the given tag, so a late result for a view rebound to another user
 * is dropped.
 */
package com.bellator.haowawang.imsdk.util;

import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.weight.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserUtil {

    /**
     * A null callback makes the call a no-op because nothing could receive the result. An empty id
     * reports code -1 without querying.
     */
    public static void getUserInfoById(String id, final UserInfoCallback callback) {
        if (callback == null) {
            return;
        }

        if (StringUtils.isEmpty(id)) {
            callback.onError(-1, "IM ID is empty");
            return;
        }

        List<String> users = new ArrayList<>();
        users.add(id);
        // The SDK takes a list, so the single id is wrapped in one; only the first returned
        // profile is used.
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (timUserProfiles != null && timUserProfiles.size() > 0) {
                    TIMUserProfile profile = timUserProfiles.get(0);
                    String userName = profile.getNickName();
                    if (StringUtils.isEmpty(userName)) {
                        // An empty nickname falls back to the account identifier.
                        userName = profile.getIdentifier();
                    }

                    //根据 key 读取自定义字段值
                    Map<String, byte[]> infoMap = profile.getCustomInfo();
                    byte[] roleData = infoMap.get("Tag_Profile_Custom_Role");
                    byte[] merchantIdData = infoMap.get("Tag_Profile_Custom_merchant");
                    String role = null;
                    String merchantId = null;
                    // Absent custom fields stay null. Present ones are decoded with the platform
                    // default charset by new String(byte[]).
                    if (roleData != null) {
                        role = new String(roleData);
                    }
                    if (merchantIdData != null) {
                        merchantId = new String(merchantIdData);
                    }
                    callback.onSuccess(profile, profile.getFaceUrl(), userName, role, merchantId);
                } else {
                    // This calls the anonymous callback's own onError, which forwards code -2 and
                    // the message to the caller's callback.
                    onError(-2, "未获取到用户信息");
                }
            }
        });
    }

    /**
     * The tag check passes on the same reference or an equal value. tag must be non-null unless it
     * is the very object stored as the view's tag. With no avatar URL, the view shows text from
     * StringUtils.cutStringFromEnd(userName, 2) instead of an image.
     */
    public static void setAvatarRelateToTag(AvatarImageView tv_avatar, String avatarUrl, String userName, String tag) {
        if (tv_avatar != null && (tag == tv_avatar.getTag() || tag.equals(tv_avatar.getTag())))
            if (StringUtils.isEmpty(avatarUrl)) {
                tv_avatar.setText(StringUtils.cutStringFromEnd(userName, 2));
            } else {
                ImageLoaderUtil.disPlay(avatarUrl, tv_avatar);
            }
    }

    /**
     * Makes the same image-or-text choice as setAvatarRelateToTag, but with no tag check.
     */
    public static void setAvatar(AvatarImageView tv_avatar, String avatarUrl, String userName) {
        if (tv_avatar != null) {
            if (StringUtils.isEmpty(avatarUrl)) {
                tv_avatar.setText(StringUtils.cutStringFromEnd(userName, 2));
            } else {
                ImageLoaderUtil.disPlay(avatarUrl, tv_avatar);
            }
        }
    }

    public static void setNameRelateToTag(TextView tv_name, String userName, String tag) {
        if (tv_name != null && (tag == tv_name.getTag() || tag.equals(tv_name.getTag())))
            tv_name.setText(userName);
    }

    public static void setName(TextView tv_name, String userName) {
        if (tv_name != null)
            tv_name.setText(userName);
    }

    public static void setRoleRelateToTag(TextView tv_role, String role, String tag) {
        if (tv_role != null && (tag == tv_role.getTag() || tag.equals(tv_role.getTag())))
            tv_role.setText(role);
    }

    /**
     * role is the only format argument, so "Role: %s" with "admin" gives "Role: admin", and a null
     * role prints "null".
     */
    public static void setRoleRelateToTag(TextView tv_role, String rolePattern, String role, String tag) {
        if (tv_role != null && (tag == tv_role.getTag() || tag.equals(tv_role.getTag())))
            tv_role.setText(String.format(rolePattern, role));
    }

    public static void setRole(TextView tv_role, String rolePattern, String role) {
        if (tv_role != null)
            tv_role.setText(String.format(rolePattern, role));
    }

    /**
     * Reads the same custom role field as getUserInfoById. A null profile or a missing field
     * returns null.
     */
    public static String getRoleByProfile(TIMUserProfile profile) {
        String role = null;
        if (profile != null) {
            Map<String, byte[]> infoMap = profile.getCustomInfo();
            byte[] roleData = infoMap.get("Tag_Profile_Custom_Role");
            if (roleData != null) {
                role = new String(roleData);
            }
        }
        return role;
    }

    /**
     * onSuccess gets null role or merchantId when the profile lacks those fields. onError gets -1
     * for an empty id, -2 when no profile comes back, or otherwise the SDK's own code.
     */
    public interface UserInfoCallback {
        void onSuccess(TIMUserProfile profile, String avatarUrl, String userName, String role, String merchantId);

        void onError(int i, String msg);
    }
}
