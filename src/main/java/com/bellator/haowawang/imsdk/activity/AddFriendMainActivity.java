/*
 * Entry screen for adding friends. Each tap is routed to friend search, phone contacts, a QR
 * scanner or the user's own code screen. The scanner is started with request code 1001, and
 * onActivityResult only acts on result code 1002 with non-null data. It then checks the scanned
 * text for a merchant-binding prefix or an add-friend prefix and strips that prefix to get an id.
 * A merchant id opens MerchantBindActivity; a friend id is looked up as a user profile before the
 * profile page opens.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantBindActivity;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.Collections;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 添加好友首页
 */
public class AddFriendMainActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout search, mine_vcode;
    private LinearLayout erweima_friend, mobile_friend;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_friend_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        search = (RelativeLayout) findViewById(R.id.search);
        erweima_friend = (LinearLayout) findViewById(R.id.erweima_friend);
        mobile_friend = (LinearLayout) findViewById(R.id.mobile_friend);
        mine_vcode = (RelativeLayout) findViewById(R.id.mine_vcode);

        search.setOnClickListener(this);
        erweima_friend.setOnClickListener(this);
        mobile_friend.setOnClickListener(this);
        mine_vcode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                Intent intent = new Intent(this, SearchFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.mobile_friend:
                MobileFriendActivity.navToMobileFriendActivity(this, "extra_normal");
                break;
            case R.id.erweima_friend:
                // Request code 1001 must match the check in onActivityResult, or the scan result
                // is ignored.
                startActivityForResult(new Intent(this, CaptureActivity.class).putExtra("seat_type",1004),1001);
                break;
            case R.id.mine_vcode:
                startActivity(new Intent(this, MineVcodeActivity.class));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        // All three conditions must hold. The scanner has to return the custom code 1002 rather
        // than RESULT_OK, and any other result is dropped without a message.
        if (resultCode == 1002&&requestCode==1001&&data!=null) {
            String result = data.getStringExtra("coversation_capture");
            if (!StringUtils.isEmpty(result)) {
                    // 扫码结果：绑定商户或添加好友
                    if (result.contains("http://qr.example/download/app?addMerchant=")) {
                        final String id = result.replace("http://qr.example/download/app?addMerchant=", "");
                        // The extra key is the one MerchantBindActivity reads the merchant number by.
                        startActivity(new Intent(this, MerchantBindActivity.class).putExtra("http://w.h25.cn/download/haowawang?addMerchant=",id));
                    } else if (result.contains("http://qr.example/download/app?addFriend=")) {
                        final String id = result.replace("http://qr.example/download/app?addFriend=", "");
                        // The id is looked up as a user profile before navigating, so an unknown
                        // id never reaches the profile page. A lookup error shows the SDK's
                        // message string.
                        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(id), new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int i, String s) {
                                ToastUtil.showToast(AddFriendMainActivity.this, s);
                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> profile) {

                                if (profile == null || profile.isEmpty()) {
                                    ToastUtil.showToast(AddFriendMainActivity.this, "未找到该好友");
                                } else {
                                    // The identifier is taken from the first returned profile, not
                                    // from the scanned text.
                                    FriendProfileActivity.toFriendProfileActivity(AddFriendMainActivity.this, profile.get(0).getIdentifier());
                                }

                            }
                        });
                    }
            }
        }

    }
}
