/*
 * Receives a list of SDK group detail records to display.
 */
package com.bellator.haowawang.imsdk.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> list);
}
