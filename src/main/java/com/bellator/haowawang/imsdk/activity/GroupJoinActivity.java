/*
 * Shows a group's card from the values passed in the starting intent, and its join button opens
 * ApplyGroupActivity for that group. initData fills the avatar, using a two-character cut of the
 * group name for the text avatar, and fills the member-count line.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.util.StringUtils;

import net.duohuo.dhroid.activity.BaseActivity;

/*
群名片
 */
public class GroupJoinActivity extends BaseActivity{
    private CircleImageView avatar;
    private TextView avatar_tx;
    private TextView group_number;
    private TextView join_btn;
    private String groupId;
    private String groupName;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_join;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData writes into avatar, avatar_tx and group_number,
        // and those fields stay null until they are looked up.
        initView();
        initData();
    }

    private void initView() {
        avatar = (CircleImageView) findViewById(R.id.avatar);
        avatar_tx = (TextView) findViewById(R.id.avatar_tx);
        group_number = (TextView) findViewById(R.id.group_number);
        join_btn = (TextView) findViewById(R.id.join_btn);
        join_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupJoinActivity.this,ApplyGroupActivity.class);
                // The id arrives under the key "groupId" but is passed on under "identify". The
                // group name keeps its key.
                intent.putExtra("identify",groupId);
                intent.putExtra("groupName",groupName);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        String groupUrl = intent.getStringExtra("groupUrl");
        String groupPerson = intent.getStringExtra("groupPerson");
        groupName = intent.getStringExtra("groupName");
        AvatarShow.setUserIcon(avatar,avatar_tx,groupUrl, StringUtils.cutStringFromEnd(groupName,2));
        // groupPerson is joined in as it is, so a missing extra shows up as the text "null".
        group_number.setText("群内已有"+groupPerson+"人");
    }
}
