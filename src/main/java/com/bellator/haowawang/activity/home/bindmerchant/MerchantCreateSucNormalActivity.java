/*
 * Shows the result after a single store is created, using the merchant number and name sent by
 * MerchantCreateMainActivity's reply handler. The structure button only fires the
 * "merchant_create_to_fragment" bus event with 1 and leaves this screen open. Skip opens
 * ContactsActivity and finishes.
 */
package com.bellator.haowawang.activity.home.bindmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.activity.ContactsActivity;

import net.duohuo.dhroid.activity.BaseActivity;

public class MerchantCreateSucNormalActivity extends BaseActivity {
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_create_normal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		TextView skip = (TextView) findViewById(R.id.skip);
		TextView merchant_id = (TextView) findViewById(R.id.merchant_id);
		TextView set_structure = (TextView) findViewById(R.id.set_structure);

		Intent intent = getIntent();
		String master_id = intent.getStringExtra("extra_master_id");
		String merchant_name = intent.getStringExtra("extra_merchant_name");

		merchant_id.setText("商户号：" + master_id);
		title.setText(merchant_name);

		set_structure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 编辑组织结构
				bus.fireEvent("merchant_create_to_fragment", 1);
			}
		});
		
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳过
				startActivity(new Intent(mContext, ContactsActivity.class));	
				finish();
			}
		});
	}
}
