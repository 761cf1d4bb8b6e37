/*
 * Loads details for a fixed list of group ids and hands them to a GroupInfoView. The ids are
 * stored at construction and reused by every getGroupDetailInfo call. SDK errors are dropped, so
 * the view is called only on success.
 */
package com.bellator.haowawang.imsdk.presenter;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.bellator.haowawang.imsdk.viewfeatures.GroupInfoView;

import java.util.List;

/**
 * 读取一批群的资料交给 GroupInfoView
 */
public class GroupInfoPresenter {

    private GroupInfoView view;
    private List<String> groupIds;

    /**
     * view must be non-null, since the success callback calls it without a check.
     */
    public GroupInfoPresenter(GroupInfoView view, List<String> groupIds, boolean isInGroup) {
        this.view = view;
        this.groupIds = groupIds;
    }

    /**
     * 群内成员和群外的人（isInGroup）都由同一查询读到群资料
     */
    public void getGroupDetailInfo() {
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                view.showGroupInfo(infos);
            }
        });
    }
}
