/*
 * Shows one merchant's organisation as a list of departments and a list of staff, both filled by
 * getMerchantStructure, the bus handler for merchant_structure_event. initData reads the merchant
 * id and name from the launching intent, binds both lists to adapters over structureList and
 * staffList, and sends the first CommonTask.getMerchantStructure request. Taps open a department's
 * staff list, staff editing, staff adding or department adding. Each of these is started with
 * INTENT_STAFF_EDIT_CODE, so onActivityResult sends the same request again whenever one returns
 * RESULT_OK.
 */
package com.bellator.haowawang.activity.home.bindmerchant.structure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateSecondActivity;
import com.bellator.haowawang.activity.home.bindmerchant.adapter.MerchantStaffOtherAdapter;
import com.bellator.haowawang.activity.home.bindmerchant.adapter.MerchantStructureAdapter;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.StaffListBean;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.StructureRep;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.imsdk.activity.MobileFriendActivity;
import com.bellator.haowawang.imsdk.model.MobileFriendInfo;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomListView;
import com.bellator.haowawang.view.dialog.AddStaffDialog;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class MerchantStructureActivity extends BaseActivity implements View.OnClickListener {

    private TemplateTitle templateTitle;
    private CustomListView stucture_listview, staff_listview;
    private RelativeLayout merchant_category_rl, merchant_create_child;
    private LinearLayout chain_admin_set;
    /**
     * Backing list owned by structureAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps the same object and click positions index straight into it.
     */
    private ArrayList<StructureRep.DataBean.OrgListBean> structureList = new ArrayList<>();
    private MerchantStructureAdapter structureAdapter;
    private TextView edit_staff_tv, edit_department_tv;
    private LinearLayout bottom_btn;
    private MerchantStaffOtherAdapter staffOtherAdapter;
    private ArrayList<StaffListBean> staffList = new ArrayList<>();
    /**
     * Merchant id from the launching intent; it goes into every structure request and to each
     * child screen that adds or edits staff.
     */
    private String master_id;
    /**
     * One request code shared by the department list, staff editing, staff adding and department
     * adding, so a single branch in onActivityResult reloads after any of them reports RESULT_OK.
     */
    private final int INTENT_STAFF_EDIT_CODE = 100;
    /**
     * Request code for picking a phone contact; its result is not a change by itself but leads on
     * to AddStaffActivity under INTENT_STAFF_EDIT_CODE.
     */
    private final int INTENT_CHOOSE_MOBILE_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_structure;
    }

    private void initView() {
        templateTitle = (TemplateTitle) findViewById(R.id.templateTitle);
        stucture_listview = (CustomListView) findViewById(R.id.stucture_listview);
        staff_listview = (CustomListView) findViewById(R.id.staff_listview);
        merchant_category_rl = (RelativeLayout) findViewById(R.id.merchant_category_rl);
        merchant_create_child = (RelativeLayout) findViewById(R.id.merchant_create_child);
        chain_admin_set = (LinearLayout) findViewById(R.id.chain_admin_set);
        edit_staff_tv = (TextView) findViewById(R.id.edit_staff_tv);
        edit_department_tv = (TextView) findViewById(R.id.edit_department_tv);
        bottom_btn = (LinearLayout) findViewById(R.id.bottom_btn);
        merchant_category_rl.setOnClickListener(this);
        merchant_create_child.setOnClickListener(this);
        edit_staff_tv.setOnClickListener(this);
        edit_department_tv.setOnClickListener(this);

    }

    private void initData() {
        // A missing extra leaves master_id null, and it is passed on as-is to the request and the
        // child screens.
        master_id = getIntent().getStringExtra("extra_master_id");
        String merchant_name = getIntent().getStringExtra("extra_merchant_name");
        boolean isCreate = getIntent().getBooleanExtra("extra_new_merchant", false);

        templateTitle.setTitleText(merchant_name);
        // The bottom add buttons appear only for a super admin viewing their own merchant. For
        // example, if userinfo's master id is A and the intent brings B, equals fails and the bar
        // is GONE.
        bottom_btn.setVisibility(BooleanConfig.isSuperAdmin(mContext) && userinfo.getMaster_id()
                .equals(master_id) ? View.VISIBLE : View.GONE);

        // Only a newly created merchant shows the title's extra action, which fires
        // merchant_create_to_fragment with 3 on the bus; otherwise that part of the title is
        // hidden.
        if (isCreate) {
            templateTitle.setVisible(View.VISIBLE);
            templateTitle.setMoreTextAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bus.fireEvent("merchant_create_to_fragment", Integer.valueOf(3));
                }
            });
        } else {
            templateTitle.setVisible(View.GONE);
        }

        // Initial load; later reloads come from onActivityResult.
        CommonTask.getMerchantStructure(mContext, master_id);
        structureAdapter = new MerchantStructureAdapter(this, structureList);
        stucture_listview.setAdapter(structureAdapter);
        stucture_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes structureList directly. The department's own master id from
                // the bean is passed on, not this screen's master_id, and the request code makes a
                // RESULT_OK from the staff list trigger a reload.
                StructureRep.DataBean.OrgListBean structureBean = structureList.get(position);
                StaffListActivity.navToStaffListActivity(MerchantStructureActivity.this, structureBean
                        .getOrg_id(), structureBean.getOrg_name(), structureBean.getMaster_id(), INTENT_STAFF_EDIT_CODE);
            }
        });
        staffOtherAdapter = new MerchantStaffOtherAdapter(this, staffList);
        staff_listview.setAdapter(staffOtherAdapter);
        staff_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A staff row opens EditStaffActivity with that staff id and this merchant's
                // master_id; a RESULT_OK from it reloads both lists.
                String staff_id = staffList.get(position).getStaff_id();
                startActivityForResult(new Intent(mContext, EditStaffActivity.class)
                        .putExtra("extra_user_id", staff_id)
                        .putExtra("extra_master_id", master_id), INTENT_STAFF_EDIT_CODE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.merchant_create_child:
                startActivity(new Intent(this, MerchantCreateSecondActivity.class));
                break;
            case R.id.edit_staff_tv:
                // The dialog offers two ways to add staff: manual entry in AddStaffActivity, or
                // picking one phone contact first.
                AddStaffDialog addStaffDialog = new AddStaffDialog(mContext, R.style.BottomDialog);
                addStaffDialog.setDialogTypeListener(new AddStaffDialog.DialogTypeListener() {
                    @Override
                    public void firstChooseListener() {
                        startActivityForResult(new Intent(mContext, AddStaffActivity.class)
                                .putExtra("extra_master_id", master_id), INTENT_STAFF_EDIT_CODE);
                    }

                    @Override
                    public void secondeChooseListener() {
                        // Single-choice contact picker; the chosen contact comes back in
                        // onActivityResult under INTENT_CHOOSE_MOBILE_CODE.
                        MobileFriendActivity.navToMobileFriendActivity(MerchantStructureActivity.this,
                                "extra_single_choose", INTENT_CHOOSE_MOBILE_CODE);
                    }
                });
                addStaffDialog.show();
                break;
            case R.id.edit_department_tv:
                // extra_status set to extra_add opens the department screen with no department id,
                // for creating one.
                startActivityForResult(new Intent(this, EditDepartmentActivity.class)
                        .putExtra("extra_status", "extra_add"), INTENT_STAFF_EDIT_CODE);
                break;
        }
    }

    /**
     * Bus handler run on the UI thread for the structure reply; an empty string is ignored and the
     * lists stay as they were.
     */
    @OnEvent(name = "merchant_structure_event", onBefore = false, ui = true)
    public void getMerchantStructure(String string) {
        if (!StringUtils.isEmpty(string)) {
            MsgBaseResult msgBaseResult = FastJsonUtil.model(string, MsgBaseResult.class);
            // The reply is parsed twice, first as MsgBaseResult to read the result flag and then
            // as StructureRep for the data. A false flag shows the server message and leaves both
            // lists untouched.
            if (msgBaseResult.isResult()) {
                StructureRep structureRep = FastJsonUtil.model(string, StructureRep.class);
                StructureRep.DataBean data = structureRep.getData();
                List<StructureRep.DataBean.OrgListBean> org_list = data.getOrg_list();
                List<StaffListBean> staff_list = data.getStaff_list();
                // Each list is cleared, refilled and its adapter notified, so a reload replaces
                // rows rather than appending them.
                staffList.clear();
                staffList.addAll(staff_list);
                staffOtherAdapter.notifyDataSetChanged();
                structureList.clear();
                structureList.addAll(org_list);
                structureAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(mContext, msgBaseResult.getMsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child started with INTENT_STAFF_EDIT_CODE that returns RESULT_OK triggers a full
        // reload; other result codes are ignored.
        if (requestCode == INTENT_STAFF_EDIT_CODE && resultCode == Activity.RESULT_OK) {
            CommonTask.getMerchantStructure(mContext, master_id);
        } else if (requestCode == INTENT_CHOOSE_MOBILE_CODE && resultCode == Activity.RESULT_OK) {
            // The chosen contact is forwarded to AddStaffActivity under INTENT_STAFF_EDIT_CODE, so
            // saving the new staff member then reloads the structure through the branch above.
            MobileFriendInfo friend = (MobileFriendInfo) data.getSerializableExtra("extra_bean");
            startActivityForResult(new Intent(mContext, AddStaffActivity.class)
                    .putExtra("extra_master_id", master_id)
                    .putExtra("extra_bean", friend), INTENT_STAFF_EDIT_CODE);
        }
    }
}
