/*
 * Settings screen for a one-to-one chat with the user passed as "identify". initData registers
 * this screen as an observer of FriendshipInfo, asks the presenter to look up the user and loads
 * the pinned-chat list from preferences. showUserInfo stores the profile, and refreshView draws
 * the name, avatar and company. Later FriendshipInfo changes redraw the view once a profile
 * exists, and onDestroy removes the observer. The pin switch adds or removes the user in the saved
 * list, and the rows clear the history, start a group with this user preselected, or open the
 * friend's profile.
 */
package com.bellator.haowawang.imsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.imsdk.model.FriendshipInfo;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 点对点聊天设置
 */
public class SingleChatSetActivity extends BaseActivity implements View.OnClickListener, FriendInfoView, Observer {
	private static final String TAG = "SingleChatSet";
	private SwitchButton message_notice_set;
	private SwitchButton chat_top_set;
	private RelativeLayout empty_chat_rl;
	private CircleImageView friend_avatar;
	private TextView friend_avatar_text;
	private TextView friend_name;
	private TextView friend_company;
	private RelativeLayout create_group;
	private RelativeLayout friend_detail_rl;
	private final int CHOOSE_MEM_CODE = 100;
	private String identify;
	/**
	 * In-memory copy of the saved "message_top" list of pinned identifiers. Every switch change
	 * rewrites the whole list to preferences.
	 */
	private ArrayList<String> topList = new ArrayList<>();
	/**
	 * Null until showUserInfo runs; update and the back handler check it before use.
	 */
	private TIMUserProfile timUserProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_single_chat;
	}

	private void initView() {
		TemplateTitle contact_antionbar = (TemplateTitle) findViewById(R.id.contact_antionbar);
		contact_antionbar.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the profile is known, back reopens the chat with the partner's face URL.
				// The screen closes either way.
				if (timUserProfile != null) {
					ChatActivity.navToChat(SingleChatSetActivity.this, identify, TIMConversationType.C2C, timUserProfile.getFaceUrl());
				}
				SingleChatSetActivity.this.finish();

			}
		});
		message_notice_set = (SwitchButton) findViewById(R.id.message_notice_set);
		chat_top_set = (SwitchButton) findViewById(R.id.chat_top_set);
		empty_chat_rl = (RelativeLayout) findViewById(R.id.empty_chat_rl);
		friend_avatar = (CircleImageView) findViewById(R.id.friend_avatar);
		friend_avatar_text = (TextView) findViewById(R.id.friend_avatar_text);
		friend_name = (TextView) findViewById(R.id.friend_name);
		create_group = (RelativeLayout) findViewById(R.id.create_group);
		friend_detail_rl = (RelativeLayout) findViewById(R.id.friend_detail_rl);
		friend_company = (TextView) findViewById(R.id.friend_company);

		empty_chat_rl.setOnClickListener(this);
		create_group.setOnClickListener(this);
		friend_detail_rl.setOnClickListener(this);
	}

	private void initData() {
		identify = getIntent().getStringExtra("identify");
		FriendshipInfo.getInstance().addObserver(this);
		new FriendshipManagerPresenter(this).searchFriendById(identify);
		ArrayList<String> list;
		// readObject returns the stored list or the null default. Only a stored list is copied in
		// and scanned for this identify.
		if ((list = (ArrayList<String>) PreferenceUtils.readObject(this, "message_top", null)) != null) {
			topList.addAll(list);

		}
		if (list != null) {
			for (String topIdentify : topList) {
				if (topIdentify.equals(identify)) {
					chat_top_set.setChecked(true);
				}
			}
		}
		// The listener is attached only after the saved state is restored, so the setChecked above
		// cannot reach it and rewrite preferences.
		chat_top_set.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				if (isChecked) {
					topList.add(identify);
				} else {
					topList.remove(identify);
				}
				PreferenceUtils.saveObject(SingleChatSetActivity.this, topList, "message_top");
			}
		});

	}

	private void refreshView() {
		String name;
		// A friend shows the name from the cached friend profile. Anyone else shows the remark, or
		// the nickname when the remark is empty; e.g. remark "" with nickname "abc" shows "abc".
		if (FriendshipInfo.getInstance().isFriend(identify)) {
			name = FriendshipInfo.getInstance().getProfile(identify).getName();
		} else {
			String remark = timUserProfile.getRemark();
			String nickName = timUserProfile.getNickName();
			if (StringUtils.isEmpty(remark)) {
				name = nickName;
			} else {
				name = remark;
			}
		}
		friend_name.setText(name);
		AvatarShow.setUserIcon(friend_avatar, friend_avatar_text, this.timUserProfile.getFaceUrl(),
				StringUtils.cutStringFromEnd(name, 2));
		// The company is read as raw bytes from the custom field "Tag_Profile_Custom_merchant" and
		// decoded with the default charset, which is UTF-8 on Android. If the field is missing,
		// the company text is left as it was.
		byte[] bytesMerchant = this.timUserProfile.getCustomInfo().get("Tag_Profile_Custom_merchant");
		if (bytesMerchant != null) {
			String merchant = new String(bytesMerchant);
			friend_company.setText(merchant);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.empty_chat_rl:
				// Shows a loading dialog while OtherMessageEvent clears the messages stored for
				// this identify.
				CustomDialogUtils.showLoadingDialog(mContext,null);
				OtherMessageEvent.getInstance().clearAllMessage(identify);
				break;
			case R.id.create_group:
				// The chat partner is passed as already selected, with request code
				// CHOOSE_MEM_CODE and the two flags as given.
				ArrayList<String> selects = new ArrayList<>();
				selects.add(identify);
				ChooseFriendActivity.toChooseFriendActivity(this, selects, CHOOSE_MEM_CODE, true, false);
				break;
			case R.id.friend_detail_rl:
				FriendProfileActivity.toFriendProfileActivity(this, identify);
				break;
		}

	}

	@Override
	public void showUserInfo(List<TIMUserProfile> users) {
		// Only the first returned profile is used.
		this.timUserProfile = users.get(0);
		refreshView();
	}

	@Override
	public void update(Observable o, Object o2) {
		// Friend-list changes can arrive before the lookup answers. refreshView reads
		// timUserProfile, so it runs only once a profile exists.
		if (o instanceof FriendshipInfo && timUserProfile != null) {
			refreshView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// FriendshipInfo is a shared singleton; removing the observer here stops it from calling
		// or holding this closed screen.
		FriendshipInfo.getInstance().deleteObserver(this);
	}
}
