/*
 * Lets the user pick group members to mention and hands the choice back to the calling screen as a
 * result. initData requests the member list of the group named by the "identify" extra, with this
 * activity as the callback. onSuccess collects the ids, notes the owner and asks
 * FriendshipManagerPresenter for the profiles. showUserInfo then fills memberList without the
 * current user or the owner, sorts it and builds the letter quick bar. A plain tap sends back one
 * member at once, while multi-choose mode collects picks in selectList until confirm is pressed,
 * and the "all" row sends back one entry with id "-1". Each of these paths ends in
 * setIntentResult, which sets RESULT_OK and closes the screen.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.imsdk.adapter.GroupMemberListAdapter;
import com.bellator.haowawang.imsdk.model.GroupAtInfo;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.model.TIMUserProfileDetail;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.imsdk.util.PinyinComparatorUtil;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.util.PingyinUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.SlideBar;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Description : 群成员
 */
public class GroupMemberAtActivity extends BaseActivity implements View.OnClickListener, TIMValueCallBack<List<TIMGroupMemberInfo>> {
    private RelativeLayout hole_panel;
    private StickyListHeadersListView member_list;
    private LinearLayout quick_rl;
    private PinyinComparatorUtil pinyinComparator;
    private View headView;
    private CircleImageView avatar;
    private TextView blue_text_avatar;
    private TextView name_tv;

    private GroupMemberListAdapter groupMemberListAdapter;

    /**
     * Holds the members shown below the header, without the current user and the owner. This same
     * instance is given to the adapter in initData, so it is cleared and refilled in place rather
     * than reassigned.
     */
    ArrayList<TIMUserProfileDetail> memberList = new ArrayList<>();
    /**
     * Holds the picks made in multi-choose mode, one GroupAtInfo per member. Confirming returns
     * this list as it stands.
     */
    ArrayList<GroupAtInfo> selectList = new ArrayList<>();

    private TextView all_member_num;
    private ImageView chooseTag;
    private LinearLayout all_member_ll;
    private LinearLayout group_owner_rl;
    private String identify;
	
	/**
	 * Starts empty so that showUserInfo can tell the owner has not yet been found. It is set
	 * either from the Owner role in onSuccess or from the custom role.
	 */
	private String ownerId = "";
    /**
     * When false, a tap sends the member back at once. When true, a tap only toggles that member's
     * selection.
     */
    private boolean isMoreChoose;
    /**
     * The owner's entry, which is kept out of memberList and shown in the header row instead. It
     * stays null when no owner was matched, and the owner row is then hidden.
     */
    private TIMUserProfileDetail mGroupOwnerInfo;

    private TextView at_more_tv;
    private RelativeLayout chooseBottom;
    private TextView choose_num;
    private TextView choose_save;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_member_at;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        hole_panel = (RelativeLayout)findViewById(R.id.hole_Panel);
        member_list = (StickyListHeadersListView)findViewById(R.id.member_list);
        quick_rl = (LinearLayout)findViewById(R.id.quick_rl);
        at_more_tv = (TextView)findViewById(R.id.at_more_tv);
        chooseBottom = (RelativeLayout) findViewById(R.id.chooseBottom);
        at_more_tv.setOnClickListener(this);

        // The header is added to the list here, so every list position after it is one higher than
        // its index in memberList.
        initHeadView();

        choose_num = (TextView) findViewById(R.id.choose_num);
        choose_save = (TextView) findViewById(R.id.choose_save);
        choose_save.setOnClickListener(this);
        // memberList is still empty at this point, so the confirm button reads "(0/0)" and stays
        // disabled until something is picked.
        refreshBottomView();

    }

    private void initData() {
        CustomDialogUtils.dismissLoadingDialog();

        identify = getIntent().getStringExtra("identify");
        // The request is asynchronous and its result arrives in onSuccess or onError. The adapter
        // is attached right after it with the still-empty list, which is filled later.
        TIMGroupManagerExt.getInstance().getGroupMembers(identify,this);
        groupMemberListAdapter = new GroupMemberListAdapter(GroupMemberAtActivity.this, memberList,false);
        member_list.setAdapter(groupMemberListAdapter);

        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                TIMUserProfileDetail timUserProfileDetail = memberList.get(position-1);
                TIMUserProfile timUserProfile = timUserProfileDetail.getTimUserProfile();

                // In multi-choose mode the tap only toggles the selection, and the list is redrawn
                // to show the tick. Otherwise the member is wrapped in a one-element list and
                // returned straight away, which closes the screen.
                if (isMoreChoose){
                    onSelect( timUserProfileDetail);
                    groupMemberListAdapter.notifyDataSetChanged();
                }else {
                    getAtMemberList(Collections.singletonList(timUserProfile));
                }
            }
        });
    }

    private void initQuickBar(String[] letters) {
        SlideBar quickIndexBar = new SlideBar(GroupMemberAtActivity.this, letters);
        quickIndexBar.setChooseStyle(SlideBar.STYLE.NONE);
        quickIndexBar.setTextSize(10);
        quickIndexBar.setChooseColor(Color.BLUE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        quickIndexBar.setLayoutParams(layoutParams);
        quick_rl.addView(quickIndexBar);
        quickIndexBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean isTouch, String key) {
                // Scans the list from the top, skips positions that yield null, such as the
                // header, and jumps to the first member whose first letter equals the touched key.
                // If nothing matches, the list does not move.
                for (int i = 0;i < member_list.getCount(); i++){
                    TIMUserProfileDetail timUserProfileDetail = (TIMUserProfileDetail) member_list.getItemAtPosition(i);
                    if (timUserProfileDetail == null)
                        continue;
                    String letter= timUserProfileDetail.getFirstLetter();
                    if (letter.equals(key)) {
                        member_list.setSelection(i);
                        break;
                    }
                }
            }
        });
    }

    private void initHeadView() {
        // The header holds the owner row, the "all members" row and the owner's choose tick. Its
        // clicks are routed to onClick.
        headView = View.inflate(this, R.layout.item_group_at_head, null);
        avatar = (CircleImageView) headView.findViewById(R.id.avatar);
        blue_text_avatar = (TextView) headView.findViewById(R.id.blue_text_avatar);
        name_tv = (TextView) headView.findViewById(R.id.name);
        group_owner_rl = (LinearLayout) headView.findViewById(R.id.group_owner_rl);
        all_member_ll = (LinearLayout) headView.findViewById(R.id.all_member_ll);
        all_member_num = (TextView) headView.findViewById(R.id.all_member_num);
        chooseTag = (ImageView) headView.findViewById(R.id.chooseTag);

        headView.setOnClickListener(this);
        group_owner_rl.setOnClickListener(this);
        all_member_ll.setOnClickListener(this);
        chooseTag.setOnClickListener(this);

        member_list.addHeaderView(headView);
    }

    @Override
    public void onError(int code,String s) {
        // The screen closes without calling setResult, so the caller receives RESULT_CANCELED and
        // no members.
        CustomDialogUtils.dismissLoadingDialog();
        Toast.makeText(GroupMemberAtActivity.this, "获取群成员失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        // With a null list nothing more happens: no profiles are requested and the list stays
        // empty.
        if (timGroupMemberInfos == null){
            return;
        }

        final ArrayList<String> idList = new ArrayList<>();

        for(TIMGroupMemberInfo info : timGroupMemberInfos){
            String id = info.getUser();
            idList.add(id);
            // The owner is taken from the role the server reports. If several members were marked
            // as owner, the last one would win.
            if (TIMGroupMemberRoleType.Owner.equals(info.getRole())) {
                ownerId = id;
            }
        }

        // All profiles are requested in one batch. memberList is cleared at the start of the
        // callback, so a second delivery of the data would not add duplicate rows.
        FriendshipManagerPresenter friendshipManagerPresenter = new FriendshipManagerPresenter(new FriendInfoView() {
            @Override
            public void showUserInfo(List<TIMUserProfile> timUserProfiles) {
                CustomDialogUtils.dismissLoadingDialog();
                memberList.clear();
                ArrayList<String> letterList = new ArrayList<String>();
                TIMUserProfileDetail timUserProfileDetail;

                for (int i=0;i<timUserProfiles.size();i++){
                    TIMUserProfile timUserProfile = timUserProfiles.get(i);
                    // The current user is skipped, so they never appear in the list or in its
                    // counts.
                    if (timUserProfile.getIdentifier().equals(IMUserInfo.getInstance().getId()))
                        continue;

                    // no owner known yet: the member whose custom role is the super admin is treated as owner
                    if(StringUtils.isEmpty(ownerId) && BooleanConfig.isBind(GroupMemberAtActivity.this) && identify.equals(userinfo.getTim_group_id()) ){
                        // The custom role bytes are decoded with the platform's default charset,
                        // and the result must match the literal exactly. A match makes this member
                        // the owner, keeps them out of the list and sets ownerId. A member whose
                        // role does not match falls through and becomes an ordinary entry.
                        byte[] additionalBytes = timUserProfile.getCustomInfo().get("Tag_Profile_Custom_Role");
                        if (additionalBytes != null) {
                            String isAdmin = new String(additionalBytes);

                            if (!StringUtils.isEmpty(isAdmin) && "超级管理员".equals(isAdmin)) {
                                mGroupOwnerInfo = changeMemberListData(letterList, timUserProfile);
                                ownerId = timUserProfile.getIdentifier();
                                continue;
                            }
                        }
                    } else if (ownerId.equals(timUserProfile.getIdentifier())){
                        mGroupOwnerInfo = changeMemberListData(letterList,timUserProfile);
                        continue;
                    }

                    // Every other member gets an entry and joins the list. changeMemberListData
                    // also adds their letter to letterList as a side effect.
                    timUserProfileDetail = changeMemberListData(letterList,timUserProfile);
                    memberList.add(timUserProfileDetail);
                }
                
                // The panel is made visible only once the profiles have arrived.
                hole_panel.setVisibility(View.VISIBLE);

                // This call must come before refreshMoreChooseView. It forces all_member_ll to be
                // visible, and refreshMoreChooseView then hides that row again if multi-choose
                // mode is already on.
                refreshGroupOwnerView();
                refreshMoreChooseView();

                pinyinComparator = new PinyinComparatorUtil();
                // The letters are sorted with the same comparator as the members, so the bar and
                // the list follow the same order.
                Collections.sort(letterList,pinyinComparator);

                initQuickBar(letterList.toArray(new String[letterList.size()]));
                Collections.sort(memberList,pinyinComparator);
                groupMemberListAdapter.notifyDataSetChanged();
            }

        });
        friendshipManagerPresenter.searchUserInfo(idList);
    }


    /**
     * Builds a list entry and records its index letter. The letter is the uppercased pinyin
     * initial of the nickname, and anything that is not a single Latin letter becomes "#". So a
     * name starting with "z" gives "Z", and one starting with "9" gives "#". A letter is added to
     * letterList only once, however many members share it.
     */
    private TIMUserProfileDetail changeMemberListData( ArrayList<String> letterList,TIMUserProfile timUserProfile){
        TIMUserProfileDetail timUserProfileDetail = new TIMUserProfileDetail();
        timUserProfileDetail.setTimUserProfile(timUserProfile);
        String name = timUserProfile.getNickName();
        String firstLetter = PingyinUtil.getPinYinFirstLetter(name).toUpperCase();

        if(!firstLetter.matches("[a-zA-Z]")){
            firstLetter = "#";
        }
        if(!letterList.contains(firstLetter)){
            letterList.add(firstLetter);
        }
        firstLetter = firstLetter.toUpperCase();
        timUserProfileDetail.setFirstLetter(firstLetter);

        return timUserProfileDetail;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_save:
                // choose_save is enabled only while selectList is not empty, so the result here
                // holds at least one member.
                setIntentResult(selectList);
                break;
            case R.id.at_more_tv:
                // Switching the mode does not clear selectList. Picks made earlier are kept and
                // still count in the bottom bar.
                isMoreChoose = !isMoreChoose;
                refreshMoreChooseView();
                break;
            case R.id.all_member_ll:
                ArrayList<GroupAtInfo> atInfoList = new ArrayList<>();
                GroupAtInfo atInfo = new GroupAtInfo();
                // Mentioning everyone is sent as a single entry with id "-1". This row is hidden
                // in multi-choose mode, so it cannot be mixed with single picks.
                atInfo.setAtId("-1");
                atInfo.setAtName("所有人");
                atInfoList.add(atInfo);
                setIntentResult(atInfoList);
                break;
            case R.id.group_owner_rl:
                if (isMoreChoose){
                    onSelect(mGroupOwnerInfo);
                    // The owner is not part of the adapter's data, so the owner's tick is redrawn
                    // here by hand after the toggle.
                    chooseTag.setImageResource(mGroupOwnerInfo.isSelected() ? R.drawable.selected: R.drawable.unselected);
                }else {
                    getAtMemberList(Collections.singletonList(mGroupOwnerInfo.getTimUserProfile()));
                }
                break;

            default:break;
        }
    }

    /**
     * For each profile, the remark is used as the display name when it is set, and the nickname
     * otherwise. An empty or null list returns without setting a result, so the screen stays open.
     */
    private void getAtMemberList(List<TIMUserProfile> timUserProfileList){

        ArrayList<GroupAtInfo> atInfoList = new ArrayList<>();
        GroupAtInfo atInfo;
        if (timUserProfileList == null || timUserProfileList.size() == 0){
            return;
        }

        for (TIMUserProfile timUserProfile : timUserProfileList){
            atInfo = new GroupAtInfo();
            atInfo.setAtId(timUserProfile.getIdentifier());
            atInfo.setAtName(StringUtils.isEmpty(timUserProfile.getRemark()) ? timUserProfile.getNickName() : timUserProfile.getRemark());
            atInfoList.add(atInfo);
        }

        setIntentResult(atInfoList);
    }

    private void setIntentResult(ArrayList<GroupAtInfo> atInfoList){
        Bundle bundle = new Bundle();
        // The caller reads the chosen members back under the key "AtMembers".
        bundle.putSerializable("AtMembers", atInfoList);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();

    }

    /**
     * Reads the selected flag before flipping it. An unselected member is appended to selectList,
     * while a selected one is removed, along with every entry that has the same id. For example,
     * tapping member A twice adds A and then removes it, leaving the flag false and the count
     * unchanged.
     */
    private void onSelect(TIMUserProfileDetail timUserProfileDetail){
        TIMUserProfile timUserProfile = timUserProfileDetail.getTimUserProfile();
        if (!timUserProfileDetail.isSelected()) {
            GroupAtInfo atInfo = new GroupAtInfo();
            atInfo.setAtId(timUserProfile.getIdentifier());
            atInfo.setAtName(StringUtils.isEmpty(timUserProfile.getRemark()) ? timUserProfile.getNickName() : timUserProfile.getRemark());
            selectList.add(atInfo);
        }else {
            Iterator iterator = selectList.iterator();
            while (iterator.hasNext()) {
                GroupAtInfo info = (GroupAtInfo) iterator.next();
                if (info.getAtId().equals(timUserProfile.getIdentifier())){
                    iterator.remove();
                }
            }
        }
        timUserProfileDetail.setSelected(!timUserProfileDetail.isSelected());

        refreshBottomView();
    }

    private void refreshBottomView(){
        choose_num.setText(selectList.size() + "");
        // Shows picks out of the listed members. For example, 2 picks among 15 listed members
        // gives "(2/15)". The total counts only memberList, so the owner is not included in it.
        choose_save.setText("确认" +"("+ selectList.size()+"/"+memberList.size() +")");
        choose_save.setEnabled(selectList.size() > 0);
    }

    private void refreshMoreChooseView(){

        // at_more_tv becomes INVISIBLE rather than GONE, so its space in the layout is kept while
        // the mode is on.
        groupMemberListAdapter.setSelectable(isMoreChoose);
        at_more_tv.setVisibility(isMoreChoose ? View.INVISIBLE :View.VISIBLE);
        all_member_ll.setVisibility(isMoreChoose ? View.GONE : View.VISIBLE);
        chooseTag.setVisibility(isMoreChoose ? View.VISIBLE : View.GONE);
        chooseBottom.setVisibility(isMoreChoose ? View.VISIBLE :View.GONE);
    }

    private void refreshGroupOwnerView(){
        all_member_ll.setVisibility(View.VISIBLE);
        // The count covers memberList only. A group of 10 that includes the owner and the current
        // user therefore shows 8.
        all_member_num.setText("所有人" + "(" + memberList.size() + ")");

        if (mGroupOwnerInfo == null) {
            group_owner_rl.setVisibility(View.GONE);
        }else {
            TIMUserProfile profile = mGroupOwnerInfo.getTimUserProfile();
            String groupOwnerName;
            if(StringUtils.isEmpty(profile.getRemark())){
                groupOwnerName = profile.getNickName();
            }else{
                groupOwnerName = profile.getRemark();
            }
            // If the face URL does not give a usable image, the text avatar built from a
            // two-character cut of the owner's name is shown instead.
            AvatarShow.setUserIcon(avatar,blue_text_avatar,profile.getFaceUrl(),  StringUtils.cutStringFromEnd(groupOwnerName,2));
            name_tv.setText(groupOwnerName);
        }
    }
}
