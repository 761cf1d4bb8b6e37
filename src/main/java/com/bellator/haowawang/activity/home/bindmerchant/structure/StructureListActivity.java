/*
 * Lets the user pick one organisation from the current merchant's structure and hand it back to
 * the screen that opened this one. onCreate binds the views and the list adapter, then calls
 * CommonTask.getMerchantStructure with the user's master id. The handler for the
 * merchant_structure_event event parses the JSON string it receives and refills the shared list.
 * Tapping a row returns that organisation and closes the screen.
 */
package com.bellator.haowawang.activity.home.bindmerchant.structure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.adapter.MerchantStructureAdapter;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.StructureRep;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * 类描述：商家结构列表
 */
public class StructureListActivity extends BaseActivity {

	private CustomListView listview;
	private MerchantStructureAdapter structureAdapter;
	/**
	 * This same list instance is given to the adapter, so the handler clears and refills it in
	 * place rather than replacing it, and the adapter keeps showing current data.
	 */
	private ArrayList<StructureRep.DataBean.OrgListBean> structureList = new ArrayList<StructureRep.DataBean.OrgListBean>();
	private TemplateTitle action_title;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_structure_list;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before iniData, because iniData uses listview and action_title. The
		// request is sent only after the adapter exists, so a response always has an adapter to
		// notify.
		initView();
		iniData();
		CommonTask.getMerchantStructure(mContext,userinfo.getMaster_id());
	}

	private void initView() {
		listview = (CustomListView) findViewById(R.id.listview);
		action_title = (TemplateTitle) findViewById(R.id.action_title);
	}

	private void iniData() {
		action_title.setTitleText(userinfo.getMerchantName());
		structureAdapter = new MerchantStructureAdapter(this, structureList);
		listview.setAdapter(structureAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The chosen organisation's name and id go back to the caller as RESULT_OK extras
				// under extra_p_name and extra_p_id, and the screen then finishes.
				StructureRep.DataBean.OrgListBean structureBean = structureList.get(position);
				Intent intent = new Intent();
				intent.putExtra("extra_p_name", structureBean.getOrg_name());
				intent.putExtra("extra_p_id", structureBean.getOrg_id());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@OnEvent(name = "merchant_structure_event", onBefore = false, ui = true)
	public void getMerchantStructure(String result) {
		// An empty result is dropped without any message. A result whose flag is false shows the
		// server's message, and the list is left unchanged.
		if (!StringUtils.isEmpty(result)) {
			MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
			if (msgBaseResult.isResult()) {
				StructureRep structureRep = FastJsonUtil.model(result, StructureRep.class);
				List<StructureRep.DataBean.OrgListBean> org_list = structureRep.getData().getOrg_list();
				structureList.clear();
				structureList.addAll(org_list);
				structureAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(mContext, msgBaseResult.getMsg());
			}
		}
	}

}
