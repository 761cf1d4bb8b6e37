/*
 * Secondary profile screen for another user, opened through toProfileMoreActivity with a remark
 * and the user's identify string. It shows the remark and a button whose label and action depend
 * on whether the shared FriendshipInfo lists the user as a friend: a friend is deleted through the
 * presenter, anyone else opens the add-friend screen. Tapping the remark row opens the editor,
 * which writes the new remark through the SNS profile call. A successful edit finishes this screen
 * with RESULT_OK, and a delete callback finishes it too.
 */
package com.bellator.haowawang.imsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.model.FriendshipInfo;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.viewfeatures.FriendshipManageView;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Timi个人资料更多信息页
 */

public class ProfileMoreActivity extends BaseActivity implements View.OnClickListener, FriendshipManageView {

    private TextView remark_name;
    private RelativeLayout remark_rl;
    private Button add_friend;
    private FriendshipManagerPresenter presenter;
    private String identify;

    private static final int REQ_CHANGE_NAME = 100;

    /**
     * initData reads both extras back under the same keys; a null remark shows as empty text.
     */
    public static void toProfileMoreActivity(Activity activity, String remark, String identify) {
        Intent intent = new Intent(activity, ProfileMoreActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("identify", identify);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_more_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // Clicks are delivered only after onCreate returns, so creating the presenter after
        // initData still makes it ready before the button can call delFriend.
        presenter = new FriendshipManagerPresenter(this);
    }

    private void initData() {
            String remark = getIntent().getStringExtra("remark");
            identify = getIntent().getStringExtra("identify");
            remark_name.setText(remark);
            refreshStatus();
    }

    private void refreshStatus() {
        // The label is set once from the friend list as it stands now. The click handler checks
        // the list again when tapped rather than trusting this label.
        if (FriendshipInfo.getInstance().isFriend(identify)){
            add_friend.setText("删除好友");
        }
        else add_friend.setText("添加好友");
    }

    private void initView() {
            remark_rl = (RelativeLayout) findViewById(R.id.remark_rl);
            remark_name = (TextView) findViewById(R.id.remark_name);
            add_friend = (Button) findViewById(R.id.add_friend);
            remark_rl.setOnClickListener(this);
            add_friend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_friend:
                if (FriendshipInfo.getInstance().isFriend(identify)){
                    presenter.delFriend(identify);
                }
                else{
                    AddFriendActivity.toAddFriendActivity(this, identify);
                }
                break;
            case R.id.remark_rl:
                // The editor starts from the trimmed remark. onEdit builds a change for identify
                // that sets only the remark and passes the editor's callback to modifySnsProfile,
                // so the editor learns whether it worked.
                EditActivity.navToEdit(this, getString(R.string.profile_remark_edit), remark_name.getText().toString().trim(), REQ_CHANGE_NAME, new EditActivity.EditInterface() {
                    @Override
                    public void onEdit(String str, TIMCallBack callBack) {
                        TIMFriendshipManagerExt.ModifySnsProfileParam param = new TIMFriendshipManagerExt.ModifySnsProfileParam(identify);
                        param.setRemark(str);
                        TIMFriendshipManagerExt.getInstance().modifySnsProfile(param, callBack);
                    }
                }, 20);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the remark editor matters. This screen then passes RESULT_OK to its
        // own caller and closes, rather than showing the new remark.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CHANGE_NAME:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This screen never asks the presenter to add a friend, so this callback does nothing.
     */
    @Override
    public void onAddFriend(TIMFriendStatus result) {
    }

    @Override
    public void onDelFriend(TIMFriendStatus result, String identify) {
            // Closes after any delete result; the status value is not checked.
            finish();
    }

    @Override
    public void onChangeGroup(TIMFriendStatus result, String identify) {

    }
}
