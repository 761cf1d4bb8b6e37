/*
 * Lets the user pick phone contacts that have mobile numbers, and returns the picked
 * MobileFriendInfo objects as the "selectList" extra. initData binds the adapter to memberList,
 * then checks the contacts and storage permissions. Once they are granted, right away or in
 * onRequestPermissionsResult, queryContactPhoneNumber fills memberList and sorts it with
 * PinyinComparatorUtil. Row taps and select-all change selectList and each contact's flag. Then
 * refreshBottomView redraws the list, the count and the save state, and recomputes isAllChoose
 * from the picks.
 */
package com.bellator.haowawang.imsdk.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.imsdk.adapter.MobileMembersAdapter;
import com.bellator.haowawang.imsdk.model.MobileFriendInfo;
import com.bellator.haowawang.imsdk.util.PinyinComparatorUtil;
import com.bellator.haowawang.util.PingyinUtil;
import com.bellator.haowawang.util.ValidatorUtil;
import com.bellator.haowawang.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class ChooseMobFriendActivity extends BaseActivity {

    private ImageView choose_all_img;
    private TextView choose_num;
    private TextView choose_save;
    private MobileMembersAdapter mAdapter;
    private CustomListView mGroupListView;
    private boolean isAllChoose;
    private PinyinComparatorUtil pinyinComparator;
    /**
     * Sent through putExtra as Serializable; the cast holds because this is an ArrayList.
     */
    private List<MobileFriendInfo> selectList = new ArrayList<>();
    /**
     * The adapter holds this list, so queryContactPhoneNumber refills it in place.
     */
    private ArrayList<MobileFriendInfo> memberList = new ArrayList<>();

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
        mGroupListView = (CustomListView) findViewById(R.id.groupList);
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobileFriendInfo profile = memberList.get(position);
                // No adapter refresh is needed here because refreshBottomView calls
                // notifyDataSetChanged.
                if (!profile.isSelected()) {
                    selectList.add(profile);
                } else {
                    selectList.remove(profile);
                }
                profile.setSelected(!profile.isSelected());
                refreshBottomView();
            }
        });
        choose_num = (TextView) findViewById(R.id.choose_num);
        choose_save = (TextView) findViewById(R.id.choose_save);
        choose_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("selectList", (Serializable) selectList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        LinearLayout choose_all = (LinearLayout) findViewById(R.id.choose_all);
        choose_all_img = (ImageView) findViewById(R.id.choose_all_img);
        choose_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAllChoose is read, not flipped, here; refreshBottomView recomputes it
                // afterwards. Example: 3 contacts, 1 picked, so the flag is false, all 3 are
                // added, containsAll becomes true and the icon ticks.
                for (MobileFriendInfo profile : memberList) {
                    if (!isAllChoose) {
                        if (!selectList.contains(profile)) {
                            selectList.add(profile);
                        }
                    } else {
                        selectList.remove(profile);
                    }
                    profile.setSelected(!isAllChoose);
                }
                refreshBottomView();
            }
        });
    }

    private void initData() {
        mAdapter = new MobileMembersAdapter(this, memberList, true);
        mGroupListView.setAdapter(mAdapter);
        getContactAndPermissions();
    }

    private void refreshBottomView() {
        mAdapter.notifyDataSetChanged();
        choose_num.setText(selectList.size() + "");
        choose_save.setEnabled(selectList.size() > 0);
        // containsAll on an empty memberList is true, so with no contacts the icon shows selected
        // and select-all has nothing to change.
        isAllChoose = selectList.containsAll(memberList);
        choose_all_img.setImageResource(isAllChoose ? R.drawable.selected : R.drawable.unselected);
    }


    //集合需要的权限
    private static final String[] REQUEST_PERMISSION_CONTACTS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS};

    /**
     * 获取手机联系人
     */
    private void getContactAndPermissions() {
        // Before M, permissions are granted at install, so contacts load right away. When
        // permissions are missing, this path only requests them with request code 6; contacts
        // load once the result grants them.
        if (BooleanConfig.isAfterM()) {
            if (!EasyPermissions.hasPermissions(this, REQUEST_PERMISSION_CONTACTS)) {
                // 未获得权限
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.str_request_permission), EasyPermissionConfig.GET_CONTACTS, REQUEST_PERMISSION_CONTACTS);
            } else {
                queryContactPhoneNumber();
            }
        } else {
            queryContactPhoneNumber();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on its own request code and re-checks both permissions. A denial leaves the
        // list empty and save disabled.
        if (requestCode == EasyPermissionConfig.GET_CONTACTS && EasyPermissions.hasPermissions(this, REQUEST_PERMISSION_CONTACTS)) {
            queryContactPhoneNumber();
        }
    }

    private void queryContactPhoneNumber() {
        String[] cols = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // A null selection returns every phone row, so a contact with several numbers gives
        // several rows, each checked on its own.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, null, null, null);
        ArrayList<String> letterList = new ArrayList<>();
        String pinYinFirstLetter;
        memberList.clear();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String name = cursor.getString(nameFieldColumnIndex);
            String number = cursor.getString(numberFieldColumnIndex);
            // Only numbers passing ValidatorUtil.isMobile are kept. Spaces are stripped
            // afterwards, so the check sees the number as stored.
            if (ValidatorUtil.isMobile(number)) {
                MobileFriendInfo mobileFriendInfo = new MobileFriendInfo();
                mobileFriendInfo.setMobile_name(name);
                mobileFriendInfo.setPhone(number.replaceAll(" ", ""));
                pinYinFirstLetter = PingyinUtil.getPinYinFirstLetter(name).toUpperCase();
                // matches needs the whole string to be one letter, so empty or longer results also
                // become "#".
                if (!pinYinFirstLetter.matches("[a-zA-Z]")) {
                    pinYinFirstLetter = "#";
                }
                if (!letterList.contains(pinYinFirstLetter)) {
                    letterList.add(pinYinFirstLetter);
                }
                mobileFriendInfo.setFirstLetter(pinYinFirstLetter.toUpperCase());
                memberList.add(mobileFriendInfo);
            }
        }
        // Closed once every row has been read; the cursor is not used after this.
        cursor.close();
        pinyinComparator = new PinyinComparatorUtil();
        Collections.sort(letterList, pinyinComparator);
        // Sorting puts contacts with the same first letter next to each other before the list is
        // redrawn.
        Collections.sort(memberList, pinyinComparator);
        refreshBottomView();
    }

}
