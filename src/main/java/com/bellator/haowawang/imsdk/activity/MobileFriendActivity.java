/*
 * Lists the phone's contacts alphabetically beside a letter index bar, in a mode chosen by the
 * "extra_type" extra. Only "extra_normal" lists every contact; any other type lists only numbers
 * that ValidatorUtil.isMobile accepts. A tap in "extra_single_choose" mode returns the contact as
 * "extra_bean"; in any other mode it opens FriendProfileActivity for the number. Contacts are read
 * once the permissions are in place. queryContactPhoneNumber then fills memberList, sorts it,
 * builds the bar and notifies the adapter. The group member layout is reused, with its owner row
 * hidden.
 */
package com.bellator.haowawang.imsdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.imsdk.adapter.MobileMembersAdapter;
import com.bellator.haowawang.imsdk.model.MobileFriendInfo;
import com.bellator.haowawang.imsdk.util.PinyinComparatorUtil;
import com.bellator.haowawang.util.PingyinUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.ValidatorUtil;
import com.bellator.haowawang.view.SlideBar;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;

import net.duohuo.dhroid.activity.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class MobileFriendActivity extends BaseActivity implements View.OnClickListener {

    private StickyListHeadersListView member_list;
    private LinearLayout quick_rl;
    private ArrayList<MobileFriendInfo> memberList = new ArrayList<>();
    private MobileMembersAdapter groupMemberListAdapter;
    private PinyinComparatorUtil pinyinComparator;
    private View headView;

    /**
     * Started for a result under requestCode, so a chosen contact reaches the caller's
     * onActivityResult.
     */
    public static void navToMobileFriendActivity(Activity context,String requestType,int requestCode){
        Intent intent = new Intent(context,MobileFriendActivity.class);
        intent.putExtra("extra_type",requestType);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Plain start with no result expected.
     */
    public static void navToMobileFriendActivity(Activity context,String requestType){
        Intent intent = new Intent(context,MobileFriendActivity.class);
        intent.putExtra("extra_type",requestType);
        context.startActivity(intent);
    }


    /**
     * Overwritten in initData by the extra. When the extra is absent it becomes null, which equals
     * neither string: the list is then filtered to mobile numbers and a tap opens the profile.
     */
    private String actionType = "extra_normal";

    @Override
    protected int getLayoutResId() {
        // Shared layout; it has to provide member_list and quick_rl.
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
        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, still present although its owner row is hidden, so
                // members start at position 1 and map to memberList index position-1.
                if(position == 0){
                    //header点击
                    return;
                }
                MobileFriendInfo mobileFriendInfo = memberList.get(position-1);
                if("extra_single_choose".equals(actionType)){
                    //选成员
                    if(!ValidatorUtil.isMobile(mobileFriendInfo.getPhone())){
                        ToastUtil.showToast(mContext,"不支持非手机号码的联系人，请重新选择");
                    }else if(mobileFriendInfo.getMobile_name().length() > 10){
                        ToastUtil.showToast(mContext,"员工姓名 最大输入10个字符，请修改");
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("extra_bean",mobileFriendInfo);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                }else {
                    FriendProfileActivity.toFriendProfileActivity(MobileFriendActivity.this,mobileFriendInfo.getPhone(),mobileFriendInfo.getMobile_name(),true);
                }
            }
        });
        initHeadView();
    }

    private void initData() {
        actionType = getIntent().getStringExtra("extra_type");
        // The adapter is created over the empty list before the query, so the query only has to
        // notify it.
        groupMemberListAdapter = new MobileMembersAdapter(this, memberList, false);
        member_list.setAdapter(groupMemberListAdapter);
        getContactAndPermissions();
    }


    private void initHeadView() {
        //隐藏群主栏
        headView = View.inflate(this, R.layout.item_group_member_head, null);
        RelativeLayout group_owner_rl=(RelativeLayout)headView .findViewById(R.id.group_owner_rl);
        group_owner_rl.setVisibility(View.GONE);
        member_list.addHeaderView(headView);
    }

    /**
     * Below Android M the contacts are read straight away. On M and later the query runs here only
     * if all permissions are already held; otherwise the request goes out with code 6 and the
     * query runs once the result grants them.
     */
    private void getContactAndPermissions() {
        if (BooleanConfig.isAfterM()){
            // Both the storage and contacts permissions are checked and requested as one set.
            if (!EasyPermissions.hasPermissions(this, REQUEST_PERMISSION_CONTACTS)) {
                EasyPermissions.requestPermissions(this,
                        getResources().getString(R.string.str_request_permission),
                        EasyPermissionConfig.GET_CONTACTS,
                        REQUEST_PERMISSION_CONTACTS);
            }else {
                queryContactPhoneNumber();
            }
        }else {
            queryContactPhoneNumber();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The query runs only for the GET_CONTACTS request and only if both permissions are now
        // held; a denial leaves the list empty and builds no index bar.
        if (requestCode == EasyPermissionConfig.GET_CONTACTS && EasyPermissions.hasPermissions(this, REQUEST_PERMISSION_CONTACTS)) {
            queryContactPhoneNumber();
        }
    }

    private void queryContactPhoneNumber(){
        String[] PHONES_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本的光标
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        //循环遍历

        ArrayList<String> firstLetterList = new ArrayList<>();
        memberList.clear();
        // Each row of the phone table is one number, so a contact with two numbers appears twice.
        for (int i=0;i<cursor.getCount();i++) {
            //得到手机号码
            cursor.moveToPosition(i);
            // Column indices are looked up by name from the two-column projection.
            int nameFieldColumnIndex = cursor.getColumnIndex(PHONES_PROJECTION[0]);
            int numberFieldColumnIndex = cursor.getColumnIndex(PHONES_PROJECTION[1]);
            String contName = cursor.getString(nameFieldColumnIndex);//联系人姓名
            String  contNumber = cursor.getString(numberFieldColumnIndex);//联系人电话

            // Rows that do not pass the filter are skipped.
            if("extra_normal".equals(actionType) || ValidatorUtil.isMobile(contNumber)){
                MobileFriendInfo profileDetail = new MobileFriendInfo();
                profileDetail.setMobile_name(contName);
                // Spaces are removed only from the stored number; the mobile check above sees the
                // number before this.
                profileDetail.setPhone(contNumber.replaceAll(" ",""));
                // Same grouping as the group list: one ASCII letter upper-cased, anything else, a
                // digit for instance, becomes "#".
                String firstLetter = PingyinUtil.getPinYinFirstLetter(contName).toUpperCase();
                if (!firstLetter.matches("[a-zA-Z]")) {//返回如果不是英文，则归类为#
                    firstLetter = "#";
                }
                if (!firstLetterList.contains(firstLetter))
                    firstLetterList.add(firstLetter);
                profileDetail.setFirstLetter(firstLetter.toUpperCase());
                memberList.add(profileDetail);
            }else {
                continue;
            }

        }
        // Closed after the loop, once every row has been copied out.
        cursor.close();
        pinyinComparator = new PinyinComparatorUtil();
        Collections.sort(firstLetterList, pinyinComparator);
        initQuickBar(firstLetterList.toArray(new String[firstLetterList.size()]));
        // Sorting by letter keeps each section contiguous, so the index bar's first-match scroll
        // lands on its start.
        Collections.sort(memberList, pinyinComparator);
        groupMemberListAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
    }

    private static final  String[] REQUEST_PERMISSION_CONTACTS = new String[]{
       Manifest.permission.WRITE_EXTERNAL_STORAGE,
       Manifest.permission.READ_CONTACTS
    };

    /**
     * Adds a SlideBar for the given letters to quick_rl; here the container is not emptied first,
     * so each query run appends its own bar.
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
        quick_rl.addView(quickIndexBar);
        quickIndexBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean touch, String s) {
                //该字母首次出现的位置
                for (int i = 0; i < member_list.getCount(); i++) {
                    // Positions are scanned from the top and null items are skipped; the first
                    // contact with the touched letter is scrolled to.
                    MobileFriendInfo friendInfo = (MobileFriendInfo) member_list.getItemAtPosition(i);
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
}
