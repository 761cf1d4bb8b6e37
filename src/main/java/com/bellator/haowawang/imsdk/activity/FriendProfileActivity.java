/*
 * Shows one contact's profile, keyed by the identify string from the intent, which the code also
 * uses as a phone number for calls, SMS invitations and display. initData registers the activity
 * with FriendshipInfo and calls getProfileData. A friend's profile is read synchronously from
 * FriendshipInfo, and anyone else is looked up through TIMFriendshipManager with this activity as
 * the callback; both onSuccess and onError end in refreshView. refreshView picks between the
 * registered-user layout (name, avatar, merchant and role, plus chat or add-friend controls) and
 * the invite-to-register layout. Every FriendshipInfo change reruns the lookup.
 */
package com.bellator.haowawang.imsdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.imsdk.model.FriendshipInfo;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.task.MerchantTask;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CommonScrollView;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.duohuo.dhroid.activity.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 用户详细资料页面
 */
public class FriendProfileActivity extends BaseActivity implements View.OnClickListener, TIMValueCallBack<List<TIMUserProfile>>, Observer {
    private static final String TAG = "FriendProfile";
    private TemplateTitle chat_title;
    private CommonScrollView scrollView;
    private TextView friend_name;
    private CircleImageView friend_img;
    private TextView friend_img_tv;
    private TextView friend_status;
    private LinearLayout company_info;
    private TextView company_name;
    private TextView phone_company;
    private TextView phone_show;
    private ImageView phone_call;
    private TextView company_role;
    private LinearLayout private_name_ll;
    private LinearLayout private_info;
    private TextView private_name;
    private LinearLayout private_mobile_ll;
    private TextView private_mobile;
    private ImageView private_call;
    private TextView bottom_send;
    private TextView bottom_call;
    private LinearLayout add_friend_ll;
    private Button add_friend;
    private TextView company;

    private TIMUserProfile timUserProfile;
    /**
     * True once a profile is found, either from the friend cache or a successful lookup; false
     * after a failed lookup, which switches refreshView to the invite layout.
     */
    private boolean isAppUser;
    private String identify = "";
    /**
     * Read from the intent, false when absent (as with the two-argument starter); it controls the
     * private mobile row and whether mobileName is shown for non-users.
     */
    private boolean isMobileContact;


    /**
     * Sends only identify, so isMobileContact falls back to false and no mobileName extra exists.
     */
    public static void toFriendProfileActivity(Activity actitivy,String identify){
        Intent intent=new Intent(actitivy, FriendProfileActivity.class);
        intent.putExtra("identify",identify);
        actitivy.startActivity(intent);
    }

    /**
     *
     * @param actitivy
     * @param identify 电话
     * @param mobileName 姓名
     * @param isMobileContact 是否是联系人
     */
    public static void toFriendProfileActivity(Activity actitivy,String identify,String mobileName,boolean isMobileContact){
        Intent intent=new Intent(actitivy, FriendProfileActivity.class);
        intent.putExtra("identify",identify);
        intent.putExtra("mobileName",mobileName);
        intent.putExtra("isMobileContact",isMobileContact);
        actitivy.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_friend_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        this.chat_title = (TemplateTitle) this.findViewById(R.id.chat_title);
        this.scrollView = (CommonScrollView) this.findViewById(R.id.scrollView);
        this.friend_name = (TextView) this.findViewById(R.id.friend_name);
        this.friend_status = (TextView) this.findViewById(R.id.friend_status);
        this.friend_img = (CircleImageView) this.findViewById(R.id.friend_img);
        this.friend_img_tv = (TextView) this.findViewById(R.id.friend_img_tv);
        this.company_info = (LinearLayout) this.findViewById(R.id.company_info);
        this.company_name = (TextView) this.findViewById(R.id.company_name);
        this.phone_company = (TextView) this.findViewById(R.id.phone_company);
        this.phone_show = (TextView) this.findViewById(R.id.phone_show);
        this.phone_call = (ImageView) this.findViewById(R.id.phone_call);
        this.company_role = (TextView) this.findViewById(R.id.company_role);
        this.private_name_ll = (LinearLayout) this.findViewById(R.id.private_name_ll);
        this.private_info = (LinearLayout) this.findViewById(R.id.private_info);
        this.private_name = (TextView) this.findViewById(R.id.private_name);
        this.private_mobile_ll = (LinearLayout) this.findViewById(R.id.private_mobile_ll);
        this.private_mobile = (TextView) this.findViewById(R.id.private_mobile);
        this.private_call = (ImageView) this.findViewById(R.id.private_call);
        this.bottom_send = (TextView) this.findViewById(R.id.bottom_send);
        this.bottom_call = (TextView) this.findViewById(R.id.bottom_call);
        this.add_friend_ll = (LinearLayout) this.findViewById(R.id.add_friend_ll);
        this.add_friend = (Button) this.findViewById(R.id.add_friend);
        this.company = (TextView) this.findViewById(R.id.company);

        this.friend_status.setOnClickListener(this);
        this.phone_show.setOnClickListener(this);
        this.phone_call.setOnClickListener(this);
        this.bottom_send.setOnClickListener(this);
        this.bottom_call.setOnClickListener(this);
        this.private_call.setOnClickListener(this);
        this.add_friend.setOnClickListener(this);

        this.scrollView.setScrollViewListener(new CommonScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(CommonScrollView scrollView, int x, int y, int oldX, int oldY) {
                Log.i(TAG, "onScrollChange: "+y+oldY);
                // Past a scroll offset of 40, the title shows the nickname; otherwise it is blank.
                // It also stays blank until a profile has loaded, because timUserProfile is null
                // before then.
                if(y>40 && timUserProfile!=null){
                    chat_title.setTitleText(timUserProfile.getNickName());
                }else {
                    chat_title.setTitleText("");
                }
            }
        });

        this.chat_title.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a profile has loaded, since the remark passed on comes from it.
                if(timUserProfile!=null){
                    ProfileMoreActivity.toProfileMoreActivity(FriendProfileActivity.this,timUserProfile.getRemark(),identify);
                }
            }
        });
    }


    private void initData(){
        FriendshipInfo.getInstance().addObserver(this);
        identify = getIntent().getStringExtra("identify");
        isMobileContact = getIntent().getBooleanExtra("isMobileContact",false);
        getProfileData();
    }

    private void getProfileData(){

        // For a friend, the cached profile is enough to prove the account exists, so isAppUser is
        // set directly without a network lookup.
        if (FriendshipInfo.getInstance().isFriend(identify)) {
            timUserProfile = FriendshipInfo.getInstance().getProfile(identify).getProfile();
            isAppUser = true;
            refreshView();
        }else {
            // Asynchronous, with the result arriving in onSuccess or onError; until then the views
            // keep their layout defaults.
            TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify), this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.friend_status:
                //邀请注册
                MerchantTask.getInstance().sendInvitationSMS(identify, mContext);
                break;
            case R.id.phone_show:
                // Replaces the masked number set in refreshView with the full one and hides the
                // reveal control.
                phone_company.setText("+86-"+identify);
                phone_show.setVisibility(View.GONE);
                break;
            case R.id.phone_call:
            case R.id.private_call:
            case R.id.bottom_call:
                callMobile();
                break;
            case R.id.add_friend:
                AddFriendActivity.toAddFriendActivity(this,identify);
                break;
            //发消息
            case R.id.bottom_send:
                // timUserProfile is null for contacts without an account, so they get a toast
                // instead of a chat.
                if (this.timUserProfile!=null) {
                    OtherMessageEvent.getInstance().startChat(timUserProfile, OtherMessageEvent.NotifyType.C2Chat);
                }else{
                    ToastUtil.showToast(this, "该联系人还不是好哇旺旺的用户");
                }
                break;
        }

    }

    private void callMobile() {
        // Without CALL_PHONE, the permission is requested with EasyPermissionConfig.CALL_PERM as
        // the request code, and no call is placed on this tap.
        if(EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)){
            try {
                CommonUtils.callPhone((Activity) mContext, identify);
            }catch (Exception e){
                // Any exception from CommonUtils.callPhone is caught, logged and shown as the
                // no_call_support toast instead of ending the activity.
                e.printStackTrace();
                ToastUtil.showToast(mContext, R.string.no_call_support);
            }
        }else{
            EasyPermissions.requestPermissions((BaseActivity) mContext, this.mContext.getResources().getString(R.string.str_request_phone_message),
                    EasyPermissionConfig.CALL_PERM, Manifest.permission.CALL_PHONE);
        }
    }


    @Override
    public void onError(int i, String s) {
        Log.i(TAG, "onError: code:"+i+", msg:"+s);
        // Any lookup error, whatever its code, is treated as the contact not having an account.
        isAppUser = false;
        refreshView();
    }

    @Override
    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
        isAppUser = true;
        // The request named a single identify, so the first entry is taken; this assumes the list
        // holds at least one profile.
        timUserProfile = timUserProfiles.get(0);
        refreshView();
    }

    private void refreshView(){
        // The mobile row depends only on the isMobileContact flag, not on whether the contact is
        // an app user.
        if(isMobileContact){
            private_mobile_ll.setVisibility(View.VISIBLE);
            private_mobile.setText("+86 "+identify);
        }else {
            private_mobile_ll.setVisibility(View.GONE);
        }

        if (isAppUser){
            // With isAppUser true the profile is expected; if it is still null, the
            // registered-user views are left untouched.
            if(this.timUserProfile !=null){
                String remark =  this.timUserProfile.getRemark();
                String nickName = this.timUserProfile.getNickName();
                // A non-empty remark takes precedence over the nickname in the large name field,
                // while the smaller private name row always shows the nickname.
                this.friend_name.setText(StringUtils.isEmpty(remark)?nickName:remark);
                this.private_name.setText(nickName);
                this.private_name_ll.setVisibility(View.VISIBLE);

                // Friendship is checked again here rather than taken from the fetch path. After
                // the update callback, a newly added friend therefore gets the chat title and
                // loses the add-friend row.
                if(FriendshipInfo.getInstance().isFriend(identify)){
                    chat_title.setVisible(View.VISIBLE);
                    add_friend_ll.setVisibility(View.GONE);
                }else {
                    chat_title.setVisible(View.GONE);
                    add_friend_ll.setVisibility(View.VISIBLE);
                }
                AvatarShow.setUserIcon(this.friend_img,this.friend_img_tv,this.timUserProfile.getFaceUrl(),StringUtils.cutStringFromEnd(nickName,2));

                //商户和角色信息
                Map<String,byte[]> map = this.timUserProfile.getCustomInfo();
                byte[] merchantBytes = map.get("Tag_Profile_Custom_merchant");
                byte[] roleBytes = map.get("Tag_Profile_Custom_Role");
                if (merchantBytes!=null){
                    String merchant = new String(merchantBytes);
                    this.company.setText(merchant);
                    this.company.setVisibility(View.VISIBLE);
                }else {
                    this.company.setVisibility(View.GONE);
                }
                if(roleBytes!=null){
                    String role =  new String(roleBytes);
                    // The company block shows only for a non-empty role other than the
                    // individual-user value.
                    if (!StringUtils.isEmpty(role) && !"个人用户".equals(role)){
                        this.company_info.setVisibility(View.VISIBLE);
                        this.company_role.setText(role);
                        this.company_name.setText(nickName);
                        // Masks the middle digits; for example, 13812345678 becomes
                        // +86-138****5678. This needs identify to be at least 7 characters long.
                        this.phone_company.setText("+86-" + identify.substring(0, 3) + "****" + identify.substring(7, identify.length()));
                    }else {
                        this.company_info.setVisibility(View.GONE);
                    }
                }else {
                    this.company_info.setVisibility(View.GONE);
                }
            }

        }else{
            // The invite layout hides every registered-user element and shows the
            // invite-to-register status, whose tap sends the SMS invitation.
            this.friend_status.setText("邀请注册");
            this.friend_status.setVisibility(View.VISIBLE);
            this.company_info.setVisibility(View.GONE);
            this.chat_title.setVisible(View.GONE);
            this.add_friend_ll.setVisibility(View.GONE);
            this.private_name_ll.setVisibility(View.GONE);
            if (isMobileContact){
                // mobileName exists only when the four-argument starter was used; non-contacts
                // keep the name the layout shows.
                String mobileName = getIntent().getStringExtra("mobileName");
                this.friend_name.setText(mobileName);
                AvatarShow.setUserIcon(this.friend_img,this.friend_img_tv,null,StringUtils.cutStringFromEnd(mobileName,2));
            }
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        // Refetches on every FriendshipInfo notification, whatever the argument, so friendship
        // changes such as an accepted request reach refreshView.
        getProfileData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the singleton so later notifications do not call update on a
        // destroyed screen.
        FriendshipInfo.getInstance().deleteObserver(this);
    }
}
