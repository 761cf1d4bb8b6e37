/*
 * Shows a join-request screen for one group: the group id and name arrive as intent extras, the
 * user types a reason, and tapping send passes both to GroupManagerPresenter.applyJoinGroup. The
 * send button stays disabled while the request is out, comes back on error so the user can retry,
 * and the screen closes on success.
 */
package com.bellator.haowawang.imsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.presenter.GroupManagerPresenter;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 申请加群：填写申请理由后发出（群允许任何人加入时直接入群）
 */
public class ApplyGroupActivity extends BaseActivity {

    private String identify;
    private EditText reason;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_apply_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and that null is then passed
        // unchanged to applyJoinGroup.
        identify = getIntent().getStringExtra("identify");
        TextView groupName = (TextView) findViewById(R.id.apply_group_name);
        groupName.setText(getIntent().getStringExtra("groupName"));
        reason = (EditText) findViewById(R.id.apply_reason);
        final TextView send = (TextView) findViewById(R.id.apply_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops a second tap from sending a duplicate request before the
                // callback arrives.
                send.setEnabled(false);
                // The reason is trimmed, so "  hi  " becomes "hi"; an empty reason is not rejected
                // and goes out as an empty string.
                GroupManagerPresenter.applyJoinGroup(identify, reason.getText().toString().trim(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // The error code and description are dropped; the user sees only a generic
                        // failure toast.
                        send.setEnabled(true);
                        ToastUtil.showToast(ApplyGroupActivity.this, "申请失败");
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast(ApplyGroupActivity.this, "申请成功");
                        // The button is left disabled here because the activity closes.
                        finish();
                    }
                });
            }
        });
    }
}
