/*
 * Lets the user pick a role group and hands it back to the caller. onCreate binds the list to an
 * adapter over dataList and then sends CommonTask.getMerchantRoleGroup. The handler for
 * merchant_role_group_event parses the reply and refills dataList. Tapping a row ends the screen
 * with RESULT_OK and carries that group's name and id.
 */
package com.bellator.haowawang.activity.home.bindmerchant.structure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.adapter.MerchantRoleGroupAdapter;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.RoleGroupRep;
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

public class RoleListActivity extends BaseActivity {

    private CustomListView listview;
    private TemplateTitle action_title;
    /**
     * Owned by adapter and refilled in place, so the adapter and click positions keep pointing at
     * the same list.
     */
    private ArrayList<RoleGroupRep.DataBean> dataList = new ArrayList<>();
    private MerchantRoleGroupAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_structure_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        iniData();
        // Sent after iniData, so the adapter already exists when the handler calls
        // notifyDataSetChanged on it.
        CommonTask.getMerchantRoleGroup(mContext);
    }

    private void iniData() {
        action_title.setTitleText(userinfo.getMerchantName());
        adapter = new MerchantRoleGroupAdapter(this, dataList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoleGroupRep.DataBean roleGroupRep = dataList.get(position);
                Intent intent = new Intent();
                // The caller reads the choice from extra_p_name and extra_p_id. Leaving any other
                // way sets no result, so the caller gets RESULT_CANCELED with no data.
                intent.putExtra("extra_p_name", roleGroupRep.getName());
                intent.putExtra("extra_p_id", roleGroupRep.getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        listview = (CustomListView) findViewById(R.id.listview);
        action_title = (TemplateTitle) findViewById(R.id.action_title);
    }

    @OnEvent(name = "merchant_role_group_event", onBefore = false, ui = true)
    public void getMerchantRoleGroup(String string) {
        if (!StringUtils.isEmpty(string)) {
            // Parsed first as MsgBaseResult to read the result flag, then as RoleGroupRep. A false
            // flag shows the server message and keeps the old rows, and an empty string is
            // ignored.
            MsgBaseResult msgBaseResult = FastJsonUtil.model(string, MsgBaseResult.class);
            if (msgBaseResult.isResult()) {
                RoleGroupRep roleGroupRep = FastJsonUtil.model(string, RoleGroupRep.class);
                List<RoleGroupRep.DataBean> data = roleGroupRep.getData();
                dataList.clear();
                dataList.addAll(data);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(mContext, msgBaseResult.getMsg());
            }
        }
    }
}
