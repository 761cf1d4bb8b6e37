/*
 * Sends a friend request to the user whose id arrives in the "id" intent extra, with a note
 * pre-filled from the signed-in user's nickname and the avatar shown beside it. The user can edit
 * the note in a ChangeRemarkDialog. The request button passes the id and note to
 * FriendshipManagerPresenter.addFriend. Because this activity registers itself as the
 * FriendshipManageView, the outcome comes back through onAddFriend. That method maps each
 * TIMFriendStatus to a toast and mostly closes the screen; on a mutual friendship it also sends a
 * chat message, and when the target is on the user's own blacklist it offers to remove them.
 */
package com.bellator.haowawang.imsdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.model.Message;
import com.bellator.haowawang.imsdk.model.TextMessage;
import com.bellator.haowawang.imsdk.presenter.ChatPresenter;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.ui.NotifyDialog;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.imsdk.viewfeatures.FriendshipManageView;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.dialog.ChangeRemarkDialog;

import java.util.Collections;
import java.util.List;

/**
 * 添加好友
 */
public class AddFriendActivity extends FragmentActivity  implements View.OnClickListener, FriendshipManageView {
    private TextView add_message, mine_name, mine_company, friend_img_tv;
    private RelativeLayout edit_message;
    private Button add_request;
    private CircleImageView friend_img;
    private FriendshipManagerPresenter presenter;


    /**
     * Target user id, filled in initData and used later by onAddFriend for the greeting chat and
     * for blacklist removal.
     */
    private String id;

    /**
     * The target id is stored under the "id" extra, the key that both initData and the add_request
     * click read back.
     */
    public static void toAddFriendActivity(Activity _this, String id){
        Intent person = new Intent(_this, AddFriendActivity.class);
        person.putExtra("id", id);
        _this.startActivity(person);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // initView must run first, because initData writes text and images into the views it looks
        // up.
        initView();
        initData();

    }

    private void initView(){
        mine_name = (TextView) findViewById(R.id.mine_name);
        mine_company = (TextView) findViewById(R.id.mine_company);
        add_message = (TextView) findViewById(R.id.add_message);
        edit_message = (RelativeLayout) findViewById(R.id.edit_message);
        add_request = (Button) findViewById(R.id.add_request);
        friend_img = (CircleImageView) findViewById(R.id.friend_img);
        friend_img_tv = (TextView) findViewById(R.id.friend_img_tv);
        edit_message.setOnClickListener(this);
        add_request.setOnClickListener(this);
    }

    private void initData(){

        id = getIntent().getStringExtra("id");
        // Only the second argument is supplied: this activity, acting as the FriendshipManageView
        // that receives onAddFriend.
        presenter = new FriendshipManagerPresenter(null, this, null);
        TIMUserProfile timUserProfile = IMUserInfo.getInstance().getTimUserProfile();
        // With no cached profile the note keeps its layout text and no avatar is set.
        if(timUserProfile != null){
            mine_name.setText(timUserProfile.getNickName());
            add_message.setText("我是"+timUserProfile.getNickName());
            // AvatarShow gets both the image view and the text view, the face URL, and a cut of
            // the nickname taken with length 2.
            AvatarShow.setUserIcon(friend_img, friend_img_tv, timUserProfile.getFaceUrl(), StringUtils.cutStringFromEnd(timUserProfile.getNickName(), 2));

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_message:
                // The dialog opens with the current note. Confirming it overwrites add_message,
                // which is the text the request button sends.
                ChangeRemarkDialog changeRemarkDialog = new ChangeRemarkDialog(this, add_message.getText().toString());
                changeRemarkDialog.setOnSureListener(new ChangeRemarkDialog.SureListener() {
                    @Override
                    public void sure(String message) {
                        add_message.setText(message);
                    }
                });
                changeRemarkDialog.show();
                break;
            case R.id.add_request:
                // The id is read again from the intent, so it matches the id field. The note is
                // whatever add_message shows at click time, including any edit made in the dialog.
                presenter.addFriend( getIntent().getStringExtra("id"), null, "" ,add_message.getText().toString());
                break;

        }
    }

    @Override
    public void onAddFriend(TIMFriendStatus status) {
        switch (status) {
            // Pending means the request went out but the other side still has to accept it.
            case TIM_ADD_FRIEND_STATUS_PENDING:
                Toast.makeText(AddFriendActivity.this, getResources().getString(R.string.add_friend_succeed), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_FRIEND_STATUS_SUCC: //已成为双向好友
                Toast.makeText(AddFriendActivity.this, getResources().getString(R.string.add_friend_added), Toast.LENGTH_SHORT).show();

                // A greeting is sent through a ChatPresenter built without a view, in the
                // one-to-one conversation with the target id.
                Message message = new TextMessage(getResources().getString(R.string.add_friend_succ));
                ChatPresenter chatPresenter = new ChatPresenter(null, id, TIMConversationType.C2C);
                chatPresenter.sendMessage(message.getMessage());
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD: //对方设置拒绝添加好友
                Toast.makeText(AddFriendActivity.this, getResources().getString(R.string.add_friend_refuse_all), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST: //已被对方拉入黑名单
                Toast.makeText(AddFriendActivity.this, getResources().getString(R.string.add_friend_to_blacklist), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST: //已被自己拉入黑名单
                // This branch does not finish the activity. The user stays on the screen and can
                // press the request button again after removing the block.
                NotifyDialog dialog = new NotifyDialog();
                dialog.show(getString(R.string.add_friend_del_black_list), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The removal list holds only this one id. Both outcomes only show a
                        // toast, and the friend request is not sent again automatically.
                        FriendshipManagerPresenter.delBlackList(Collections.singletonList(id), new TIMValueCallBack<List<TIMFriendResult>>() {
                            @Override
                            public void onError(int i, String s) {
                                Toast.makeText(AddFriendActivity.this, getResources().getString(R.string.add_friend_del_black_err), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                Toast.makeText(AddFriendActivity.this, getResources().getString(R.string.add_friend_del_black_succ), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;

            // Any status not listed above shows a generic error and leaves the screen open.
            default:
                Toast.makeText(AddFriendActivity.this, getResources().getString(R.string.add_friend_error), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * onDelFriend and onChangeGroup are required by FriendshipManageView but are not used on this
     * screen, so they are left empty.
     */
    @Override
    public void onDelFriend(TIMFriendStatus status, String id) {

    }

    @Override
    public void onChangeGroup(TIMFriendStatus status, String groupName) {

    }

}
