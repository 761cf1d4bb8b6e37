/*
 * A fragment form for binding a bank card. The user picks a bank from a list fetched from the
 * server, picks a province and city through BankAddressActivity, picks a branch queried by city
 * code and bank code, and types a card number and a phone number. Each pick goes through one of
 * two OptionsPickerView dialogs. handleBankData and handleBankBranchData clear and refill, in
 * place, the list objects those dialogs were given before showing them. Choosing a new bank or
 * city clears the chosen branch. initBindCardData fills the account name, and submitBindData
 * checks the form, posts it, and uses bindType to decide which screen opens after a successful
 * reply.
 */
package com.bellator.haowawang.activity.home.clearsys.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.clearsys.MerchantBindValid;
import com.bellator.haowawang.activity.home.clearsys.PubBindResultActivity;
import com.bellator.haowawang.activity.home.clearsys.data.BindSubmit;
import com.bellator.haowawang.activity.home.clearsys.data.MechantBindInit;
import com.bellator.haowawang.activity.home.withdraw.BankAddressActivity;
import com.bellator.haowawang.data.withdraw.AddressBean;
import com.bellator.haowawang.data.withdraw.BankBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMerchant;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 清结算开通 - 银行卡绑定
 */
public class BindCardLeft extends BaseFragment implements View.OnClickListener{
    private String tag = "BindCardLeft";

    private TextView tv_bind_name;
    private EditText et_bind_branch;
    private EditText et_bind_bankcard;
    private EditText et_bind_telephone;
    private TextView tv_bind_bank;
    private TextView tv_bind_city;
    private ImageView img_question;
    private ImageView img_shouqi1;
    private ImageView img_shouqi2;
    private ImageView img_shouqi3;
    private TextView tv_pub_title;

    /** 类型 0：对公  1：对私 */
    private String bindType;

    /**
     * Built once in initAlertViewTip and shown again each time the question icon is tapped.
     */
    private AlertView mAlertViewTip;

    /**
     * Set together from the request-code-4 result. onClick only checks province before reading
     * city's code, so it relies on the two arriving as a pair.
     */
    private AddressBean province;
    private AddressBean city;

    /**
     * Each picker is given its name list once in initDialogBank. Later loads clear and refill that
     * same list object rather than assigning a new one.
     */
    private OptionsPickerView<String> mOpBank;
    private OptionsPickerView<String> mOpBankBranch;

    /**
     * mBankBean is the chosen bank and mBankBeanBranch the chosen branch. The branch is reset to
     * null whenever the bank or city changes; checkInputData requires it to be non-null and
     * submitBindData reads its code.
     */
    private BankBean mBankBean;
    private BankBean mBankBeanBranch;

    /** 开户银行列表 */
    private ArrayList<String> mListBanks=new ArrayList<>();
    /** 开户支行列表 */
    private ArrayList<String> mListBankBranchs=new ArrayList<>();

    /**
     * Parallel to mListBanks and mListBankBranchs: index i in both lists describes the same entry,
     * so a picker index maps back to its bean through get(options1).
     */
    private List<BankBean> mBankBeans = new ArrayList<>();
    private List<BankBean> mBankBeanBranchs = new ArrayList<>();

    public BindCardLeft() {
    }

    /**
     * Stores bindType in the fragment arguments, where onCreate reads it back, so the fragment is
     * expected to be created through this factory.
     */
    public static BindCardLeft newInstance(String bindType) {
        BindCardLeft f = new BindCardLeft();
        Bundle args = new Bundle();
        args.putString("bindType", bindType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the startActivityForResult call for the city icon in onClick; any
        // other code or a cancelled result is ignored.
        if(Activity.RESULT_OK == resultCode){
            switch (requestCode) {
                case 4:
                    province = (AddressBean) data.getSerializableExtra("province");
                    city = (AddressBean) data.getSerializableExtra("city");
                    // A branch found for the previous city no longer fits, so both the chosen bean
                    // and its displayed text are dropped.
                    mBankBeanBranch = null;
                    et_bind_branch.setText("");
                    tv_bind_city.setText(province.getName() + city.getName());
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        // getArguments() is only filled when the fragment comes from newInstance.
        bindType = getArguments().getString("bindType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        return inflater.inflate(R.layout.fragment_bindcard_left, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is available here because onCreateView has already returned. The pickers and
        // the alert are built once per view creation and reuse the field lists.
        initView();
        initDialogBank();
        initDialogBankBranch();
        initAlertView();
    }

    private void initAlertView() {
        initAlertViewTip();
    }

    private void initAlertViewTip(){
        mAlertViewTip = new AlertView("说明", getString(R.string.bank_bind_tip1), null, new String[]{"知道了"}, null, mContext, AlertView.Style.Alert, null);
    }

    /**
     * Builds a new AlertView on every call, so each validation failure shows its own dialog.
     */
    public void showErrorAlertTip(String content) {
        AlertView error_tip = new AlertView("提示", content, null, new String[]{"确认"}, null, mContext, AlertView.Style.Alert, null);
        error_tip.show();
    }
    private void initView() {
        View view = getView();

        tv_bind_name=(TextView) view.findViewById(R.id.tv_bind_name);
        et_bind_branch=(EditText) view.findViewById(R.id.et_bind_branch);
        et_bind_bankcard=(EditText) view.findViewById(R.id.et_bind_bankcard);
        et_bind_telephone=(EditText) view.findViewById(R.id.et_bind_telephone);
        tv_bind_bank=(TextView) view.findViewById(R.id.tv_bind_bank);
        tv_bind_city=(TextView) view.findViewById(R.id.tv_bind_city);

        img_question=(ImageView) view.findViewById(R.id.img_question);
        img_shouqi1=(ImageView) view.findViewById(R.id.img_shouqi1);
        img_shouqi2=(ImageView) view.findViewById(R.id.img_shouqi2);
        img_shouqi3=(ImageView) view.findViewById(R.id.img_shouqi3);

        tv_pub_title = (TextView) view.findViewById(R.id.tv_pub_title);
        // The literal sits on the left so a null bindType falls to the hidden branch instead of
        // throwing. The title is shown only for type "0".
        if("0".equalsIgnoreCase(bindType)){
            tv_pub_title.setVisibility(View.VISIBLE);
        }
        else{
            tv_pub_title.setVisibility(View.GONE);
        }

        img_shouqi1.setOnClickListener(this);
        img_shouqi2.setOnClickListener(this);
        img_shouqi3.setOnClickListener(this);
        img_question.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Fetches the bank list again on every tap. handleBankData opens the picker once the
            // reply arrives.
            case R.id.img_shouqi1:
                if(NetworkUtils.isNetworkAvailable()){
                    new BankListTask().execute();
                }
                else{
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                }
                break;
            case R.id.img_shouqi2:
                Intent i = new Intent(mContext, BankAddressActivity.class);
                startActivityForResult(i, 4);
                break;
            case R.id.img_shouqi3:
                // A branch lookup needs both a bank and a city. The bank is checked first, so with
                // neither picked only the bank toast appears.
                if(mBankBean == null){
                    ToastUtil.showToast(mContext, "请选择开户银行");
                    break;
                }
                if(province == null){
                    ToastUtil.showToast(mContext, "请选择开户行城市");
                    break;
                }

                if(NetworkUtils.isNetworkAvailable()){
                    // Argument order is method name, city code, bank code, then the text currently
                    // in the branch field. BankBranchTask passes them on by position.
                    new BankBranchTask().execute("liquidation.PubPayBankInfos.getBankDotList", city.getCode(), mBankBean.getBankcode(), et_bind_branch.getEditableText().toString());
                }
                else{
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                }
                break;
            case R.id.img_question:
                mAlertViewTip.show();
                break;
        }
    }

    /**
     * The loading dialog is shown before the request and dismissed after it. A null or empty reply
     * only dismisses it and opens no picker.
     */
    class BankListTask extends AsyncTask<Void, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getDataCustomNoToken(mContext, "liquidation.PubPayBankCodes.getCommonList");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "BankListTask:"+result);
            DialogUtil.dismissDialog();
            if(!StringUtils.isEmpty(result)){
                handleBankData(result);
            }
        }
    }

    class BankBranchTask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The positions match the four arguments built in onClick.
            return OkHttpUtilMerchant.getDepositBranchs(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "BankBranchTask:"+result);
            DialogUtil.dismissDialog();
            if(!StringUtils.isEmpty(result)){
                handleBankBranchData(result);
            }
        }
    }

    public void handleBankData(String jsonStr) {
        // Skips all UI work once the host activity is finished. The cast assumes mContext is an
        // Activity.
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            // OrderedField keeps the server's key order, so the picker lists banks in the order
            // they appear in the response.
            JSONObject data = JSON.parseObject(jsonStr, Feature.OrderedField).getJSONObject("data");
            if (data == null) {
                ToastUtil.showToast(mContext, R.string.data_null);
                return;
            }
            // Clearing happens after the null check, so a reply without data leaves the previous
            // list in place, and repeated taps don't pile up duplicates.
            clearOpBank();
            // Each value is a JSON array string with the code at index 0 and the name at index 1.
            // For example, a value of ["c1","n1"] yields bankcode c1 and bankname n1.
            LinkedHashMap<String, String> jsonDataMap = JSON.parseObject(data.toJSONString(), new TypeReference<LinkedHashMap<String, String>>() {
            });
            Set<Map.Entry<String, String>> dataSet = jsonDataMap.entrySet();
            for (Iterator<Map.Entry<String, String>> it = dataSet.iterator(); it.hasNext();) {
                Map.Entry<String, String> entry = it.next();
                String value = entry.getValue();
                JSONArray array = JSON.parseArray(value);
                // This local shadows the field; the field itself is only set by the picker
                // listener.
                BankBean mBankBean=new BankBean();
                mBankBean.setBankcode(array.getString(0));
                mBankBean.setBankname(array.getString(1));
                mBankBeans.add(mBankBean);
                mListBanks.add(array.getString(1));
            }
            // Shown only after both lists are refilled, so picker indices line up with mBankBeans.
            mOpBank.show();
        }
    }

    public void handleBankBranchData(String jsonStr) {
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            // Expects data to be an array of objects with bank_code and bank_name. A missing or
            // empty array only shows a toast and keeps the previous branch lists.
            JSONArray array = JSON.parseObject(jsonStr).getJSONArray("data");
            if (array == null || array.size() == 0) {
                ToastUtil.showToast(mContext, "没有相关开户支行");
            } else {
                clearOpBankBranch();
                for (int k = 0; k < array.size(); k++) {
                    JSONObject data = array.getJSONObject(k);
                    BankBean mBankBean=new BankBean();
                    mBankBean.setBankcode(data.getString("bank_code"));
                    mBankBean.setBankname(data.getString("bank_name"));
                    // Names and beans are appended in the same order, which keeps the two lists
                    // index-aligned for the picker listener.
                    mListBankBranchs.add(data.getString("bank_name"));
                    mBankBeanBranchs.add(mBankBean);
                }
                mOpBankBranch.show();
            }
        }
    }

    /**
     * Both lists are cleared together so they stay the same length.
     */
    public void clearOpBank(){
        mListBanks.clear();
        mBankBeans.clear();
    }

    public void clearOpBankBranch(){
        mListBankBranchs.clear();
        mBankBeanBranchs.clear();
    }

    private void initDialogBank(){
        //选项选择器
        mOpBank=new OptionsPickerView<>(mContext);
        mOpBank.setTitle("选择银行");
        mOpBank.setPicker(mListBanks);
        mOpBank.setCyclic(false);
        // Starts the wheel at index 0. This is set only here, not each time the list is reloaded.
        mOpBank.setSelectOptions(0);
        //监听确定选择按钮
        mOpBank.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes both parallel lists. A new bank invalidates any branch found
                // for the old one, so the branch is cleared.
                mBankBean = mBankBeans.get(options1);
                mBankBeanBranch = null;
                et_bind_branch.setText("");
                tv_bind_bank.setText(mListBanks.get(options1));
            }
        });
    }

    private void initDialogBankBranch(){
        //选项选择器
        mOpBankBranch=new OptionsPickerView<>(mContext);
        mOpBankBranch.setTitle("选择支行");
        mOpBankBranch.setPicker(mListBankBranchs);
        mOpBankBranch.setCyclic(false);
        mOpBankBranch.setSelectOptions(0);
        //监听确定选择按钮
        mOpBankBranch.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only a pick from this list sets mBankBeanBranch. Text typed into the branch
                // field afterwards does not change it.
                mBankBeanBranch = mBankBeanBranchs.get(options1);
                et_bind_branch.setText(mListBankBranchs.get(options1));
            }
        });
    }

    class BankBindTask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "绑卡中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The order is method, card number, displayed bank name, branch code, phone and
            // account type, as assembled in submitBindData.
            return OkHttpUtilMerchant.bindBankCard(mContext, params[0], params[1], params[2], params[3], params[4], params[5]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog dismissal is inside this check too, so nothing touches the UI after the
            // activity is finished.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "onPostExecute:" + result);
                if (!StringUtils.isEmpty(result)) {
                    BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);

                    //0：对公  1：对私
                    if("0".equalsIgnoreCase(bindType)){
                        // A refused bind keeps the form open with the server's reason.
                        if (!"success".equalsIgnoreCase(mBindSubmit.getResult())) {
                            ToastUtil.showToast(mContext, mBindSubmit.getResult_msg());
                            return;
                        }
                        // Type "0" opens PubBindResultActivity, shows the server message, and
                        // closes the host activity.
                        Intent intent=new Intent(mContext, PubBindResultActivity.class);
                        startActivity(intent);

                        ToastUtil.showToast(mContext, mBindSubmit.getResult_msg());
                        getActivity().finish();
                    }
                    else{
                        // Other types need the returned data so that log_no and bindType can be
                        // passed to MerchantBindValid. Without data, a toast is shown and the form
                        // stays open.
                        if(mBindSubmit.getData() != null){
                            Intent intent=new Intent(mContext, MerchantBindValid.class);
                            intent.putExtra("extra_log_no", mBindSubmit.getData().getLog_no());
                            intent.putExtra("extra_merchant_bindtype", bindType);
                            startActivity(intent);

                            ToastUtil.showToast(mContext, mBindSubmit.getResult_msg());
                            getActivity().finish();
                        }
                        else{
                            ToastUtil.showToast(mContext, R.string.data_null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the network first, then validates. The bank is sent by its displayed name, while the
     * branch is sent by the code of the picked bean, which checkInputData has already ensured is
     * non-null.
     */
    public void submitBindData(String method, String acountType){
        if(NetworkUtils.isNetworkAvailable()){
            if(checkInputData()){
                new BankBindTask().execute(method, et_bind_bankcard.getText().toString(), tv_bind_bank.getText().toString(),
                        mBankBeanBranch.getBankcode(), et_bind_telephone.getText().toString(), acountType);
            }
        }
        else{
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }
    }

    /**
     * Checks run in field order, and only the first failure shows an alert. For example, with the
     * bank and phone both empty, only the bank message appears and the method returns false.
     */
    public boolean checkInputData(){
        boolean inputCheck = false;
        if(StringUtils.isEmpty(tv_bind_name.getText().toString())){
            showErrorAlertTip(getString(R.string.bank_user_empty));
        }
        else if(StringUtils.isEmpty(tv_bind_bank.getText().toString())){
            showErrorAlertTip(getString(R.string.bank_name_empty));
        }
        else if(StringUtils.isEmpty(tv_bind_city.getText().toString())){
            showErrorAlertTip(getString(R.string.bank_address_empty));
        }
        else if(StringUtils.isEmpty(et_bind_branch.getText().toString()) || mBankBeanBranch == null){
            showErrorAlertTip(getString(R.string.bank_branch_empty));
        }
        else if(StringUtils.isEmpty(et_bind_bankcard.getText().toString())){
            showErrorAlertTip(getString(R.string.bank_cardno_empty));
        }
        else if(StringUtils.isEmpty(et_bind_telephone.getText().toString())){
            showErrorAlertTip(getString(R.string.bank_phone_empty));
        }
        else{
            inputCheck = true;
        }

        return inputCheck;
    }

    /**
     * Must run after initView has bound tv_bind_name. Type "0" shows the customer name; any other
     * type shows the legal person.
     */
    public void initBindCardData(MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean){
        //0：对公  1：对私
        if("0".equalsIgnoreCase(bindType)){
            tv_bind_name.setText(mCustomerInfoBean.getName());
        }
        else{
            tv_bind_name.setText(mCustomerInfoBean.getLegal_person());
        }
    }
}
