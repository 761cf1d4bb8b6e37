// Stand-in for the IM cloud SDK's TIMUserProfile: a user's profile as the logged-in user sees it
// (the remark and friend groups are the viewer's own).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMUserProfile {
    String identifier = "";
    String nickName = "";
    String faceUrl = "";
    String remark = "";
    String selfSignature = "";
    String location = "";
    TIMFriendAllowType allowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;
    final Map<String, byte[]> customInfo = new HashMap<>();
    final List<String> friendGroups = new ArrayList<>();

    TIMUserProfile() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public String getLocation() {
        return location;
    }

    public TIMFriendAllowType getAllowType() {
        return allowType;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public List<String> getFriendGroups() {
        return friendGroups;
    }
}
