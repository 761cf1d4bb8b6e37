/*
 * Wraps the IM SDK's group calls. Two instance methods read data asynchronously and pass it to the
 * views given at construction: the newest join request with its unread count goes to the message
 * view, and a looked-up group's details go to the info view. The static methods build any
 * parameter object the SDK needs and pass the caller's callback through, so their results never
 * touch the views. A failed lookup by id shows a toast through the application context instead of
 * calling a view.
 */
package com.bellator.haowawang.imsdk.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.imsdk.viewfeatures.GroupInfoView;
import com.bellator.haowawang.imsdk.viewfeatures.GroupManageMessageView;
import com.bellator.haowawang.imsdk.viewfeatures.GroupManageView;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群管理：加群申请、按 id 查群，以及建群、邀请、退群、解散、转让等操作
 */
public class GroupManagerPresenter {

    private GroupManageMessageView messageView;
    private GroupInfoView infoView;
    private GroupManageView manageView;

    public GroupManagerPresenter(GroupManageMessageView messageView, GroupInfoView infoView, GroupManageView manageView) {
        this.messageView = messageView;
        this.infoView = infoView;
        this.manageView = manageView;
    }

    /**
     * 最近一条加群申请和未读数；没有申请时不回调
     */
    public void getGroupManageLastMessage() {
        // Errors, a null list and an empty list all lead to no view call.
        TIMGroupManagerExt.getInstance().getGroupPendencyList(new TIMValueCallBack<List<TIMGroupPendencyItem>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMGroupPendencyItem> items) {
                if (messageView != null && items != null && items.size() > 0) {
                    // Item 0 is passed as the last message, and the unread count comes from the
                    // SDK when the callback runs; for example, four pending items with one unread
                    // give items.get(0) and 1.
                    messageView.onGetGroupManageLastMessage(items.get(0),
                            TIMGroupManagerExt.getInstance().getGroupPendencyUnreadCount());
                }
            }
        });
    }

    /**
     * 按群 id 查群资料，交给 GroupInfoView；查不到时提示
     */
    public void searchGroupByID(String groupId) {
        // The single id is sent as a one-element list.
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(Collections.singletonList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
                // Every error, whatever its code, shows the same not-found toast.
                ToastUtil.showToast(OrderApplication.getContext(), "未找到该群");
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                if (infoView != null) {
                    infoView.showGroupInfo(infos);
                }
            }
        });
    }

    /**
     * 加群申请标为已读（time 为秒）
     */
    public static void readGroupManageMessage(long time, TIMCallBack callBack) {
        TIMGroupManagerExt.getInstance().reportGroupPendency(time, callBack);
    }

    /**
     * 建群，成员为当前用户和 members；成功时回调群 id
     */
    public static void createGroup(String faceUrl, String name, String type, List<String> members, TIMValueCallBack<String> callBack) {
        // A null members list yields an empty member list rather than an error; ids are copied as
        // given, duplicates included.
        List<TIMGroupMemberInfo> memberInfos = new ArrayList<>();
        if (members != null) {
            for (String member : members) {
                memberInfos.add(new TIMGroupMemberInfo(member));
            }
        }
        // type and name go into the param constructor; faceUrl is passed as given, even when null.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(type, name);
        param.setFaceUrl(faceUrl);
        param.setMembers(memberInfos);
        TIMGroupManager.getInstance().createGroup(param, callBack);
    }

    public static void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, callBack);
    }

    public static void quitGroup(String groupId, TIMCallBack callBack) {
        TIMGroupManager.getInstance().quitGroup(groupId, callBack);
    }

    public static void dismissGroup(String groupId, TIMCallBack callBack) {
        // Dismissing a group maps to the SDK's deleteGroup.
        TIMGroupManager.getInstance().deleteGroup(groupId, callBack);
    }

    public static void modifyOwner(String groupId, String newOwner, TIMCallBack callBack) {
        TIMGroupManagerExt.getInstance().modifyGroupOwner(groupId, newOwner, callBack);
    }

    public static void inviteGroup(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, members, callBack);
    }

    /**
     * 设置加群的处理方式，callBack 可为 null
     */
    public static void joinGroupVerify(TIMGroupAddOpt opt, String groupId, TIMCallBack callBack) {
        // Only the add option is set on the param, so this request carries no other group fields.
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
        param.setAddOption(opt);
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, callBack);
    }
}
