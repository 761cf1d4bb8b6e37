/*
 * Shows the friend list from the FriendshipInfo singleton. The list is sorted with
 * PinyinComparatorUtil and sits under a header row with search and new-friend entries, next to a
 * letter SlideBar built from the friends' first letters. initData registers the activity as an
 * Observer of FriendshipInfo, and onDestroy removes it; each update re-sorts the list, rebuilds
 * the SlideBar and notifies the adapter. initView must run before initData, because initData
 * attaches headView, which initHeadView creates. Touching a letter scrolls to the first friend
 * with that letter, and tapping a friend row hands the click to that FriendProfile's onClick.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.adapter.FriendListAdapter;
import com.bellator.haowawang.imsdk.model.FriendProfile;
import com.bellator.haowawang.imsdk.model.FriendshipInfo;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.imsdk.util.PinyinComparatorUtil;
import com.bellator.haowawang.view.SlideBar;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.duohuo.dhroid.activity.BaseActivity;

public class FriendListActivity extends BaseActivity  implements View.OnClickListener,Observer {
	private StickyListHeadersListView friendList;
	private LinearLayout quick_rl;
	private View headView;
	private RelativeLayout search;
	private LinearLayout btnNewFriend;
	private FriendListAdapter friendListAdapter;
	private List<FriendProfile> friends = new ArrayList<>();
	private PinyinComparatorUtil pinyinComparator;
	/**
	 * The letter bar currently inside quick_rl, or null when none has been built or the last
	 * friend list was empty; it is tracked so a rebuild can remove the old bar first.
	 */
	private SlideBar quickBar;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_friend_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Redraws the rows from the adapter's current data each time the activity comes back to
		// the foreground.
		friendListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Unregistering matters because the FriendshipInfo singleton outlives this activity and
		// would otherwise keep calling update on it after it is destroyed.
		FriendshipInfo.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	private void initView() {
		friendList = (StickyListHeadersListView)findViewById(R.id.friendList);
		quick_rl = (LinearLayout) findViewById(R.id.quick_rl);

		initHeadView();
		TemplateTitle title = (TemplateTitle) findViewById(R.id.contact_antionbar);
		title.setMoreImgAction(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(FriendListActivity.this,AddFriendMainActivity.class));
			}
		});
	}

	private void initHeadView() {
		headView = View.inflate(this,R.layout.friend_item_head,null);
		search = (RelativeLayout) headView.findViewById(R.id.search);
		btnNewFriend = (LinearLayout) headView.findViewById(R.id.btnNewFriend);

		search.setOnClickListener(this);
		btnNewFriend.setOnClickListener(this);
	}

	private void initData() {
		FriendshipInfo.getInstance().addObserver(this);
		getAndSortFriends();
		friendListAdapter = new FriendListAdapter(this, friends, false);
		// The header is added before setAdapter and takes list position 0, so friend rows start at
		// position 1 and map to friends index position minus one.
		friendList.addHeaderView(headView);
		friendList.setAdapter(friendListAdapter);

		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// position 0 is the header view
				if (i != 0) {
					friends.get(i - 1).onClick(FriendListActivity.this);
				}
			}
		});
	}

	private void getAndSortFriends() {
		friends = FriendshipInfo.getInstance().getFriendsList();
		pinyinComparator = new PinyinComparatorUtil();
		// Sorts in place, so the first-letter scan below sees letters in display order.
		Collections.sort(friends, pinyinComparator);

		// Keeps each distinct first letter in the order it first appears; for example, sorted
		// letters A, A, B, D give the bar entries A, B, D.
		ArrayList<String> indexList = new ArrayList<>();
		for(FriendProfile friendProfile:friends){
			String lastLetter = friendProfile.getFirstLetter();
			if(!indexList.contains(lastLetter)){
				indexList.add(lastLetter);
			}
		}
		// Removes the previous bar before a rebuild, so repeated updates do not stack several bars
		// in quick_rl.
		if (quickBar != null) {
			quick_rl.removeView(quickBar);
			quickBar = null;
		}
		// With no friends, no bar is created and quickBar stays null.
		if(indexList.size() > 0){
			String[] indexString = new String[indexList.size()];
			indexString = indexList.toArray(indexString);
			initQuickBar(indexString);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNewFriend:
				Intent intent = new Intent(this,FriendshipManageMessageActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only FriendshipInfo notifications rebuild the list and the index bar.
		if (o instanceof FriendshipInfo){
			getAndSortFriends();
			friendListAdapter.notifyDataSetChanged();
		}
	}


	// init QuickView
	private void initQuickBar(String[] indexString) {
		final SlideBar quickIndexBar = new SlideBar(this,indexString);
		quickIndexBar.setChooseStyle(SlideBar.STYLE.NONE);
		quickIndexBar.setTextSize(10);
		quickIndexBar.setChooseColor(Color.BLUE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		quickIndexBar.setLayoutParams(params);
		quick_rl.addView(quickIndexBar);
		quickBar = quickIndexBar;
		quickIndexBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
			@Override
			public void onTouchLetterChange(boolean isTouched, String str) {
				String tmp;
				// Linear scan over every list position, including the header; items that come back
				// null are skipped, and the first friend whose first letter equals the touched
				// letter is selected.
				for (int i = 0; i < friendList.getCount(); i++) {
					FriendProfile friendProfile = (FriendProfile) friendList.getItemAtPosition(i);
					if (friendProfile != null) {
						tmp = friendProfile.getFirstLetter();
						if (tmp.equals(str)) {
							friendList.setSelection(i);
							break;
						}
					}
				}
			}
		});
	}
}
