/*
 * Collects a new staff member's name, mobile, work number, password, department, role and enabled
 * status, and submits them as an add-staff request for the merchant whose id arrives in the
 * intent. Text watchers call refreshBtn, which enables the save button and copies the typed values
 * into the shared AddStaffReq only when every field is filled. Department and role come back from
 * picker screens through onActivityResult and are written into the same request. Saving from the
 * bottom button keeps the screen open for another entry, while the title action closes it after
 * success; the reply arrives as merchant_add_staff_event, handled by addStaff.
 */
package com.bellator.haowawang.activity.home.bindmerchant.structure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.request.AddStaffReq;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.imsdk.model.MobileFriendInfo;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.ValidatorUtil;
import com.bellator.haowawang.util.filter.MaxTextLengthFilter;
import com.bellator.haowawang.view.SwitchButton;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加员工
 */
public class AddStaffActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private TemplateTitle templateTitle;
    private RelativeLayout department_rl, role_rl;
    private EditText staff_name_et, staff_mobile_et, staff_id_et, staff_pwd_et;
    private TextView privilge_id_et;
    private TextView department_tv, role_tv;
    private Button bottom_btn;
    private SwitchButton status_sb;

    /**
     * Set only by refreshBtn; true means all seven fields were non-empty at the last check and
     * their values were copied into addStaffReq.
     */
    private boolean isDone;
    /**
     * Decides what happens after a successful save: true clears the form for another entry, false
     * finishes the activity. It is set just before each save attempt.
     */
    private boolean isContinue;

    /**
     * Shared by refreshBtn, onActivityResult and startCreateStaff; replaced with a fresh instance
     * whenever initStaffBean runs.
     */
    private AddStaffReq addStaffReq;

    private String master_id;//商户id

    /**
     * Let onActivityResult tell the two picker results apart, since both return their id and name
     * under the same extra keys.
     */
    private final int CHOOSE_STRUCTURE_CODE = 100, CHOOSE_ROLE_CODE = 200;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_staff;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before initData, which writes into them.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // The merchant id is used here only to build the account text shown under the work number.
        master_id = intent.getStringExtra("extra_master_id");
        initStaffBean(intent);

        //同步账户可用信息
        staff_id_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The account is the work number plus "@" plus the merchant id, e.g. work number
                // 007 and merchant 12 give "007@12". The text always contains "@", so this field
                // is never empty once the work number has been edited.
                privilge_id_et.setText(s + "@" + master_id);
                refreshBtn();
            }
        });
    }


    /**
     * 新建请求bean，并用传过来的数据赋值
     *
     * @param intent
     */
    private void initStaffBean(Intent intent) {
        // A new request each time, so the role and the values copied into an earlier request are
        // dropped; only the org id is filled here.
        addStaffReq = new AddStaffReq();

        String org_id = intent.getStringExtra("extra_org_id");
        String org_name = intent.getStringExtra("extra_org_name");
        MobileFriendInfo mobileFriend = (MobileFriendInfo) intent.getSerializableExtra("extra_bean");

        // An optional contact passed by the caller prefills the mobile and name; without it those
        // fields are left as they are.
        if (mobileFriend != null) {
            staff_mobile_et.setText(mobileFriend.getPhone());
            staff_name_et.setText(mobileFriend.getMobile_name());

        }
        // The department starts as the one passed in and can later be replaced by the department
        // picker.
        addStaffReq.setOrg_id(org_id);

        department_tv.setText(org_name);
    }

    private void initView() {
        templateTitle = (TemplateTitle) findViewById(R.id.templateTitle);

        department_rl = (RelativeLayout) findViewById(R.id.department_rl);
        role_rl = (RelativeLayout) findViewById(R.id.role_rl);

        staff_name_et = (EditText) findViewById(R.id.staff_name_et);
        staff_mobile_et = (EditText) findViewById(R.id.staff_mobile_et);
        staff_id_et = (EditText) findViewById(R.id.staff_id_et);
        privilge_id_et = (TextView) findViewById(R.id.privilge_id_et);
        staff_pwd_et = (EditText) findViewById(R.id.staff_pwd_et);

        bottom_btn = (Button) findViewById(R.id.bottom_btn);

        department_tv = (TextView) findViewById(R.id.department_tv);
        role_tv = (TextView) findViewById(R.id.role_tv);

        status_sb = (SwitchButton) findViewById(R.id.status_sb);

        // Input filters limit name and password entry; the minimum password length is checked
        // separately in startCreateStaff.
        staff_name_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, 11, 0)});
        staff_pwd_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, 9, 3)});
        department_rl.setOnClickListener(this);
        role_rl.setOnClickListener(this);
        bottom_btn.setOnClickListener(this);

        // The work number watcher is added in initData instead, because it also rebuilds the
        // account text.
        staff_name_et.addTextChangedListener(this);
        staff_mobile_et.addTextChangedListener(this);
        staff_pwd_et.addTextChangedListener(this);

        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title action saves and then closes the screen on success.
                isContinue = false;
                startCreateStaff();
            }
        });
    }

    private void startCreateStaff() {
        // isDone reflects the last refreshBtn run, so when this check passes the request already
        // holds the current text values.
        if (!isDone) {
            ToastUtil.showToast(mContext, "请输入员工信息后保存");
            return;
        }

        String mobile = staff_mobile_et.getText().toString().trim();
        if (!ValidatorUtil.isMobile(mobile)) {
            ToastUtil.showToast(mContext, "手机号格式不正确！");
            return;
        }

        String password = staff_pwd_et.getText().toString().trim();
        // Measured after trimming, so "  ab " counts as 2 characters and is rejected.
        if (password.length() < 3) {
            ToastUtil.showToast(mContext, "密码至少输入3位！");
            return;
        }

        /**
         * 修改状态
         */
        addStaffReq.setStatus(status_sb.isChecked() ? "0" : "-1");
        // The status is "0" when the switch is on and "-1" when it is off, and the token is read
        // at send time. The reply comes back through merchant_add_staff_event, handled in
        // addStaff.
        addStaffReq.setToken(BooleanConfig.getLoginToken(mContext));
        CommonTask.addMerchantStaff(mContext, FastJsonUtil.toJsonObject(addStaffReq));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_btn://完成按钮

                /**
                 * 连续添加
                 */
                isContinue = true;
                // The bottom button saves and keeps the screen open for the next staff member.
                startCreateStaff();
                break;
            case R.id.department_rl:
                /**
                 * 跳转选择部门
                 */
                startActivityForResult(new Intent(mContext, StructureListActivity.class), CHOOSE_STRUCTURE_CODE);
                break;
            case R.id.role_rl:
                /**
                 * 跳转设置用户角色
                 */
                startActivityForResult(new Intent(mContext, RoleListActivity.class), CHOOSE_ROLE_CODE);
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks on return to the screen, since picker results change the department and role
        // labels without firing any text watcher.
        refreshBtn();
    }

    /**
     * 设置按钮的enable状态
     */
    private void refreshBtn() {
        String staff_name = staff_name_et.getText().toString().trim();
        String staff_mobile = staff_mobile_et.getText().toString().trim();
        String staff_id = staff_id_et.getText().toString().trim();
        String privilge_id = privilge_id_et.getText().toString().trim();
        String staff_pwd = staff_pwd_et.getText().toString().trim();
        String role = role_tv.getText().toString().trim();
        String department = department_tv.getText().toString().trim();

        // Role and department count as filled only when their labels have text, which happens
        // after the pickers return or from the department passed in.
        if (!StringUtils.isEmpty(staff_name) && !StringUtils.isEmpty(staff_mobile)
                && !StringUtils.isEmpty(staff_id) && !StringUtils.isEmpty(privilge_id)
                && !StringUtils.isEmpty(staff_pwd) && !StringUtils.isEmpty(role)
                && !StringUtils.isEmpty(department)
                ) {

            isDone = true;
            bottom_btn.setEnabled(true);


            // Values are copied on every successful check, so the request mirrors the latest
            // complete form; an incomplete form leaves the last copied values in place.
            addStaffReq.setName(staff_name);
            addStaffReq.setMobile(staff_mobile);
            addStaffReq.setPassword(staff_pwd);
            addStaffReq.setWorkNum(staff_id);
        } else {
            isDone = false;
            bottom_btn.setEnabled(false);
        }
    }

    /**
     * 清空页面，但不注册监听器(用于连续添加员工)
     */
    private void clearViewData() {

        // Rebuilds the request with the intent's department, so the org id and department label
        // return to their initial values and the chosen role id is dropped along with its label.
        initStaffBean(getIntent());

        //清空数据
        role_tv.setText(null);
        // Clearing runs after initStaffBean, so a name and mobile prefilled from the intent are
        // also blanked. Each setText fires the watchers, and refreshBtn then disables the button.
        staff_name_et.setText(null);
        staff_mobile_et.setText(null);
        staff_id_et.setText(null);
        staff_pwd_et.setText(null);
        privilge_id_et.setText(null);

        // The switch goes back to on, which maps to status "0" on the next save.
        status_sb.setChecked(true);

        refreshBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_STRUCTURE_CODE) {//选择员工部门
            if (resultCode == Activity.RESULT_OK) {
                // Picker results are read only on RESULT_OK, so a cancelled pick keeps the
                // previous department.
                String structure_id = data.getStringExtra("extra_p_id");
                String structure_name = data.getStringExtra("extra_p_name");

                department_tv.setText(structure_name);
                addStaffReq.setOrg_id(structure_id);
            }
        } else if (requestCode == CHOOSE_ROLE_CODE) {//选择员工角色
            if (resultCode == Activity.RESULT_OK) {
                String role_id = data.getStringExtra("extra_p_id");
                String role_name = data.getStringExtra("extra_p_name");

                role_tv.setText(role_name);
                addStaffReq.setGroup_id(role_id);
            }
        }
    }


    /**
     * 获取添加员工是否成功
     *
     */
    @OnEvent(name = "merchant_add_staff_event", onBefore = false, ui = true)
    public void addStaff(String result) {
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // A missing "result" reads as false, so the reply's msg is shown as a toast.
                boolean status = jsonObject.optBoolean("result");
                String msg = jsonObject.optString("msg");
                if (status) {
                    /*设置返回结果为添加成功*/
                    setResult(Activity.RESULT_OK);

                    // RESULT_OK is set before either branch, so the caller sees success even if
                    // more staff are added afterwards.
                    if (isContinue) {
                        clearViewData();

                        ToastUtil.showToast(mContext, "添加成功");
                    } else {
                        finish();
                    }
                } else {
                    ToastUtil.showToast(mContext, msg);
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, and the screen stays as it is.
                e.printStackTrace();
            }
        }
    }
}
