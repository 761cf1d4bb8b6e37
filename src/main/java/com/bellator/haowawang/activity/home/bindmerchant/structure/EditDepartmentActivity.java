/*
 * Lets the user add a new merchant department, or rename or delete an existing one, with the mode
 * taken from the launching intent. onCreate binds the views and then reads the intent, so initData
 * can fill the name field and set the title. The title's save action and the delete row each start
 * a CommonTask request. The JSON replies come back to the two event handlers, which on success set
 * a result code and close the page.
 */
package com.bellator.haowawang.activity.home.bindmerchant.structure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************************************
 *                                                                                *
 *                           修改部门页面                                        *
 *                                                                                *
 ***********************************************************************************/
public class EditDepartmentActivity extends BaseActivity implements View.OnClickListener{

    //状态通信码
    private final int RESULT_DEL=-2;
    /**
     * RESULT_DEL (-2) lets the caller tell a deletion from a save; RESULT_OK here holds -1, the
     * same value as Activity.RESULT_OK.
     */
    private final int RESULT_OK=-1;
    //标题
    private TemplateTitle templateTitle;
    //部门输入编辑框
    private EditText department_name_et;
    //删除部门按钮
    private RelativeLayout department_delete_rl;
    //底部容器，仅编辑时显示
    private LinearLayout  bottom_ll;
    //当前Activity的状态
    private String status,orgId;
    /**
     * orgId and orgName are read only in edit mode, so in add mode orgId stays null and is passed
     * to the save request as null.
     */
    private String orgName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_department;
    }

    //初始化界面
    private void initView(){
        department_name_et=(EditText)findViewById(R.id.department_name_et);
        department_delete_rl=(RelativeLayout)findViewById(R.id.department_delete_rl);
        bottom_ll=(LinearLayout)findViewById(R.id.bottom_ll);
        templateTitle = (TemplateTitle) findViewById(R.id.templateTitle);
        department_delete_rl.setOnClickListener(this);
        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed, so a name made only of spaces counts as empty and is
                // rejected with a toast before any request is sent.
                String org_name=department_name_et.getText().toString().trim();
                if (StringUtils.isEmpty(org_name)){
                    ToastUtil.showToast(mContext,"请填写部门名称");
                    return;
                }
                CommonTask.editMerchantDepartment(mContext,orgId,org_name);
            }
        });
    }

    //初始化数据
    private void initData(){
        Intent intent=getIntent();
        status=intent.getStringExtra("extra_status");
        // Calling equals on the literal means a missing extra (null) does not throw. Any status
        // other than extra_edit, null included, opens the page in add mode with the bottom area
        // hidden.
        if("extra_edit".equals(status)){
            orgId=intent.getStringExtra("extra_org_id");
            orgName=intent.getStringExtra("extra_org_name");
            department_name_et.setText(orgName);
            bottom_ll.setVisibility(View.VISIBLE);
            templateTitle.setTitleText("编辑部门");
        }else{
            bottom_ll.setVisibility(View.GONE);
            templateTitle.setTitleText("添加部门");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.department_delete_rl:
                // Sends the orgId from the intent; the reply arrives in delDepartmentRep.
                CommonTask.deleteMerchantDepartment(mContext,orgId);
                break;
        }
    }

    @OnEvent(name="merchant_edit_department_event",onBefore=false, ui=true)
    public void editDepartmentRep(String result) {
        // A null or empty reply is ignored and the page stays open. A missing result key reads as
        // false through optBoolean, so msg is toasted instead, and it is an empty string if
        // absent. Unparseable JSON is only printed.
        if(!StringUtils.isEmpty(result)){
            try {
                JSONObject jsonObject=new JSONObject(result);
                boolean status=jsonObject.optBoolean("result");
                String msg=jsonObject.optString("msg");
                if(status){
                    ToastUtil.showToast(mContext,"操作成功");
                    // setResult has to come before finish for the code to reach the caller.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    ToastUtil.showToast(mContext,msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the reply the same way as editDepartmentRep, but success reports RESULT_DEL so the
     * caller can tell a deletion from a save.
     */
    @OnEvent(name="merchant_del_department_event",onBefore=false, ui=true)
    public void delDepartmentRep(String result) {
        if(!StringUtils.isEmpty(result)){
            try {
                JSONObject jsonObject=new JSONObject(result);
                boolean status=jsonObject.optBoolean("result");
                String msg=jsonObject.optString("msg");
                if(status){
                    ToastUtil.showToast(mContext,"操作成功");
                    setResult(RESULT_DEL);
                    finish();
                }else{
                    ToastUtil.showToast(mContext,msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
