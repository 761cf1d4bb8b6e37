/*
 * Shows the staff of one department in a list grouped by first letter, with a side letter bar for
 * jumping between groups. initData reads the department id, name and master id that
 * navToStaffListActivity puts in the intent, then sends CommonTask.getDepartmentStaffs. The
 * merchant_department_staffs handler parses the reply, and setDataView rebuilds and sorts listBean
 * and rebuilds the letter bar. Add, edit and department-edit screens share RESULT_CODE_EDIT.
 * onActivityResult reloads on their RESULT_OK and also marks this screen RESULT_OK, so the caller
 * refreshes when the user leaves.
 */
package com.bellator.haowawang.activity.home.bindmerchant.structure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.adapter.MerchantStaffAdapter;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.StaffListBean;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.StaffListRep;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.imsdk.activity.MobileFriendActivity;
import com.bellator.haowawang.imsdk.model.FriendProfile;
import com.bellator.haowawang.imsdk.model.MobileFriendInfo;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.imsdk.util.PinyinComparatorUtil;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.PingyinUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.SlideBar;
import com.bellator.haowawang.view.dialog.AddStaffDialog;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class StaffListActivity extends BaseActivity implements View.OnClickListener {

    private TemplateTitle activity_title;
    private StickyListHeadersListView staffList;
    private View headView;
    private LinearLayout quick_rl, bottom_btn;
    private RelativeLayout search;
    private TextView edit_staff_tv, edit_department_tv;
    /**
     * Backing list of merchantStaffAdapter; setDataView rebuilds it in place and row clicks index
     * into it directly.
     */
    private ArrayList<StaffListBean> listBean = new ArrayList<>();
    private MerchantStaffAdapter merchantStaffAdapter;
    private String orgId, orgName, masterId;
    private PinyinComparatorUtil pinyinComparator;
    /**
     * Shared request code for staff editing, staff adding and department editing, so their results
     * are handled together in onActivityResult.
     */
    private int RESULT_CODE_EDIT = 1001;
    private int RESULT_CODE_CHOOSE_STAFF = 1002;
    /**
     * Result code a child returns to mean the department is gone; this screen then closes instead
     * of reloading.
     */
    private final int RESULT_DEL = -2;

    /**
     * Starts this screen for a result under the caller's code. The three extras are exactly the
     * ones initData reads back.
     */
    public static void navToStaffListActivity(Activity activity, String org_id, String org_name, String master_id, int code) {
        Intent intnet = new Intent(activity, StaffListActivity.class);
        intnet.putExtra("extra_org_id", org_id);
        intnet.putExtra("extra_org_name", org_name);
        intnet.putExtra("extra_master_id", master_id);
        activity.startActivityForResult(intnet, code);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_staff_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        activity_title = (TemplateTitle) findViewById(R.id.activity_title);
        staffList = (StickyListHeadersListView) findViewById(R.id.staffList);
        quick_rl = (LinearLayout) findViewById(R.id.quick_rl);
        bottom_btn = (LinearLayout) findViewById(R.id.bottom_btn);
        // Unlike the structure screen, the add buttons here are shown to any super admin, with no
        // master id comparison.
        bottom_btn.setVisibility(BooleanConfig.isSuperAdmin(mContext) ? View.VISIBLE : View.GONE);

        edit_staff_tv = (TextView) findViewById(R.id.edit_staff_tv);
        edit_department_tv = (TextView) findViewById(R.id.edit_department_tv);
        edit_staff_tv.setOnClickListener(this);
        edit_department_tv.setOnClickListener(this);

        staffList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens EditStaffActivity for the tapped staff id under RESULT_CODE_EDIT, so a
                // saved edit reloads this list.
                String staff_id = listBean.get(position).getStaff_id();
                startActivityForResult(new Intent(mContext, EditStaffActivity.class)
                        .putExtra("extra_user_id", staff_id)
                        .putExtra("extra_master_id", masterId), RESULT_CODE_EDIT);
            }
        });
    }

    private void initHeadView() {
        headView = View.inflate(this, R.layout.item_head_search, null);
        search = (RelativeLayout) headView.findViewById(R.id.search);
        search.setOnClickListener(this);
    }

    private void initData() {
        Intent intnet = getIntent();
        orgId = intnet.getStringExtra("extra_org_id");
        orgName = intnet.getStringExtra("extra_org_name");
        masterId = intnet.getStringExtra("extra_master_id");

        activity_title.setTitleText(orgName);

        merchantStaffAdapter = new MerchantStaffAdapter(mContext, listBean);
        staffList.setAdapter(merchantStaffAdapter);
        // First load; the list stays empty until the merchant_department_staffs handler runs.
        CommonTask.getDepartmentStaffs(mContext, orgId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_staff_tv:
                AddStaffDialog addStaffDialog = new AddStaffDialog(mContext, R.style.BottomDialog);
                addStaffDialog.setDialogTypeListener(new AddStaffDialog.DialogTypeListener() {
                    @Override
                    public void firstChooseListener() {
                        // Adding from here also passes the department id and name, unlike adding
                        // from the structure screen, which sends only the master id.
                        startActivityForResult(new Intent(mContext, AddStaffActivity.class)
                                .putExtra("extra_master_id", masterId)
                                .putExtra("extra_org_id", orgId)
                                .putExtra("extra_org_name", orgName), RESULT_CODE_EDIT);
                    }

                    @Override
                    public void secondeChooseListener() {
                        MobileFriendActivity.navToMobileFriendActivity(StaffListActivity.this,
                                "extra_single_choose", RESULT_CODE_CHOOSE_STAFF);
                    }
                });
                addStaffDialog.show();
                break;
            case R.id.edit_department_tv:
                // extra_status set to extra_edit, with this department's id and name, opens the
                // department screen for this department; a RESULT_DEL reply is handled in
                // onActivityResult.
                startActivityForResult(new Intent(this, EditDepartmentActivity.class)
                        .putExtra("extra_status", "extra_edit")
                        .putExtra("extra_org_id", orgId)
                        .putExtra("extra_org_name", orgName), RESULT_CODE_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_CODE_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                // Marking this screen RESULT_OK before reloading means the caller sees a change
                // when the user later leaves. MerchantStructureActivity starts this screen under
                // INTENT_STAFF_EDIT_CODE and reloads on that result.
                setResult(Activity.RESULT_OK);
                CommonTask.getDepartmentStaffs(mContext, orgId);
            } else if (resultCode == RESULT_DEL) {
                // On RESULT_DEL this department's list no longer applies, so the screen reports a
                // change to its caller and closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == RESULT_CODE_CHOOSE_STAFF && resultCode == Activity.RESULT_OK) {
            // The picked contact is handed to AddStaffActivity along with the department, under
            // RESULT_CODE_EDIT so a save reloads the list.
            MobileFriendInfo friend = (MobileFriendInfo) data.getSerializableExtra("extra_bean");
            startActivityForResult(new Intent(mContext, AddStaffActivity.class)
                    .putExtra("extra_master_id", masterId)
                    .putExtra("extra_org_id", orgId)
                    .putExtra("extra_org_name", orgName)
                    .putExtra("extra_bean", friend), RESULT_CODE_EDIT);
        }
    }

    @OnEvent(name = "merchant_department_staffs", onBefore = false, ui = true)
    public void getMerchantStaffs(String string) {
        if (!StringUtils.isEmpty(string)) {
            // Empty replies are ignored; a false result flag shows the server message and leaves
            // the list as it was.
            MsgBaseResult msgBaseResult = FastJsonUtil.model(string, MsgBaseResult.class);
            if (msgBaseResult.isResult()) {
                StaffListRep staffListRep = FastJsonUtil.model(string, StaffListRep.class);
                setDataView(staffListRep);
            } else {
                ToastUtil.showToast(mContext, msgBaseResult.getMsg());
            }
        }
    }

    private void setDataView(StaffListRep staffListRep) {
        // Cleared first so both branches start from an empty list. With no data the adapter is
        // notified of the empty list and the letter bar is removed.
        listBean.clear();

        List<StaffListRep.DataBean> dataBeen = staffListRep.getData();
        if (dataBeen != null && dataBeen.size() > 0) {
            ArrayList<String> arrayQurik = new ArrayList<>();
            for (StaffListRep.DataBean staff : dataBeen) {
                // Each reply item is copied into a StaffListBean holding only the name, the staff
                // id and a section letter.
                StaffListBean staffBean = new StaffListBean();
                staffBean.setName(staff.getName());
                staffBean.setStaff_id(staff.getStaff_id());
                String pinYin = PingyinUtil.getPinYinFirstLetter(staff.getName()).toUpperCase();
                // The regex must match the whole string, so only a single Latin letter is kept as
                // the section and anything else, such as an empty result or a digit, becomes #.
                // For example, a returned w becomes W, while a returned 1 becomes #.
                if (!pinYin.matches("[a-zA-Z]")) {
                    pinYin = "#";
                }
                // arrayQurik gathers each section letter once, in first-seen order, for the letter
                // bar.
                if (!arrayQurik.contains(pinYin)) {
                    arrayQurik.add(pinYin);
                }
                staffBean.setFirstLetter(pinYin);
                listBean.add(staffBean);

            }
            pinyinComparator = new PinyinComparatorUtil();
            // Staff are sorted before the adapter is notified, and the letters are then sorted
            // with the same comparator, so the list and the bar follow one ordering rule.
            Collections.sort(listBean, pinyinComparator);
            merchantStaffAdapter.notifyDataSetChanged();
            Collections.sort(arrayQurik, pinyinComparator);
            // Always true here, since the loop ran at least once and each pass leaves its letter
            // in arrayQurik.
            if (arrayQurik.size() > 0) {
                initQuickBar(arrayQurik.toArray(new String[arrayQurik.size()]));
            }
        } else {
            merchantStaffAdapter.notifyDataSetChanged();
            quick_rl.removeAllViews();
        }
    }

    private void initQuickBar(String[] strings) {
        // The old bar is removed first, so repeated reloads leave exactly one bar in quick_rl.
        quick_rl.removeAllViews();
        SlideBar quickIndexBar = new SlideBar(this, strings);
        quickIndexBar.setChooseStyle(SlideBar.STYLE.NONE);
        quickIndexBar.setTextSize(10);
        quickIndexBar.setChooseColor(Color.BLUE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        quickIndexBar.setLayoutParams(layoutParams);
        quick_rl.addView(quickIndexBar);
        quickIndexBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean isTouched, String letter) {
                // Touching a letter scans from the top and selects the first row whose section
                // letter equals it; if no row matches, the selection stays where it was. Null
                // items are skipped.
                for (int i = 0; i < staffList.getCount(); ++i) {
                    StaffListBean item = (StaffListBean) staffList.getItemAtPosition(i);
                    if (item != null) {
                        String firstLetter = item.getFirstLetter();
                        if (firstLetter.equals(letter)) {
                            staffList.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });
    }

}
