package com.bellator.haowawang.activity.home.live.model;

import java.io.Serializable;

/**
 * 本地保存的联系人条目（ContactsUtils 以对象序列化存入偏好设置）
 */
public class ContactBean implements Serializable {
}
