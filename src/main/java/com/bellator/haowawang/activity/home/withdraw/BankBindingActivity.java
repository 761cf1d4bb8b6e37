/*
 * Binds the staff member's payout bank card in steps that depend on each other. On start it loads
 * the holder's name. The bank then comes from a list fetched on tap and the city from
 * BankAddressActivity. The branch comes from a list that needs both bank and city, and each list
 * is shown in an OptionsPickerView. Picking a new bank or city drops the branch choice. Submission
 * checks the fields in screen order, sends six values through BankBindTask and, on success, opens
 * the SMS step with the returned log_no.
 */
package com.bellator.haowawang.activity.home.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.clearsys.data.BindSubmit;
import com.bellator.haowawang.activity.home.clearsys.data.MechantBindInit;
import com.bellator.haowawang.data.HaowaRestful;
import com.bellator.haowawang.data.withdraw.AddressBean;
import com.bellator.haowawang.data.withdraw.BankBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 绑定提现银行卡（员工）：选开户银行、开户行城市和支行，填卡号、持卡人身份证号和预留手机号后提交；
 * 提交成功后带着鉴权流水号 log_no 进入短信验证页，验证成功时该页会关闭本页
 */
public class BankBindingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for BankAddressActivity; onActivityResult reads province and city only for this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_CITY = 4;

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.tv_bind_name)
    TextView tv_bind_name;
    @InjectView(id = R.id.et_bind_idcard)
    EditText et_bind_idcard;
    @InjectView(id = R.id.tv_bind_bank)
    TextView tv_bind_bank;
    @InjectView(id = R.id.tv_bind_city)
    TextView tv_bind_city;
    @InjectView(id = R.id.et_bind_branch)
    EditText et_bind_branch;
    @InjectView(id = R.id.et_bind_bankcard)
    EditText et_bind_bankcard;
    @InjectView(id = R.id.et_bind_telephone)
    EditText et_bind_telephone;
    @InjectView(id = R.id.img_shouqi1)
    ImageView img_shouqi1;
    @InjectView(id = R.id.img_shouqi2)
    ImageView img_shouqi2;
    @InjectView(id = R.id.img_shouqi3)
    ImageView img_shouqi3;
    @InjectView(id = R.id.bt_submit_bankbind)
    Button bt_submit_bankbind;

    /**
     * Log tag for the raw responses of BindInfoTask and BankBindTask.
     */
    private String tag = "BankBindingActivity";

    /**
     * Both are set together from the city result; the branch query checks province but reads
     * city's code, which relies on that.
     */
    private AddressBean province;
    private AddressBean city;

    /**
     * Created once in onCreate and given mListBanks and mListBankBranchs; the handlers refill
     * those same list objects in place before show and never reassign them.
     */
    private OptionsPickerView<String> mOpBank;
    private OptionsPickerView<String> mOpBankBranch;
    /**
     * Chosen bank; its code is required to query branches.
     */
    private BankBean mBankBean;
    /**
     * Chosen branch; null until picked from the branch list and reset to null whenever the bank or
     * city changes, so typed branch text alone never passes checkInputData.
     */
    private BankBean mBankBeanBranch;
    /**
     * Label lists are index-aligned with mBankBeans and mBankBeanBranchs: the index a picker
     * returns is used in both.
     */
    private ArrayList<String> mListBanks = new ArrayList<>();
    private ArrayList<String> mListBankBranchs = new ArrayList<>();
    private List<BankBean> mBankBeans = new ArrayList<>();
    private List<BankBean> mBankBeanBranchs = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bankbinding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("绑定银行卡");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(this);
        img_shouqi1.setOnClickListener(this);
        img_shouqi2.setOnClickListener(this);
        img_shouqi3.setOnClickListener(this);
        bt_submit_bankbind.setOnClickListener(this);
        // Pickers are built before any task can run, because the list handlers call show on them.
        initDialogBank();
        initDialogBankBranch();
        if (NetworkUtils.isNetworkAvailable()) {
            // Fills the holder name; if it never loads, tv_bind_name stays empty and submission
            // stops at the first check.
            new BindInfoTask().execute();
        } else {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_left:
                finish();
                break;
            case R.id.img_shouqi1:
                if (NetworkUtils.isNetworkAvailable()) {
                    // The bank list is fetched again on each tap, replacing the earlier entries.
                    new BankListTask().execute();
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                }
                break;
            case R.id.img_shouqi2:
                startActivityForResult(new Intent(mContext, BankAddressActivity.class), REQUEST_CITY);
                break;
            case R.id.img_shouqi3:
                // 查支行需要先选开户银行和开户行城市
                if (mBankBean == null) {
                    ToastUtil.showToast(mContext, "请选择开户银行");
                    break;
                }
                if (province == null) {
                    ToastUtil.showToast(mContext, "请选择开户行城市");
                    break;
                }
                if (NetworkUtils.isNetworkAvailable()) {
                    // Arguments are the city code, the bank code and the branch field's current
                    // text, in the order BankBranchTask reads them.
                    new BankBranchTask().execute(city.getCode(), mBankBean.getBankcode(),
                            et_bind_branch.getEditableText().toString());
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                }
                break;
            case R.id.bt_submit_bankbind:
                submitBindData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, with any other result code, leaves the earlier city and branch
        // untouched.
        if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK) {
            province = (AddressBean) data.getSerializableExtra("province");
            city = (AddressBean) data.getSerializableExtra("city");
            // Shown as the province name directly followed by the city name, with no separator.
            tv_bind_city.setText(province.getName() + city.getName());
            // A branch belongs to one city, so the old pick and its text are dropped.
            mBankBeanBranch = null;
            et_bind_branch.setText("");
        }
    }

    /**
     * 取绑卡初始信息，显示持卡人姓名
     */
    class BindInfoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilRed.getBankBindInfo(mContext, HaowaRestful.METHOD_CARD_BINDINFO);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "BindInfoTask:" + result);
            // An empty response or a closed screen skips the update, so no view of a finished
            // activity is touched.
            if (!StringUtils.isEmpty(result) && !CommonUtils.isActivityFinished(BankBindingActivity.this)) {
                MechantBindInit bindInit = FastJsonUtil.model(result, MechantBindInit.class);
                // Either level of the response may be missing; the name then stays blank.
                if (bindInit.getData() != null && bindInit.getData().getCustomer_info() != null) {
                    tv_bind_name.setText(bindInit.getData().getCustomer_info().getName());
                }
            }
        }
    }

    /**
     * Fetches the banks for the bank picker; an empty response leaves the old list and shows no
     * picker.
     */
    class BankListTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilRed.getDepositBanks("liquidation.PubPayBankCodes.getCommonList");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handleBankData(result);
            }
        }
    }

    /**
     * Fetches branches for the chosen city and bank; params hold city code, bank code and branch
     * text.
     */
    class BankBranchTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilRed.getDepositBranchs("liquidation.PubPayBankInfos.getBankDotList", params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handleBankBranchData(result);
            }
        }
    }

    /**
     * 银行列表：data 中每个值是 ["银行代码","银行名称"]，按返回顺序列出
     */
    private void handleBankData(String jsonStr) {
        // The request can finish after the screen is closed; nothing is shown then.
        if (CommonUtils.isActivityFinished(this)) {
            return;
        }
        // OrderedField keeps the keys in response order, so the picker lists banks as returned; a
        // plain parse need not keep that order.
        JSONObject data = JSON.parseObject(jsonStr, Feature.OrderedField).getJSONObject("data");
        if (data == null) {
            ToastUtil.showToast(mContext, R.string.data_null);
            return;
        }
        // Lists are cleared only after the data check, so a response without data keeps the
        // previous list.
        mListBanks.clear();
        mBankBeans.clear();
        // Re-parsed into a LinkedHashMap to keep that order while iterating; keys are ignored and
        // only values are read.
        LinkedHashMap<String, String> jsonDataMap = JSON.parseObject(data.toJSONString(),
                new TypeReference<LinkedHashMap<String, String>>() {
                });
        for (Map.Entry<String, String> entry : jsonDataMap.entrySet()) {
            // Each value is itself JSON text of an array [code, name]; index 0 becomes the bank
            // code and index 1 the label.
            JSONArray array = JSON.parseArray(entry.getValue());
            BankBean bankBean = new BankBean();
            bankBean.setBankcode(array.getString(0));
            bankBean.setBankname(array.getString(1));
            mBankBeans.add(bankBean);
            mListBanks.add(array.getString(1));
        }
        mOpBank.show();
    }

    private void handleBankBranchData(String jsonStr) {
        if (CommonUtils.isActivityFinished(this)) {
            return;
        }
        JSONArray array = JSON.parseObject(jsonStr).getJSONArray("data");
        // A missing or empty data array shows a notice and keeps the previous branch list and
        // selection.
        if (array == null || array.size() == 0) {
            ToastUtil.showToast(mContext, "没有相关开户支行");
            return;
        }
        mListBankBranchs.clear();
        mBankBeanBranchs.clear();
        for (int k = 0; k < array.size(); k++) {
            JSONObject data = array.getJSONObject(k);
            BankBean bankBean = new BankBean();
            // The branch's own bank_code is what submitBindData later sends as the branch code.
            bankBean.setBankcode(data.getString("bank_code"));
            bankBean.setBankname(data.getString("bank_name"));
            mListBankBranchs.add(data.getString("bank_name"));
            mBankBeanBranchs.add(bankBean);
        }
        mOpBankBranch.show();
    }

    private void initDialogBank() {
        mOpBank = new OptionsPickerView<>(mContext);
        mOpBank.setTitle("选择银行");
        mOpBank.setPicker(mListBanks);
        mOpBank.setCyclic(false);
        // The picker opens on the first entry.
        mOpBank.setSelectOptions(0);
        mOpBank.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes both the bean list and the label list, which were filled in the
                // same order.
                mBankBean = mBankBeans.get(options1);
                tv_bind_bank.setText(mListBanks.get(options1));
                // A new bank invalidates any branch picked for the old one.
                mBankBeanBranch = null;
                et_bind_branch.setText("");
            }
        });
    }

    private void initDialogBankBranch() {
        mOpBankBranch = new OptionsPickerView<>(mContext);
        mOpBankBranch.setTitle("选择支行");
        mOpBankBranch.setPicker(mListBankBranchs);
        mOpBankBranch.setCyclic(false);
        mOpBankBranch.setSelectOptions(0);
        mOpBankBranch.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mBankBeanBranch = mBankBeanBranchs.get(options1);
                // Writes the picked name into the branch field, so field text and mBankBeanBranch
                // agree until the user edits the field.
                et_bind_branch.setText(mListBankBranchs.get(options1));
            }
        });
    }

    private void submitBindData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
            return;
        }
        // checkInputData returns true only when mBankBeanBranch is non-null, which makes the
        // getBankcode call below safe from null.
        if (checkInputData()) {
            // The bank is sent by its displayed name from tv_bind_bank, not its code; the order
            // must match what BankBindTask reads from params.
            new BankBindTask().execute(et_bind_bankcard.getText().toString(), tv_bind_bank.getText().toString(),
                    mBankBeanBranch.getBankcode(), et_bind_telephone.getText().toString(),
                    tv_bind_name.getText().toString(), et_bind_idcard.getText().toString());
        }
    }

    /**
     * 按界面顺序逐项检查，只提示第一个没填的
     */
    private boolean checkInputData() {
        // Each failing branch shows one alert and falls through to return false; e.g. with name
        // and ID filled but no bank picked, only bank_name_empty appears and later fields are not
        // checked.
        if (StringUtils.isEmpty(tv_bind_name.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_user_empty));
        } else if (StringUtils.isEmpty(et_bind_idcard.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_third_idcard_empty));
        } else if (StringUtils.isEmpty(tv_bind_bank.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_name_empty));
        } else if (StringUtils.isEmpty(tv_bind_city.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_address_empty));
        } else if (StringUtils.isEmpty(et_bind_branch.getText().toString()) || mBankBeanBranch == null) {
            showErrorAlertTip(getString(R.string.bank_branch_empty));
        } else if (StringUtils.isEmpty(et_bind_bankcard.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_cardno_empty));
        } else if (StringUtils.isEmpty(et_bind_telephone.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_phone_empty));
        } else {
            return true;
        }
        return false;
    }

    private void showErrorAlertTip(String content) {
        // One confirm button and no listener: the alert only informs.
        new AlertView("提示", content, null, new String[]{"确认"}, null, mContext, AlertView.Style.Alert, null).show();
    }

    /**
     * 参数顺序：卡号、银行名称、支行代码、预留手机号、持卡人姓名、身份证号。
     * 持卡人是员工本人，不上传身份证照片
     */
    class BankBindTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "绑卡中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The six params pass through in order, followed by two empty strings for the
            // remaining arguments.
            return OkHttpUtilRed.bindBankCard(mContext, HaowaRestful.METHOD_CARD_BIND, params[0], params[1],
                    params[2], params[3], params[4], params[5], "", "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "BankBindTask:" + result);
            if (StringUtils.isEmpty(result) || CommonUtils.isActivityFinished(BankBindingActivity.this)) {
                return;
            }
            BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);
            // Success needs result "success", compared ignoring case, and a data block carrying
            // log_no; this page stays open behind the SMS step.
            if ("success".equalsIgnoreCase(mBindSubmit.getResult()) && mBindSubmit.getData() != null) {
                startActivity(new Intent(mContext, BankBindSureActivity.class)
                        .putExtra("log_no", mBindSubmit.getData().getLog_no()));
            } else {
                // Falls back to the generic data_null text when the server gives no message.
                ToastUtil.showToast(mContext, StringUtils.isEmpty(mBindSubmit.getResult_msg())
                        ? getString(R.string.data_null) : mBindSubmit.getResult_msg());
            }
        }
    }
}
