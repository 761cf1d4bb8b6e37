/*
 * Shows the members of one IM group, with the owner pinned in a header row and everyone else in an
 * alphabetised list beside a letter index bar. The group id comes from the "identify" extra, and
 * getGroupMembers reports back to this activity's own onSuccess/onError. onSuccess collects member
 * ids and the Owner-role id, then asks FriendshipManagerPresenter for their profiles. The profile
 * callback splits out the owner, builds pinyin-lettered TIMUserProfileDetail entries, sorts them,
 * rebuilds the index bar and refreshes the adapter. Adding members goes through
 * ChooseFriendActivity and GroupManagerPresenter.inviteGroup, after which the member fetch runs
 * again and the whole list is rebuilt.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.imsdk.adapter.GroupMemberListAdapter;
import com.bellator.haowawang.imsdk.model.TIMUserProfileDetail;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.presenter.GroupManagerPresenter;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.imsdk.util.PinyinComparatorUtil;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.util.PingyinUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.SlideBar;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

public class GroupMemberListActivity extends BaseActivity implements View.OnClickListener, TIMValueCallBack<List<TIMGroupMemberInfo>> {
    private StickyListHeadersListView member_list;
    private LinearLayout quick_rl;
    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new data. The owner is kept out of it.
     */
    ArrayList<TIMUserProfileDetail> memberList = new ArrayList<>();
    private GroupMemberListAdapter groupMemberListAdapter;
    private PinyinComparatorUtil pinyinComparator;
    private String identify;
    private View headView;
    private CircleImageView avatar;
    private TextView blue_text_avatar;
    private TextView name;
    private RelativeLayout group_owner_rl;
    /**
     * Starts empty; set from the member with the Owner role, or failing that from the custom role
     * field in the profile callback. It is not cleared between fetches.
     */
    private String ownerId = "";
    /**
     * Owner profile shown in the header row; while it is null, refreshGroupOwnerView hides that
     * row.
     */
    private TIMUserProfile mGroupOwnerInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_member_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        member_list = (StickyListHeadersListView) findViewById(R.id.member_list);
        quick_rl = (LinearLayout) findViewById(R.id.quick_rl);
        TemplateTitle templateTitle=(TemplateTitle)findViewById(R.id.templateTitle);
        // The title's extra action opens the member chooser, and its result comes back under
        // CHOOSE_MEM_CODE.
        templateTitle.setMoreTextContext("添加");
        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Current member ids are passed as the chooser's preselection; the owner is not in
                // memberList, so its id is not among them.
                ArrayList<String> selectIds = new ArrayList<>();
                for (TIMUserProfileDetail bean:memberList){
                    selectIds.add(bean.getTimUserProfile().getIdentifier());
                }
                ChooseFriendActivity.toChooseFriendActivity(GroupMemberListActivity.this, selectIds, CHOOSE_MEM_CODE, false, false);
            }
        });
        // initView runs before initData, so the header is already in the list when the adapter is
        // set.
        initHeadView();
    }

    private void initData() {
        identify = getIntent().getStringExtra("identify");
        // The fetch is asynchronous; the adapter below is created over the still-empty memberList
        // and filled when the callbacks arrive.
        TIMGroupManagerExt.getInstance().getGroupMembers(identify, this);
        groupMemberListAdapter = new GroupMemberListAdapter(this, memberList, false);
        member_list.setAdapter(groupMemberListAdapter);
        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row takes position 0, so members start at position 1; tapping the
                // first member gives position 1 and memberList.get(0).
                FriendProfileActivity.toFriendProfileActivity(GroupMemberListActivity.this,memberList.get(position-1).getTimUserProfile().getIdentifier());
            }
        });
    }

    /**
     * Builds a new SlideBar for the given letters; removeAllViews drops the previous bar, so a
     * reload after an invite does not stack a second one.
     */
    private void initQuickBar(String[] charStr) {
        SlideBar quickIndexBar = new SlideBar(this, charStr);
        quickIndexBar.setChooseStyle(SlideBar.STYLE.NONE);
        quickIndexBar.setTextSize(10);
        quickIndexBar.setChooseColor(0xFF0000FF);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        quickIndexBar.setLayoutParams(params);
        quick_rl.removeAllViews();
        quick_rl.addView(quickIndexBar);
        quickIndexBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean touch, String s) {
                //该字母首次出现的位置
                for (int i = 0; i < member_list.getCount(); i++) {
                    // Positions are scanned from the top and null items are skipped; because
                    // members are sorted by letter, the first match is the start of that letter's
                    // section.
                    TIMUserProfileDetail friendInfo = (TIMUserProfileDetail) member_list.getItemAtPosition(i);
                    if (friendInfo != null) {
                        String firstLetter = friendInfo.getFirstLetter();
                        if (firstLetter.equals(s)) {
                            member_list.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    private void initHeadView() {
        // Inflated once; both the whole header and the owner row route clicks to onClick, which
        // acts only on group_owner_rl.
        headView = View.inflate(this, R.layout.item_group_member_head, null);
        avatar=(CircleImageView) headView.findViewById(R.id.avatar);
        blue_text_avatar=(TextView) headView.findViewById(R.id.blue_text_avatar);
        name=(TextView)headView.findViewById(R.id.name);
        group_owner_rl=(RelativeLayout)headView.findViewById(R.id.group_owner_rl);
        headView.setOnClickListener(this);
        group_owner_rl.setOnClickListener(this);
        member_list.addHeaderView(headView);
    }


    @Override
    public void onError(int i, String s) {
        // The SDK's error text is shown as is; memberList and the view keep their previous
        // contents.
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通过SDK，返回成员列表
     * @param timGroupMemberInfos
     */
    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        //查询群成员详细信息
        if(null!=timGroupMemberInfos){
            // Every member's id is queried, the owner's included, so the owner's profile is
            // available to fill the header.
            final ArrayList<String> memberIds = new ArrayList<>();//存放成员Id，用于查询成员信息
            for(TIMGroupMemberInfo groupMemberInfo : timGroupMemberInfos) {
                String memberId = groupMemberInfo.getUser();//获取成员账号
                memberIds.add(memberId);
                final TIMGroupMemberRoleType role = groupMemberInfo.getRole();
                if (TIMGroupMemberRoleType.Owner.equals(role)) {
                    ownerId = memberId;
                }
            }
           // showUserInfo receives the profiles and performs the whole rebuild; searchUserInfo at
           // the end starts it.
           FriendshipManagerPresenter friendshipManagerPresenter= new FriendshipManagerPresenter(new FriendInfoView() {
                @Override
                public void showUserInfo(List<TIMUserProfile> friendInfos) {
                    // Cleared so that a refetch after an invite replaces the list instead of
                    // appending to it.
                    memberList.clear();
                    ArrayList<String> firstLetterList = new ArrayList<>();
                    for(int i = 0;i<friendInfos.size();i++){
                        TIMUserProfile timUserProfile = friendInfos.get(i);
                        // Fallback owner search, taken only while no Owner role was found, the
                        // account is bound and this group equals the group id held by userinfo. A
                        // profile whose "Tag_Profile_Custom_Role" bytes read "超级管理员" becomes the
                        // owner and is left out of the list; after that ownerId is set, so later
                        // profiles take the else branch and are compared against it.
                        if (StringUtils.isEmpty(ownerId)&&BooleanConfig.isBind(GroupMemberListActivity.this)&&identify.equals(userinfo.getTim_group_id())) {
                            //通过自定义角色字段查找群主
                            byte[] value = timUserProfile.getCustomInfo().get("Tag_Profile_Custom_Role");//获取自定义字段
                            if (value != null) {
                                // The bytes are turned into text with the platform's default
                                // charset.
                                String role = new String(value);
                                if (!StringUtils.isEmpty(role)) {
                                    if ("超级管理员".equals(role)) {
                                        //找到了群主
                                        ownerId = timUserProfile.getIdentifier();
                                        mGroupOwnerInfo = timUserProfile;
                                        continue;
                                    }
                                }
                            }
                        } else {
                            // A profile matching the known owner id feeds the header and is
                            // skipped from the list.
                            if(ownerId.equals(timUserProfile.getIdentifier())){
                                mGroupOwnerInfo = timUserProfile;
                                //如果是群主
                                continue;
                            }
                        }
                        TIMUserProfileDetail profileDetail = new TIMUserProfileDetail();
                        profileDetail.setTimUserProfile(timUserProfile);
                        String nickName = timUserProfile.getNickName();
                        // The pinyin first letter is upper-cased; any result that is not exactly
                        // one ASCII letter, a digit for instance, is grouped under "#".
                        String firstLetter = PingyinUtil.getPinYinFirstLetter(nickName).toUpperCase();
                        if (!firstLetter.matches("[a-zA-Z]")) {//返回如果不是英文，则归类为#
                            firstLetter = "#";
                        }
                        // Each letter is kept once, in order of first appearance, and sorted
                        // afterwards.
                        if (!firstLetterList.contains(firstLetter))
                            firstLetterList.add(firstLetter);
                        profileDetail.setFirstLetter(firstLetter.toUpperCase());
                        memberList.add(profileDetail);
                    }
                    // Called after the loop because the owner profile can appear anywhere in the
                    // results.
                    refreshGroupOwnerView();
                    pinyinComparator = new PinyinComparatorUtil();
                    // One PinyinComparatorUtil instance orders both the letter strings and the
                    // member entries.
                    Collections.sort(firstLetterList, pinyinComparator);
                    initQuickBar(firstLetterList.toArray(new String[firstLetterList.size()]));
                    // Sorting keeps entries with the same letter together, which the index bar's
                    // first-match scroll depends on.
                    Collections.sort(memberList, pinyinComparator);
                    groupMemberListAdapter.notifyDataSetChanged();
                }
            });
            friendshipManagerPresenter.searchUserInfo(memberIds);
        }

    }
    /**
     * With an owner profile, the avatar uses its face URL, with fallback text taken by
     * cutStringFromEnd(…, 2) from the nickname, or from the identifier when the nickname is empty.
     * The name line always shows the nickname.
     */
    private void refreshGroupOwnerView(){
        if (mGroupOwnerInfo == null){
            group_owner_rl.setVisibility(View.GONE);
        }else {
            String mOwnerId=mGroupOwnerInfo.getNickName();
            if (StringUtils.isEmpty(mOwnerId)){
                mOwnerId=mGroupOwnerInfo.getIdentifier();
            }
            AvatarShow.setUserIcon(avatar,blue_text_avatar,mGroupOwnerInfo.getFaceUrl(),StringUtils.cutStringFromEnd(mOwnerId, 2));
            name.setText(mGroupOwnerInfo.getNickName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.group_owner_rl:
                // Opens the owner's profile by ownerId.
                FriendProfileActivity.toFriendProfileActivity(GroupMemberListActivity.this, ownerId);
                break;
        }
    }
    /**
     * Request code that ties the chooser launch to the branch in onActivityResult.
     */
    private final int CHOOSE_MEM_CODE = 300;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled chooser leaves the list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_MEM_CODE:
                    // The chosen ids are invited. On success the members are fetched again, which
                    // re-enters onSuccess and rebuilds the list; on failure only a toast is shown.
                    final ArrayList<String> select = data.getStringArrayListExtra("select");
                    GroupManagerPresenter.inviteGroup(identify, select, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                        @Override
                        public void onError(int code, String msg) {
                            Toast.makeText(GroupMemberListActivity.this, getString(R.string.chat_setting_invite_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberResult> result) {
                            TIMGroupManagerExt.getInstance().getGroupMembers(identify, GroupMemberListActivity.this);
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }
}
