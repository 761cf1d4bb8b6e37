/*
 * Shows the activity_redpacket_infomation layout and has no logic of its own; RedPacketActivity
 * opens it from tip5.
 */
package com.bellator.haowawang.activity.home.redpacket;

import android.os.Bundle;

import com.bellator.haowawang.R;

import net.duohuo.dhroid.activity.BaseActivity;

public class RedPacketInfomation extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redpacket_infomation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
