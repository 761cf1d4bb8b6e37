/*
 * Shows the result after a headquarters and its first store have been created. It displays both
 * merchant numbers from the intent extras and uses the inherited userinfo's merchant name as the
 * title. The structure button opens MerchantStructureActivity for the headquarters id, marked as a
 * new merchant, and closes this screen.
 */
package com.bellator.haowawang.activity.home.bindmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.structure.MerchantStructureActivity;

import net.duohuo.dhroid.activity.BaseActivity;

public class MerchantCreateSucChainActivity extends BaseActivity {
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_merchant_create_suc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		TextView merchant_id = (TextView) findViewById(R.id.merchant_id);
		TextView set_structure = (TextView) findViewById(R.id.set_structure);

		Intent intent = getIntent();
		// "extra_p_id" is shown as the first store's number and "extra_c_id" as the headquarters
		// number, following the label text below.
		final String master_id = intent.getStringExtra("extra_p_id");
		final String root_id = intent.getStringExtra("extra_c_id");

		merchant_id.setText("总部商户号：" + root_id + "\n" + "第一家门店商户号：" + master_id);
		title.setText(userinfo.getMerchantName());
		set_structure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the headquarters id, not the first store's id, as the master id for the
				// structure editor.
				startActivity(new Intent(mContext, MerchantStructureActivity.class)
						.putExtra("extra_master_id", root_id)
						.putExtra("extra_merchant_name", userinfo.getMerchantName())
						.putExtra("extra_new_merchant", true));
				// Finishing keeps the back button from returning to this success screen.
				finish();
			}
		});

	}
}
