/*
 * Serializable bean for one phone contact: the display name, the phone number, a firstLetter index
 * key and a selection flag for pick lists. The fields stay null or false until their setters are
 * called.
 */
package com.bellator.haowawang.imsdk.model;

import java.io.Serializable;

/**
 * 手机通讯录中的一个联系人（按号码一条），可序列化以便在界面间传递
 */
public class MobileFriendInfo implements Serializable {
    private String mobile_name;
    private String phone;
    private String firstLetter;
    private boolean selected;

    public String getMobile_name() {
        return mobile_name;
    }

    public void setMobile_name(String mobile_name) {
        this.mobile_name = mobile_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
