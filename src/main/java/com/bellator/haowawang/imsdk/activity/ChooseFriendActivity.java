/*
 * Lets the user pick friends from the list returned by FriendshipInfo, then either opens a chat or
 * group setup, or returns the newly picked ids to the caller. onCreate marks the friends whose ids
 * came in the "selected" extra, then wires the row taps, the select-all row and the save button.
 * All three change selectList and the isSelected flag on the same FriendProfile objects, and
 * refreshBottomView keeps the count and the save button in step. On save, one pick in create mode
 * opens a one-to-one chat, several open group detail, and otherwise ids go back through setResult.
 * onDestroy clears the flags this screen set on those profiles.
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

import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.adapter.ChooseFriendAdapter;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.imsdk.model.FriendProfile;
import com.bellator.haowawang.imsdk.model.FriendshipInfo;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 邀请好友
 */
public class ChooseFriendActivity extends BaseActivity {

    /**
     * When false, friends the caller passed in as already selected are locked: row taps and
     * select-all both skip them.
     */
    private boolean isCancelble;
    /**
     * True means save starts a chat or group itself; false means save only returns ids to the
     * caller.
     */
    private boolean isCreate;

    private ChooseFriendAdapter mGroupListAdapter;
    private CustomListView mGroupListView;
    private boolean isAllChoose;
    private ImageView choose_all_img;
    private TextView choose_num;
    private TextView choose_save;
    /**
     * Current picks. Select-all guards with contains, and onSelect adds only rows not yet flagged,
     * so each profile appears once.
     */
    private List<FriendProfile> selectList = new ArrayList<>();
    /**
     * Ids from the "selected" extra; in non-create mode getSelectIds leaves these out of the
     * result.
     */
    private List<String> mAlreadySelect = new ArrayList<>();
    /**
     * Profiles matching mAlreadySelect. They are locked when not cancelable and are unflagged in
     * onDestroy even if they were never removed from selectList.
     */
    private List<FriendProfile> alreadySelectList = new ArrayList<>();


    /**
     * Callers in non-create mode read the picked ids from the "select" extra of the result intent.
     */
    public static void toChooseFriendActivity(Activity mContext, ArrayList<String> selected, int requestCode,
                                              boolean isCreate, boolean isCancelble) {
        Intent intent = new Intent(mContext, ChooseFriendActivity.class);
        intent.putStringArrayListExtra("selected", selected);
        intent.putExtra("isCreate", isCreate);
        intent.putExtra("isCancelble", isCancelble);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which is skipped below, so nothing starts preselected.
        List<String> selected = getIntent().getStringArrayListExtra("selected");
        isCreate = getIntent().getBooleanExtra("isCreate", false);//是否为发起群聊
        isCancelble = getIntent().getBooleanExtra("isCancelble", false);//是否可以取消
        if (selected != null) {
            mAlreadySelect.addAll(selected);
        }
        final List<FriendProfile> friends = FriendshipInfo.getInstance().getFriendsList();
        //处理之前已经被选中的
        for (String id : mAlreadySelect) {
            // Ids with no matching friend are ignored. A repeated id adds the profile to
            // alreadySelectList twice, but the contains check keeps selectList unique.
            for (FriendProfile profile : friends) {
                if (id.equals(profile.getIdentify())) {
                    profile.setIsSelected(true);
                    alreadySelectList.add(profile);
                    if (!selectList.contains(profile)) {
                        selectList.add(profile);
                    }
                }
            }
        }
        // Uses >= on sizes, so an empty friend list with nothing preselected gives 0 >= 0 and the
        // select-all icon starts ticked.
        isAllChoose = selectList.size() >= friends.size() ? true : false;
        choose_all_img = (ImageView) findViewById(R.id.choose_all_img);
        choose_all_img.setImageResource(isAllChoose ? R.drawable.selected : R.drawable.unselected);
        mGroupListView = (CustomListView) findViewById(R.id.groupList);
        mGroupListAdapter = new ChooseFriendAdapter(this, friends, true);
        mGroupListView.setAdapter(mGroupListAdapter);
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendProfile profile = friends.get(position);
                // Locked rows ignore taps, so the caller's preselection cannot be undone here.
                if (alreadySelectList.contains(profile) && !isCancelble) {
                    return;
                }
                onSelect(profile, friends);
                mGroupListAdapter.notifyDataSetChanged();
            }
        });
        mGroupListAdapter.notifyDataSetChanged();
        choose_num = (TextView) findViewById(R.id.choose_num);
        choose_save = (TextView) findViewById(R.id.choose_save);
        refreshBottomView(friends);
        choose_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is disabled while selectList is empty, so at least one pick exists here.
                // Exactly one pick opens a C2C chat, and two or more open group detail with face
                // entries and every picked id.
                if (isCreate) {
                    if (selectList.size() == 1) {
                        OtherMessageEvent.getInstance().startChat(selectList.get(0).getProfile(), OtherMessageEvent.NotifyType.C2Chat);
                    } else if (selectList.size() > 1) {
                        CreateGroupDetailActivity.toGroupDetailActivity(ChooseFriendActivity.this, getGroupFaceUrl(), getSelectIds());
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("select", getSelectIds());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        LinearLayout choose_all = (LinearLayout) findViewById(R.id.choose_all);
        choose_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked rows are skipped below, so they keep both their flag and their place in
                // selectList whichever way this toggles.
                isAllChoose = !isAllChoose;
                choose_all_img.setImageResource(isAllChoose ? R.drawable.selected : R.drawable.unselected);
                for (FriendProfile profile : friends) {
                    //已经加入群中的好友置灰，不加入，也不删除
                    if (alreadySelectList.contains(profile) && !isCancelble) {
                        continue;
                    }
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
                refreshBottomView(friends);
            }
        });
    }


    /**
     * 刷新底部的View
     */
    private void refreshBottomView(List<FriendProfile> friends) {
        choose_num.setText(selectList.size() + "");
        choose_save.setEnabled(selectList.size() > 0);
    }

    /**
     * 获取群组头像的url
     */
    private ArrayList<String> getGroupFaceUrl() {
        // Builds the group face entries: the current user first, then up to the first three picks.
        // Each entry is an avatar URL or, if that is empty, the name passed through
        // cutStringFromEnd(name, 2). A person with neither is skipped. Example: user with avatar
        // and 5 picks gives 4 entries; with 2 picks the loop returns at i = 2 with 3 entries.
        String name;
        ArrayList<String> faceUrlList = new ArrayList<>();
        TIMUserProfile timUserProfile = IMUserInfo.getInstance().getTimUserProfile();
        String faceUrl = timUserProfile.getFaceUrl();
        if (!StringUtils.isEmpty(faceUrl)) {
            faceUrlList.add(faceUrl);
        } else {
            name = timUserProfile.getNickName();
            if (!StringUtils.isEmpty(name)) {
                name = StringUtils.cutStringFromEnd(name, 2);
                faceUrlList.add(name);
            }
        }
        for (int i = 0; i < 3; i++) {
            if (selectList.size() > i) {
                FriendProfile friendProfile = selectList.get(i);
                String avatarUrl = friendProfile.getAvatarUrl();
                if (!StringUtils.isEmpty(avatarUrl)) {
                    faceUrlList.add(avatarUrl);
                } else {
                    name = friendProfile.getName();
                    if (!StringUtils.isEmpty(name)) {
                        name = StringUtils.cutStringFromEnd(name, 2);
                        faceUrlList.add(name);
                    }
                }
            } else {
                return faceUrlList;
            }
        }
        return faceUrlList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing flags on both lists also resets preselected profiles that a cancelable session
        // removed from selectList.
        for (FriendProfile item : selectList) {
            item.setIsSelected(false);
        }
        for (FriendProfile item : alreadySelectList) {
            item.setIsSelected(false);
        }
    }

    private void onSelect(FriendProfile profile, List<FriendProfile> friends) {
        // Toggles by the current flag. containsAll then recomputes select-all, e.g. 3 friends with
        // 2 picked: tapping the third makes containsAll true and ticks the icon.
        if (!profile.isSelected()) {
            selectList.add(profile);
        } else {
            selectList.remove(profile);
        }
        profile.setIsSelected(!profile.isSelected());
        isAllChoose = selectList.containsAll(friends);
        choose_all_img.setImageResource(isAllChoose ? R.drawable.selected : R.drawable.unselected);
        refreshBottomView(friends);
    }

    /**
     * 获取已经选择的ID
     */
    private ArrayList<String> getSelectIds() {
        ArrayList<String> result = new ArrayList<>();
        for (FriendProfile item : selectList) {
            // Create mode returns every pick. Otherwise only additions are returned, e.g. caller
            // passed [a, b], user ends with a, b, c, and the result is [c].
            if (isCreate) {
                result.add(item.getIdentify());
            } else {
                if (!mAlreadySelect.contains(item.getIdentify())) {
                    result.add(item.getIdentify());
                }
            }
        }
        return result;
    }
}
