/*
 * Loads one merchant staff member from the server, shows the record in a form, and sends either an
 * edit or a delete request. initData takes ids from the intent and requests the record, and
 * getStaffInfo fills the form and then limits what the current login may change. editStaffReq is
 * shared state built up along the way: the master id comes from the intent, ids from the loaded
 * record, and department and role from two picker screens. Text fields come from refreshBtn, and
 * status and token are added only at save time. refreshBtn keeps isDone and the delete button in
 * step with whether every field is filled.
 */
package com.bellator.haowawang.activity.home.bindmerchant.structure;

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
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.StaffBean;
import com.bellator.haowawang.activity.home.bindmerchant.model.request.EditStaffReq;
import com.bellator.haowawang.data.BooleanConfig;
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

/***********************************************************************************
 *                                                                                *
 *                          商户公司员工修改页面                                      *
 *                                                                                *
 ***********************************************************************************/
public class EditStaffActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    /**
     * These request codes let onActivityResult tell a department pick from a role pick.
     */
    private final  int CHOOSE_STRUCTURE_CODE=100;
    private final  int CHOOSE_ROLE_CODE=200;

    //标题
    private TemplateTitle templateTitle;
    //组织结构
    private RelativeLayout department_rl;
    //角色
    private RelativeLayout role_rl;
    //员工姓名
    private EditText staff_name_et;
    //绑定的手机号
    private EditText staff_mobile_et;
    //登录密码
    private EditText  staff_pwd_et;
    //工号
    private TextView staff_id_et;
    //权限代码
    private TextView privilge_id_et;
    //工作状态
    private SwitchButton status_sb;
    //下方按钮
    private Button bottom_btn;
    //员工编辑请求参数
    private EditStaffReq editStaffReq=new EditStaffReq();
    //组织结构 角色
    private TextView department_tv,role_tv;
    //输入是否完成
    private boolean isDone;
    //当前员工的master_id
    private String master_id;



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_staff;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first so the views exist before any loaded data is written into them.
        initView();
        initData();
    }

    //初始化数据
    private void initData(){
        String staff_id=getIntent().getStringExtra("extra_user_id");
        master_id=getIntent().getStringExtra("extra_master_id");
        editStaffReq.setMaster_id(master_id);
        // The reply goes to getStaffInfo. Until it arrives the staff id and privilege fields are
        // empty, so refreshBtn keeps the form marked incomplete.
        CommonTask.getMerchantStaffInfo(mContext,staff_id);
    }

    //初始化view
    private void initView(){
        templateTitle=(TemplateTitle)findViewById(R.id.templateTitle);
        department_rl=(RelativeLayout)findViewById(R.id.department_rl);
        role_rl=(RelativeLayout)findViewById(R.id.role_rl);
        staff_name_et=(EditText)findViewById(R.id.staff_name_et);
        staff_mobile_et=(EditText)findViewById(R.id.staff_mobile_et);
        staff_id_et=(TextView)findViewById(R.id.staff_id_et);
        privilge_id_et=(TextView)findViewById(R.id.privilge_id_et);
        staff_pwd_et=(EditText)findViewById(R.id.staff_pwd_et);
        bottom_btn=(Button)findViewById(R.id.bottom_btn);
        department_tv=(TextView)findViewById(R.id.department_tv);
        role_tv=(TextView)findViewById(R.id.role_tv);
        status_sb=(SwitchButton)findViewById(R.id.status_sb);
        staff_name_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext,11,0)});
        staff_pwd_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext,9,3)});
        department_rl.setOnClickListener(this);
        role_rl.setOnClickListener(this);
        bottom_btn.setOnClickListener(this);
        staff_name_et.addTextChangedListener(this);
        staff_mobile_et.addTextChangedListener(this);
        staff_pwd_et.addTextChangedListener(this);
        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: all fields filled (isDone), mobile format via
                // ValidatorUtil, then password length. For example, the password "ab" passes the
                // first two checks and stops at the length check. isDone being true also means
                // refreshBtn has just copied the current text into editStaffReq.
                if(!isDone){
                    ToastUtil.showToast(mContext,"请输入员工信息后保存");
                    return;
                }
                //校验手机合法性
                String mobile=staff_mobile_et.getText().toString().trim();
                if(!ValidatorUtil.isMobile(mobile)){
                    ToastUtil.showToast(mContext,"手机号格式不正确！");
                    return;
                }
                String password=staff_pwd_et.getText().toString().trim();
                if(password.length()<3){
                    ToastUtil.showToast(mContext,"密码至少输入3位！");
                    return;
                }
                //设置工作状态
                editStaffReq.setStatus(status_sb.isChecked()?"0":"-1");
                //设置token
                editStaffReq.setToken(BooleanConfig.getLoginToken(mContext));
                // A checked switch is sent as "0" and an unchecked one as "-1", matching how
                // setStaffDataView turns a loaded "0" into a checked switch. The request is sent
                // as a JSON object and the reply is handled in editStaffRep.
                CommonTask.editMerchantStaff(mContext, FastJsonUtil.toJsonObject(editStaffReq));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bottom_btn:
                // Delete uses the staff id from the loaded record and the master id from the
                // intent. The button is enabled only while refreshBtn finds every field filled.
                CommonTask.deleteMerchantStaff(mContext,editStaffReq.getStaff_id(),editStaffReq.getMaster_id());
                break;
            case R.id.department_rl:
                // The picked department comes back to onActivityResult under
                // CHOOSE_STRUCTURE_CODE, and a picked role comes back under CHOOSE_ROLE_CODE.
                startActivityForResult(new Intent(mContext, StructureListActivity.class), CHOOSE_STRUCTURE_CODE);
                break;
            case R.id.role_rl:
                startActivityForResult(new Intent(mContext, RoleListActivity.class), CHOOSE_ROLE_CODE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every change to each of the three watched edit fields.
        refreshBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so this re-check also covers
        // department and role names just set by a picker, which have no text watcher.
        refreshBtn();
    }

    //刷新按钮
    private void refreshBtn(){
        //姓名
        String staff_name=staff_name_et.getText().toString().trim();
        //手机号
        String staff_mobile=staff_mobile_et.getText().toString().trim();
        String staff_id=staff_id_et.getText().toString().trim();
        String privilge_id=privilge_id_et.getText().toString().trim();
        String staff_pwd=staff_pwd_et.getText().toString().trim();
        String role=role_tv.getText().toString().trim();
        String department=department_tv.getText().toString().trim();
        // All seven trimmed values must be non-empty. Request fields are copied only in this
        // branch. If a field is cleared, editStaffReq keeps the last complete values, and isDone
        // being false is what stops them from being saved.
        if(!StringUtils.isEmpty(staff_name)&&!StringUtils.isEmpty(staff_mobile)&&!StringUtils.isEmpty(staff_id)
                &&!StringUtils.isEmpty(privilge_id)&&!StringUtils.isEmpty(staff_pwd)&&!StringUtils.isEmpty(role)
                &&!StringUtils.isEmpty(department)){
            bottom_btn.setEnabled(true);
            editStaffReq.setName(staff_name);
            editStaffReq.setMobile(staff_mobile);
            editStaffReq.setPassword(staff_pwd);
            editStaffReq.setWork_num(staff_id);
            isDone=true;
        }else{
            bottom_btn.setEnabled(false);
            isDone=false;
        }
    }

    //设置员工对象数据
    private void setStaffDataView(StaffBean staffBean){
        department_tv.setText(staffBean.getOrg_name());
        role_tv.setText(staffBean.getGroup_name());
        staff_name_et.setText(staffBean.getName());
        staff_mobile_et.setText(staffBean.getTel());
        staff_id_et.setText(staffBean.getWorker_num());
        staff_pwd_et.setText(staffBean.getPwd());
        privilge_id_et.setText(staffBean.getEmail());
        // A status of "0" shows as switched on, and any other value shows as off.
        status_sb.setChecked(staffBean.getStatus().equals("0"));
        editStaffReq.setStaff_id(staffBean.getId());
        editStaffReq.setGroup_id(staffBean.getGroup_id());
        editStaffReq.setOrg_id(staffBean.getOrg_id());
        // setText on the watched edit fields already triggers refreshBtn. privilge_id_et, though,
        // is written last and has no watcher, so this final call is the one that sees the complete
        // form.
        refreshBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==CHOOSE_STRUCTURE_CODE){
            // Only RESULT_OK applies a pick, so a cancelled picker leaves both the shown name and
            // the id in editStaffReq unchanged. The picker returns its id and name under
            // extra_p_id and extra_p_name.
            if(resultCode==RESULT_OK){
                String structure_id=data.getStringExtra("extra_p_id");
                String structure_name=data.getStringExtra("extra_p_name");
                department_tv.setText(structure_name);
                editStaffReq.setOrg_id(structure_id);
            }
        }else  if(requestCode==CHOOSE_ROLE_CODE){
            // The role picker answers with the same extra keys, and its id goes into the request's
            // group id.
            if(resultCode==RESULT_OK){
                String role_id=data.getStringExtra("extra_p_id");
                String role_name=data.getStringExtra("extra_p_name");
                role_tv.setText(role_name);
                editStaffReq.setGroup_id(role_id);
            }
        }

    }

    @OnEvent(name="merchant_staff_info_event",onBefore=false, ui=true)
    public void getStaffInfo(String result) {
        // An empty reply is ignored. A missing result key reads as false, so msg is toasted
        // instead.
        if(!StringUtils.isEmpty(result)){
            try {
                JSONObject jsonObject=new JSONObject(result);
                boolean status=jsonObject.optBoolean("result");
                String msg=jsonObject.optString("msg");
                if(status){
                    // On success the data member is mapped to StaffBean. The form is filled first
                    // and locked afterwards, so the focus and click changes from checkEditAble
                    // apply to views that already hold data.
                    String data=jsonObject.optString("data");
                    StaffBean staffBean=FastJsonUtil.model(data,StaffBean.class);
                    setStaffDataView(staffBean);
                    checkEditAble(staffBean.getWorker_num());
                }else{
                    ToastUtil.showToast(mContext, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //检验是否可编辑
    private void checkEditAble(String worker_num){
        // If the login is not super admin and its master id differs from this staff member's, the
        // form becomes read-only and delete is hidden. Otherwise, a worker number of "000" leaves
        // only the department picker and the name editable, and hides delete. Any other case keeps
        // the settings from initView.
        if(!BooleanConfig.isSuperAdmin(mContext)&&!userinfo.getMaster_id().equals(master_id)){
            department_rl.setClickable(false);
            role_rl.setClickable(false);
            bottom_btn.setVisibility(View.GONE);
            staff_name_et.setFocusable(false);
            staff_mobile_et.setFocusable(false);
            staff_pwd_et.setFocusable(false);
            status_sb.setClickable(false);
        }
        else if("000".equals(worker_num)){
            department_rl.setClickable(true);
            role_rl.setClickable(false);
            bottom_btn.setVisibility(View.GONE);
            staff_name_et.setFocusable(true);
            staff_mobile_et.setFocusable(false);
            staff_pwd_et.setFocusable(false);
            status_sb.setClickable(false);
        }
    }

    @OnEvent(name="merchant_delete_staff_event",onBefore=false, ui=true)
    public void deleteStaff(String result) {
        if(!StringUtils.isEmpty(result)){
            try {
                JSONObject jsonObject=new JSONObject(result);
                boolean status=jsonObject.optBoolean("result");
                String msg=jsonObject.optString("msg");
                if(status){
                    ToastUtil.showToast(mContext,"删除成功");
                    // Success returns RESULT_OK, the same code as a successful edit, and setResult
                    // must come before finish for the caller to receive it.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    ToastUtil.showToast(mContext, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnEvent(name="merchant_edit_staff_event",onBefore=false, ui=true)
    public void editStaffRep(String result) {
        if(!StringUtils.isEmpty(result)){
            try {
                JSONObject jsonObject=new JSONObject(result);
                boolean status=jsonObject.optBoolean("result");
                String msg=jsonObject.optString("msg");
                if(status){
                    // The result is set before the toast and finish, so the caller gets RESULT_OK
                    // when this page closes.
                    setResult(RESULT_OK);
                    ToastUtil.showToast(mContext,"操作成功");
                    finish();
                }else{
                    ToastUtil.showToast(mContext, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
