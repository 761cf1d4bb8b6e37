/*
 * Lets the user pick members of the group whose id arrives in the "identify" extra, and returns
 * the picked ids in the "select" extra. The member list loads in two asynchronous steps. First
 * TIMGroupManagerExt.getGroupMembers calls back onSuccess or onError on this activity. onSuccess
 * drops the current user and asks FriendshipManagerPresenter for profiles, whose showUserInfo
 * fills memberList and refreshes the adapter. Row taps and select-all toggle selectList and the
 * profile flags. refreshBottomView updates the count and enables save only when something is
 * picked.
 */
package com.bellator.haowawang.imsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.adapter.ChooseFriendAdapter;
import com.bellator.haowawang.imsdk.model.FriendProfile;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 群成员选择
 */
public class ChooseMemberActivity extends BaseActivity implements View.OnClickListener, TIMValueCallBack<List<TIMGroupMemberInfo>> {

    private LinearLayout choose_all;
    private ImageView choose_all_img;
    private TextView choose_num;
    private TextView choose_save;
    private ChooseFriendAdapter mGroupListAdapter;
    private CustomListView mGroupListView;
    private String identify;
    private boolean isAllChoose;
    /**
     * The adapter holds this list, so it is refilled in place with clear and add rather than
     * replaced; a new list object would not reach the adapter.
     */
    private ArrayList<FriendProfile> memberList = new ArrayList<>();
    private List<FriendProfile> selectList = new ArrayList<>();

    /**
     * The caller reads the picked ids from the "select" extra of the result intent.
     */
    public static void toChooseMemberActivity(Activity mContext, String identify, int requestCode) {
        Intent intent = new Intent(mContext, ChooseMemberActivity.class);
        intent.putExtra("identify", identify);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_friend;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        choose_all = (LinearLayout) findViewById(R.id.choose_all);
        choose_all_img = (ImageView) findViewById(R.id.choose_all_img);
        choose_num = (TextView) findViewById(R.id.choose_num);
        choose_save = (TextView) findViewById(R.id.choose_save);
        mGroupListView = (CustomListView) findViewById(R.id.groupList);
        choose_all.setOnClickListener(this);
        choose_save.setOnClickListener(this);
    }


    private void initData() {
        identify = getIntent().getStringExtra("identify");
        // The lookup runs before the adapter exists, but the list stays empty until showUserInfo
        // fills it, so rows appear only after both callbacks.
        TIMGroupManagerExt.getInstance().getGroupMembers(identify, this);
        mGroupListAdapter = new ChooseFriendAdapter(this, memberList, true);
        mGroupListView.setAdapter(mGroupListAdapter);
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes memberList directly, the same list the adapter shows.
                FriendProfile profile = memberList.get(position);
                onSelect(profile, memberList);
                mGroupListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike friend choosing, no member is locked, so select-all adds or removes every
            // row.
            case R.id.choose_all:
                isAllChoose = !isAllChoose;
                choose_all_img.setImageResource(isAllChoose ? R.drawable.selected : R.drawable.unselected);
                for (FriendProfile profile : memberList) {
                    if (isAllChoose) {
                        if (!selectList.contains(profile)) {
                            selectList.add(profile);
                        }
                    } else {
                        selectList.remove(profile);
                    }
                    profile.setIsSelected(isAllChoose);
                }
                mGroupListAdapter.notifyDataSetChanged();
                refreshBottomView(memberList);
                break;
            case R.id.choose_save:
                // Returns the ids of all picks in the order they were chosen; save is enabled only
                // when at least one exists.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select", getSelectIds());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * On failure the message is shown and the list stays empty, so save stays disabled.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        // A null member list is ignored, leaving the screen empty with save disabled.
        if (timGroupMemberInfos != null) {
            ArrayList<String> idList = new ArrayList<>();
            for (TIMGroupMemberInfo item : timGroupMemberInfos) {
                String user = item.getUser();
                // The current user is left out so they cannot pick themselves.
                if (!IMUserInfo.getInstance().getId().equals(user)) {
                    idList.add(user);
                }
            }
            //按成员ID查询详细资料
            FriendshipManagerPresenter presenter = new FriendshipManagerPresenter(new FriendInfoView() {
                @Override
                public void showUserInfo(List<TIMUserProfile> timUserProfiles) {
                    // Clearing first keeps a repeated callback from listing members twice. The
                    // rows are new FriendProfile objects built from the returned profiles.
                    memberList.clear();
                    for (TIMUserProfile timUserProfile : timUserProfiles) {
                        FriendProfile friendProfile = new FriendProfile(timUserProfile);
                        memberList.add(friendProfile);
                    }
                    mGroupListAdapter.notifyDataSetChanged();
                    refreshBottomView(memberList);
                }
            });
            presenter.searchUserInfo(idList);
        }
    }

    private void onSelect(FriendProfile profile, List<FriendProfile> friends) {
        if (!profile.isSelected()) {
            selectList.add(profile);
        } else {
            selectList.remove(profile);
        }
        profile.setIsSelected(!profile.isSelected());
        // Recomputes select-all from the picks, so unticking any one row also unticks the
        // select-all icon.
        isAllChoose = selectList.containsAll(friends);
        choose_all_img.setImageResource(isAllChoose ? R.drawable.selected : R.drawable.unselected);
        refreshBottomView(friends);
    }

    /**
     * 刷新底部的View
     */
    private void refreshBottomView(List<FriendProfile> friends) {
        choose_num.setText(selectList.size() + "");
        choose_save.setEnabled(selectList.size() > 0);
    }

    /**
     * No filtering here: every picked member's id is returned.
     */
    private ArrayList<String> getSelectIds() {
        ArrayList<String> result = new ArrayList<>();
        for (FriendProfile item : selectList) {
            result.add(item.getIdentify());
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the flags on every picked profile when the screen closes.
        for (FriendProfile item : selectList) {
            item.setIsSelected(false);
        }
    }
}
