/*
 * Shows and edits the settings of one IM group whose ID arrives as the "identify" intent extra. On
 * creation it reads the user's membership and role from the GroupInfo cache. It then asks the IM
 * SDK for the member list and the group details. Member IDs come back to onSuccess and are turned
 * into profiles that fill the grid. Details come back to showGroupInfo, which fills the header,
 * restores the switches and decides which owner-only controls appear. Most edits end by calling
 * resetGroupData and fetching members again, and a GroupEvent join notice does the same while this
 * activity is registered as an observer.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.setting.BusinessCardActivity;
import com.bellator.haowawang.activity.home.shopvisiter.model.UploadBean;
import com.bellator.haowawang.imsdk.adapter.GroupMemberAdapter;
import com.bellator.haowawang.imsdk.event.GroupEvent;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.imsdk.model.GroupInfo;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.presenter.GroupInfoPresenter;
import com.bellator.haowawang.imsdk.presenter.GroupManagerPresenter;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.imsdk.util.FileUtil;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.imsdk.viewfeatures.GroupInfoView;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;
import com.bellator.haowawang.view.CustomGridView;
import com.bellator.haowawang.view.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 群信息界面
 */
public class GroupChatSetActivity extends BaseActivity implements View.OnClickListener, GroupInfoView, TIMValueCallBack<List<TIMGroupMemberInfo>>, Observer {

    private static final String TAG = "GroupChatSet";
    private CustomGridView friend_gv;
    private RelativeLayout group_name_rl, group_vcode_rl, empty_chat_rl;
    private TextView group_name,group_notice, btnDel, group_number;
    /**
     * Profiles of the current members. onSuccess changes this list in place, and the grid click
     * handler, modifyOwner and the leave button read it.
     */
    ArrayList<TIMUserProfile> memberList = new ArrayList<>();
    private GroupMemberAdapter groupMemberAdapter;

    private SwitchButton message_notice_set,chat_top_set;
    /**
     * Conversation IDs pinned to the top. The whole list is written to preferences under
     * "message_top" each time the pin switch changes.
     */
    private ArrayList<String> topList = new ArrayList<>();

    private CircleImageView group_avatar;

    private GroupInfoPresenter groupInfoPresenter;

    private CircleImageView avatar_edit;
    /**
     * Latest group detail from showGroupInfo. It stays null until the first reply, which is why
     * onClick refuses to act before then.
     */
    private TIMGroupDetailInfo info;
    /**
     * ID of the member whose role is Owner in the last member list received. modifyOwner uses it
     * to pick a different member.
     */
    private String PublicGroupOwnerId;

    /**
     * This flag and isGroupOwner are read once from the GroupInfo cache in initData and are not
     * updated after ownership changes made on this screen.
     */
    private boolean isInGroup;
    private boolean isGroupOwner;
    private String identify;

    private LinearLayout group_mem_ll;

    //加群是否需要审批（仅公开群圈主可设置）
    private LinearLayout join_verify_ll;
    private SwitchButton join_verify_bt;
    //正在用群资料回填开关状态时为true，此时开关监听不提交修改
    private boolean isShowingGroupInfo;

    /**
     * Request codes passed to child screens and matched in onActivityResult, so each value must
     * stay distinct.
     */
    private final int REQ_CHANGE_NAME = 100;
    private final int REQ_CHANGE_INTRO = 200;
    private final int REQ_ADD_MEMBER = 300;
    private final int REQ_DEL_MEMBER = 400;
    private final int REQ_CHANGE_AVATAR = 500;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound first because initData attaches the adapter and listeners to them.
        initView();
        initData();

        //register observer
        GroupEvent.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the GroupEvent singleton from keeping a reference to this activity
        // and calling update on it after it is destroyed.
        GroupEvent.getInstance().deleteObserver(this);
    }

    private void initData() {
        identify = getIntent().getStringExtra("identify");
        isInGroup = GroupInfo.getInstance().isInGroup(identify);
        TIMGroupMemberRoleType role = GroupInfo.getInstance().getRole(identify);
        // Only the Owner role counts here; every other role is treated as a plain member.
        isGroupOwner = TIMGroupMemberRoleType.Owner.equals(role);
        // The call is asynchronous. The result arrives in this activity's onSuccess or onError,
        // possibly after the group details.
        TIMGroupManagerExt.getInstance().getGroupMembers(identify, this);

        //获取群信息，并更新
        resetGroupData();

        //获取消息置顶的Identifier，并根据当前Identifier的选中状态确定按钮的状态
        ArrayList<String> list = (ArrayList<String>) PreferenceUtils.readObject(this, "message_top", null);
        // The pin switch is checked if any stored ID equals this group's ID.
        if (list != null) {
            topList.addAll(list);
            for (String tempIdentify: topList) {
                if (tempIdentify.equals(identify)) {
                    chat_top_set.setChecked(true);
                }
            }
        }

        groupMemberAdapter = new GroupMemberAdapter(this, memberList, isGroupOwner);
        friend_gv.setAdapter(groupMemberAdapter);
        friend_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> selected = new ArrayList<String>();
                // Maps a tile position to an action. With more than four members, position 4
                // invites and position 5 removes. With n members where n is at most 4, position n
                // invites and n+1 removes. For example, with 3 members, positions 0–2 open
                // profiles, 3 invites and 4 removes. With 7 members, only positions 0–3 open
                // profiles. Any other position indexes memberList directly.
                if ((position == 4 && memberList.size() > 4) || (position == memberList.size() && memberList.size() <= 4)) {
                    // All current member IDs go to the chooser as the already-selected set.
                    for (TIMUserProfile profile : memberList) {
                        selected.add(profile.getIdentifier());
                    }
                    //群组邀请成员
                    ChooseFriendActivity.toChooseFriendActivity(GroupChatSetActivity.this, selected,
                            REQ_ADD_MEMBER, false, false);
                    //删减群成员
                } else if ((position == 5 && memberList.size() > 4) || (position == memberList.size() + 1 && memberList.size() <= 4)) {
                    ChooseMemberActivity.toChooseMemberActivity(GroupChatSetActivity.this, identify, REQ_DEL_MEMBER);
                    // 查看群成员资料
                } else {
                    FriendProfileActivity.toFriendProfileActivity(GroupChatSetActivity.this,
                            memberList.get(position).getIdentifier());
                }
            }
        });

        message_notice_set.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Skips the server call when showGroupInfo is restoring the saved option rather
                // than the user toggling it.
                if (isShowingGroupInfo) {
                    return;
                }
                TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(identify, IMUserInfo.getInstance().getId());
                // Checked means muted: messages are still received but without a notification.
                param.setReceiveMessageOpt(isChecked ? TIMGroupReceiveMessageOpt.ReceiveNotNotify :
                        TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                // No callback is given, so a failed change is neither reported nor reverted on the
                // switch.
                TIMGroupManagerExt.getInstance().modifyMemberInfo(param, null);
            }
        });

        chat_top_set.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Pinning is stored only in local preferences and is never sent to the IM server.
                if (isChecked) {
                    topList.add(identify);
                } else {
                    topList.remove(identify);
                }
                PreferenceUtils.saveObject(GroupChatSetActivity.this, topList, "message_top");
            }
        });

        join_verify_bt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isShowingGroupInfo) {
                    return;
                }
                // Checked requires approval to join; unchecked lets anyone join.
                GroupManagerPresenter.joinGroupVerify(isChecked ? TIMGroupAddOpt.TIM_GROUP_ADD_AUTH : TIMGroupAddOpt.TIM_GROUP_ADD_ANY, identify, null);
            }
        });
    }

    private void initView() {
        TemplateTitle contact_antionbar = findViewById(R.id.contact_antionbar);
        contact_antionbar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always reopens this group's chat and then closes the settings, instead of
                // simply returning to the previous screen.
                ChatActivity.navToChat(GroupChatSetActivity.this, identify, TIMConversationType.Group, null);
                finish();
            }
        });
        friend_gv = findViewById(R.id.friend_gv);
        group_name_rl = findViewById(R.id.group_name_rl);
        group_name = findViewById(R.id.group_name);
        group_vcode_rl = findViewById(R.id.group_vcode_rl);
        group_notice = findViewById(R.id.group_notice);
        message_notice_set = findViewById(R.id.message_notice_set);
        chat_top_set = findViewById(R.id.chat_top_set);
        empty_chat_rl = findViewById(R.id.empty_chat_rl);
        btnDel = findViewById(R.id.btnDel);
        group_number = findViewById(R.id.group_number);
        group_avatar = findViewById(R.id.group_avatar);
        avatar_edit = findViewById(R.id.avatar_edit);
        group_mem_ll = findViewById(R.id.group_mem_ll);
        join_verify_ll = findViewById(R.id.join_verify_ll);
        join_verify_bt = findViewById(R.id.join_verify_bt);

        // The member grid has its own item listener, while these rows and the avatar all share
        // onClick below.
        group_name_rl.setOnClickListener(this);
        group_vcode_rl.setOnClickListener(this);
        empty_chat_rl.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        group_avatar.setOnClickListener(this);
        group_mem_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every action below reads fields of info, so nothing is done until the details have
        // loaded.
        if (info == null) {
            ToastUtil.showToast(mContext,"未获取到群信息");
            return;
        }
        switch (v.getId()) {
            case R.id.group_avatar:
                // The drawing cache must be on for getDrawingCache to return the avatar bitmap.
                // The bitmap is saved to a file whose path goes to ChooseAvatarActivity, and the
                // cache is switched off again afterwards.
                group_avatar.setDrawingCacheEnabled(true);
                String filePath = FileUtil.createFile(group_avatar.getDrawingCache(), "group_url");
                startActivityForResult(new Intent(this, ChooseAvatarActivity.class)
                                .putExtra("group_name", info.getGroupName())
                                .putExtra("group_url", filePath)
                                .putExtra("group_id", info.getGroupId())
                                .putExtra("group_num", "" + info.getMemberNum())
                        , REQ_CHANGE_AVATAR);
                group_avatar.setDrawingCacheEnabled(false);
                break;
            case R.id.group_name_rl:
                String groupName = info.getGroupName();
                // An empty default ensures the editor never receives null.
                if (StringUtils.isEmpty(groupName)) {
                    groupName = "";
                }
                EditActivity.navToEdit(this, getString(R.string.chat_setting_change_group_name),
                        groupName, REQ_CHANGE_NAME,new EditActivity.EditInterface() {
                    @Override
                    public void onEdit(String text, TIMCallBack callBack) {
                        // The editor calls this with the typed text and its own callback, so it
                        // handles the rename result itself. The label here changes only from the
                        // "result" extra when the editor returns RESULT_OK.
                        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(identify);
                        param.setGroupName(text);
                        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, callBack);
                    }
                }, 20);
                break;
            case R.id.group_mem_ll:
                startActivity(new Intent(this, GroupMemberListActivity.class)
                        .putExtra("identify", identify));
                break;
            case R.id.group_vcode_rl:
                BusinessCardActivity.toBusinessCardActivity(mContext, info.getGroupName(), info.getGroupId(),
                        info.getFaceUrl(), "" + info.getMemberNum(), "group");
                break;
            case R.id.empty_chat_rl:
                CustomDialogUtils.showLoadingDialog(mContext, null);
                // Shows a loading dialog, then asks OtherMessageEvent to clear this group's
                // conversation.
                OtherMessageEvent.getInstance().clearAllMessage(identify);
                break;
            case R.id.btnDel:
                String groupType = info.getGroupType();
                // Private groups, and any user who is not the owner, simply leave.
                if ("Private".equals(groupType) || !isGroupOwner) {
                    exitGroup();
                    return;
                }
                //圈主：还有其他成员时转让圈主后退群，否则解散群
                if (memberList.size() > 1) {
                    modifyOwner();
                } else {
                    dismissGroup();
                }
                break;
        }
    }

    private void dismissGroup() {
        // Failure is only logged, and the screen stays open.
        GroupManagerPresenter.dismissGroup(identify, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.i(TAG, "onError code" + code + " msg " + desc);
            }

            @Override
            public void onSuccess() {
                Toast.makeText(GroupChatSetActivity.this, getString(R.string.chat_setting_dismiss_succ), Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller that the user is no longer in the group.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void modifyOwner() {
        String nextOwner = "";
        // Keeps the last member whose ID differs from the owner's. With members [owner, A, B],
        // ownership goes to B. If no such member exists, nextOwner stays empty and no request is
        // sent.
        for (TIMUserProfile profile : memberList) {
            if (!this.PublicGroupOwnerId.equals(profile.getIdentifier())) {
                nextOwner = profile.getIdentifier();
            }
        }
        if (!StringUtils.isEmpty(nextOwner)) {
            GroupManagerPresenter.modifyOwner(identify, nextOwner, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.i(TAG, "onError code" + code + " msg " + desc);
                }

                @Override
                public void onSuccess() {
                    // The owner leaves only after the transfer succeeds, so the group always keeps
                    // an owner.
                    exitGroup();
                }
            });
        }
    }


    private void exitGroup() {
        GroupManagerPresenter.quitGroup(identify, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.i(TAG, "onError code" + code + " msg " + desc);
            }

            @Override
            public void onSuccess() {
                Toast.makeText(GroupChatSetActivity.this, getString(R.string.chat_setting_quit_succ), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 查询群资料回调，多种类型群拥有不同的属性
     * @param groupInfos
     */
    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> groupInfos) {
        // Closes any loading dialog left open by an avatar upload or a chat clear.
        CustomDialogUtils.dismissLoadingDialog();

        // Only the first entry is read because the presenter was built with this single group ID.
        info = groupInfos.get(0);
        group_name.setText(info.getGroupName());
        group_notice.setText(info.getGroupNotification());
        // For example, 12 members show as "12人".
        group_number.setText(info.getMemberNum() + "人");
        String faceUrl = info.getFaceUrl();
        ImageLoaderUtil.disPlay(faceUrl, group_avatar,
                R.drawable.haowawang_logo, null);
        // Raised so the setChecked calls below do not send the restored values back to the server.
        isShowingGroupInfo = true;
        //读取群资料中的消息接收选项
        switch (GroupInfo.getInstance().getMessageOpt(identify)) {
            // Muted and not-received both appear as a checked switch.
            case NotReceive:
            case ReceiveNotNotify:
                message_notice_set.setChecked(true);
                break;
            case ReceiveAndNotify:
                message_notice_set.setChecked(false);
                break;
        }
        //仅公开群的圈主读取加群处理方式
        if (info != null && info.getGroupType().equals("Public") && isGroupOwner) {
            switch (info.getGroupAddOpt()) {
                case TIM_GROUP_ADD_AUTH:
                case TIM_GROUP_ADD_FORBID:
                    join_verify_bt.setChecked(true);
                    break;
                case TIM_GROUP_ADD_ANY:
                    join_verify_bt.setChecked(false);
                    break;
            }
        }
        // Cleared after restoring so that later user toggles are submitted again.
        isShowingGroupInfo = false;
        refreshOwnerView();
    }

    /**
     * 圈主是否允许针对圈成员进行的针对操作
     */
    private void refreshOwnerView() {
        //仅圈主可改变群组名称和群组头像
        if (isGroupOwner) {
            // initView registered click listeners on these views; the clickable flag set here
            // decides whether taps actually reach onClick.
            group_avatar.setClickable(true);
            group_name_rl.setClickable(true);
            avatar_edit.setVisibility(View.VISIBLE);
            //仅公开群 && 圈主有需要管理圈成员进群审批
            if (info != null && info.getGroupType().equals("Public")) {
                join_verify_ll.setVisibility(View.VISIBLE);
            } else {
                join_verify_ll.setVisibility(View.GONE);
            }
        } else {
            group_avatar.setClickable(false);
            group_name_rl.setClickable(false);
            avatar_edit.setVisibility(View.GONE);
            join_verify_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int code, String desc) {
        // Error side of the getGroupMembers callback; the SDK description is shown as is.
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        // A null list leaves the grid as it was.
        if (timGroupMemberInfos != null) {
            ArrayList<String> idList = new ArrayList<String>();
            for(TIMGroupMemberInfo item : timGroupMemberInfos){
                String user = item.getUser();
                idList.add(user);
                //获取圈主信息
                if (TIMGroupMemberRoleType.Owner.equals(item.getRole())) {
                    PublicGroupOwnerId = user;
                }
            }
            // Profiles for all collected IDs are fetched in one batch. memberList is then cleared,
            // refilled in place and the adapter is told to redraw.
            new FriendshipManagerPresenter(new FriendInfoView() {
                @Override
                public void showUserInfo(List<TIMUserProfile> users) {
                    memberList.clear();
                    memberList.addAll(users);
                    groupMemberAdapter.notifyDataSetChanged();
                }
            }).searchUserInfo(idList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CHANGE_NAME:
                    group_name.setText(data.getStringExtra("result"));
                    break;
                case REQ_CHANGE_INTRO:
                    group_notice.setText(data.getStringExtra("result"));
                    break;
                case REQ_ADD_MEMBER:
                    // The "select" extra carries the user IDs chosen in the friend picker.
                    GroupManagerPresenter.inviteGroup(identify, data.getStringArrayListExtra("select"),
                            new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Toast.makeText(GroupChatSetActivity.this, getString(R.string.chat_setting_invite_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                            //公开群邀请情况无需重刷群资料
                            if (info != null && info.getGroupType().equals("Public")) {
                                Toast.makeText(GroupChatSetActivity.this, getString(R.string.chat_setting_invite_success), Toast.LENGTH_SHORT).show();
                            } else {
                                // Both reloads are needed: the details refresh the member count
                                // and the member fetch refreshes the grid.
                                resetGroupData();
                                TIMGroupManagerExt.getInstance().getGroupMembers(identify, GroupChatSetActivity.this);
                            }
                        }
                    });
                    break;
                case REQ_DEL_MEMBER:
                    // IDs chosen in ChooseMemberActivity are removed in one request.
                    TIMGroupManagerExt.DeleteMemberParam param = new TIMGroupManagerExt.DeleteMemberParam(identify, data.getStringArrayListExtra("select"));
                    TIMGroupManagerExt.getInstance().deleteGroupMember(param,
                            new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Toast.makeText(GroupChatSetActivity.this, getString(R.string.group_member_del_err), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                            Toast.makeText(GroupChatSetActivity.this, getString(R.string.group_member_del_succ), Toast.LENGTH_SHORT).show();
                            resetGroupData();
                            TIMGroupManagerExt.getInstance().getGroupMembers(identify, GroupChatSetActivity.this);
                        }
                    });
                    break;
                case REQ_CHANGE_AVATAR:
                    String filePath = data.getStringExtra("filePath");
                    // The path comes from ChooseAvatarActivity. If the file is missing, a toast is
                    // shown and nothing is uploaded.
                    File file = new File(filePath);
                    if (file.exists()) {
                        uploadFile(file, "1");
                    } else {
                        ToastUtil.showToast(mContext, getString(R.string.title_icon_null));
                    }
                    break;
            }
        }
    }

    /**
     * 上传图片
     *
     * @param file 上传的压缩图片
     * @param flag 上传类型
     */
    private void uploadFile(File file, String flag) {
        // The dialog stays open across the upload, the face URL change and the reload. Whichever
        // step ends the chain closes it: an upload error, missing data, an empty URL, a failed
        // modify, or showGroupInfo after success.
        CustomDialogUtils.showLoadingDialog(mContext, "正在上传,请稍后");
        OkHttpUtilUsage.uploadFile(this, file, flag, "1", new RetrofitListener<UploadBean>() {
            @Override
            public void onSuccess(UploadBean upload) {
                // The upload result is posted to handler before any views or toasts are touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the result flag and the data object must be present before the URL
                        // is used.
                        if (upload.isResult()) {
                            if (upload.getData() != null) {
                                String url = upload.getData().getSrc();
                                handleIdentityUpload(url);
                            } else {
                                ToastUtil.showToast(mContext, R.string.data_null);
                                CustomDialogUtils.dismissLoadingDialog();
                            }
                        } else {
                            CustomDialogUtils.dismissLoadingDialog();
                            ToastUtil.showToast(mContext, upload.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(mContext, description);
                        CustomDialogUtils.dismissLoadingDialog();
                    }
                });

            }

        });
    }

    public void handleIdentityUpload(String url){
        // An empty URL ends the chain without changing the group.
        if (StringUtils.isEmpty(url)) {
            CustomDialogUtils.dismissLoadingDialog();
            return;
        }
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(identify);
        param.setFaceUrl(url);
        // Sets the uploaded URL as the group face on the IM server.
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                CustomDialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess() {
                // Reloading shows the new face, and showGroupInfo then closes the dialog.
                resetGroupData();
            }
        });
    }

    private void resetGroupData() {
        // Created once, so it keeps identify and isInGroup as they were on the first call;
        // initData sets both before calling this.
        if (this.groupInfoPresenter == null) {
            this.groupInfoPresenter = new GroupInfoPresenter(this, Collections.singletonList(this.identify), this.isInGroup);
        }

        // The result arrives in showGroupInfo.
        this.groupInfoPresenter.getGroupDetailInfo();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only JOIN notifications from GroupEvent trigger a reload of details and members; other
        // commands and other observables are ignored.
        if (observable instanceof GroupEvent && data instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            if (GroupEvent.NotifyType.JOIN == cmd.type) {
                //重读群资料
                resetGroupData();
                TIMGroupManagerExt.getInstance().getGroupMembers(identify, this);
            }
        }
    }
}
