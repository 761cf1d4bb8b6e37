/*
 * Privacy settings screen for the signed-in IM user. initView wires the click handlers and builds
 * the label-to-allow-type map, then initData asks a FriendshipManagerPresenter for the user's own
 * profile. The profiles come back through showUserInfo, the FriendInfoView callback, which stores
 * them, updates the IMUserInfo singleton and fills the nickname and friend-confirm rows. Clicks
 * open the nickname editor, a picker for the friend-request policy, or the notification and
 * black-list screens. The nickname editor's result returns in onActivityResult.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.ui.LineControllerView;
import com.bellator.haowawang.imsdk.ui.ListPickerDialog;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Timi隐私设置页
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener, FriendInfoView {

    private LineControllerView nickName, friendConfirm, messageNotify, blackList;
    private TextView name;
    /**
     * Maps each localized option label to its allow type. Its key set also serves as the picker's
     * option list, so a label always leads back to its type.
     */
    private Map<String, TIMFriendAllowType> allowTypeContent;
    private FriendshipManagerPresenter friendshipManagerPresenter;
    /**
     * Picker options in HashMap key order, which need not match the order of the puts. A picked
     * index becomes a type through this array and then the map, so both must come from the same
     * key set.
     */
    private String[] stringList;
    /**
     * Null until showUserInfo runs; until then a nickname click does nothing.
     */
    private List<TIMUserProfile> userProfiles;
    private final  int REQ_CHANGE_NICK = 1000;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        friendshipManagerPresenter = new FriendshipManagerPresenter(this);
        friendshipManagerPresenter.getMyProfile();
    }

    private void initView() {
        nickName = (LineControllerView) findViewById(R.id.nickName);
        friendConfirm = (LineControllerView) findViewById(R.id.friendConfirm);
        messageNotify = (LineControllerView) findViewById(R.id.messageNotify);
        blackList = (LineControllerView) findViewById(R.id.blackList);
        name = (TextView) findViewById(R.id.name);
        nickName.setOnClickListener(this);
        friendConfirm.setOnClickListener(this);
        messageNotify.setOnClickListener(this);
        blackList.setOnClickListener(this);
        allowTypeContent = new HashMap<>();
        allowTypeContent.put(getString(R.string.friend_allow_all), TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);
        allowTypeContent.put(getString(R.string.friend_need_confirm), TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM);
        allowTypeContent.put(getString(R.string.friend_refuse_all), TIMFriendAllowType.TIM_FRIEND_DENY_ANY);
        stringList = allowTypeContent.keySet().toArray(new String[allowTypeContent.size()]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nickName:
                // The editor starts from the loaded nickname, so it cannot open before the profile
                // has arrived.
                if (userProfiles == null) {
                    break;
                }
                // Opens the shared editor with the current nickname, REQ_CHANGE_NICK and a final
                // argument of 20. The editor calls onEdit with the entered text and its own
                // callback, and the result comes back in onActivityResult.
                EditActivity.navToEdit(this, getResources().getString(R.string.setting_nick_name_change), userProfiles.get(0).getNickName(), REQ_CHANGE_NICK, new EditActivity.EditInterface() {
                    @Override
                    public void onEdit(String str, TIMCallBack callBack) {
                        FriendshipManagerPresenter.setMyNick(str,callBack);
                    }
                }, 20);
                break;

            case R.id.friendConfirm:
                new ListPickerDialog().show(stringList, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // which indexes stringList, and that label maps back to the allow type.
                        // The row text changes only in onSuccess, so a failed change keeps the
                        // shown setting and shows an error toast.
                        FriendshipManagerPresenter.setFriendAllowType(allowTypeContent.get(stringList[which]), new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                Toast.makeText(PrivacyActivity.this, getString(R.string.setting_friend_confirm_change_err), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {
                                friendConfirm.setContent(stringList[which]);
                            }
                        });
                    }
                });
                break;
            case R.id.messageNotify:
                startActivity(new Intent(this, MessageNotifySettingActivity.class));
                break;
            case R.id.blackList:
                startActivity(new Intent(this,BlackListActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void showUserInfo(List<TIMUserProfile> users) {
        userProfiles = users;
        // Only the first profile is treated as the user's own, both here and in the IMUserInfo
        // singleton.
        IMUserInfo.getInstance().setTimUserProfile(users.get(0));
        setNickName(users.get(0).getNickName());
        // Finds the label whose allow type equals the profile's; enum constants compare by
        // identity, so == is enough. With no match, the row keeps its previous text.
        for (String item : allowTypeContent.keySet()) {
            if (allowTypeContent.get(item) == userProfiles.get(0).getAllowType()) {
                friendConfirm.setContent(item);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the nickname editor shows the success toast; any other request or
        // result is ignored.
        if (requestCode == REQ_CHANGE_NICK && resultCode == RESULT_OK) {
            ToastUtil.showToast(mContext, "修改昵称成功");
        }
    }

    /**
     * 设置昵称
     * @param name
     */
    private void setNickName(String name) {
        // A null nickname leaves both the header name and the row unchanged.
        if (name!=null) {
            this.name.setText(name);
            nickName.setContent(name);
        }

    }
}
