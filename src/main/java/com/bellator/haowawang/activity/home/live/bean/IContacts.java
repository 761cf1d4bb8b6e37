/*
 * Contract for a contact entry shown in a multi-type list: selection state, id, name, and a type
 * code (merchant, department or staff).
 */
package com.bellator.haowawang.activity.home.live.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface IContacts extends MultiItemEntity {

    int MERCHANT = 2;
    int DEPARTMENT = 3;
    int STAFF = 4;

    boolean isSelected();

    void setSelected(boolean selected);

    String getId();

    String getName();

    int getType();
}
