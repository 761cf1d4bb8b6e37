/*
 * Receives group pendency items, either as a full list or as the latest item together with its
 * unread count.
 */
package com.bellator.haowawang.imsdk.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

public interface GroupManageMessageView {
    void onGetGroupManageLastMessage(TIMGroupPendencyItem msg, long unReadCount);

    void onGetGroupManageMessage(List<TIMGroupPendencyItem> list);
}
