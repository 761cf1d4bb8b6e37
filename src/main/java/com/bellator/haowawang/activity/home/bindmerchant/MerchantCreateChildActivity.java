/*
 * Edits a store (child merchant) draft: name, manager, leader mobile, province and city, category
 * and store mode, "direct" or "join". The draft lives in one ChildMerchantReq, restored from
 * preferences on start and saved back when Next is pressed. Next is enabled only while every
 * required value is non-empty, and that check reruns on each text edit, mode tap and resume. On
 * Next, an already bound account sends the store request straight away with a root_id from the
 * inherited userinfo. Otherwise the saved headquarters draft is sent first, and
 * createMerchantMainRep, on success, fills root_id from the reply, requests user info, deletes the
 * headquarters draft and then sends the store request.
 */
package com.bellator.haowawang.activity.home.bindmerchant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.request.ChildMerchantReq;
import com.bellator.haowawang.activity.home.bindmerchant.model.request.MainMerchantReq;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.MainMerchantRep;
import com.bellator.haowawang.activity.home.openshop.AddressActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.PreferenceConfig;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.ValidatorUtil;
import com.bellator.haowawang.util.filter.MaxTextLengthFilter;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * 创建分店铺
 */
public class MerchantCreateChildActivity extends BaseActivity implements OnClickListener,TextWatcher {

    private TemplateTitle templateTitle;
    private Button next;
    private RelativeLayout merchant_category_rl;
    private TextView merchant_category_tv;
    private TextView chain_merchant_tv;
    private TextView normal_merchant_tv;
    private RelativeLayout merchant_address_rl;
    private TextView merchant_address_tv;
    private TextView merchant_type_des1;
    private TextView merchant_type_des2;
    private EditText merchant_name_et;
    private EditText leader_mobile_et;
    private EditText merchant_manager_et;
    /**
     * Request codes that let onActivityResult tell the category picker from the address picker.
     */
    private final int CHOOSE_CATEGORY_CODE =100;
    private final int CHOOSE_ADDRESS_CODE =200;
    /**
     * Store mode, "direct" or "join"; it is unset until initData runs and is copied into the draft
     * only on Next.
     */
    private String store_type;
    private static final String TAG = "MerchantCreateChild";

    /**
     * Shared draft: picker results are written into it at once, while the three text fields are
     * copied in only on Next.
     */
    private ChildMerchantReq childMerchantReq ;//创建子商家请求

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_create_first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    private void initData() {
        // extra_status only changes the title text; the form behaves the same either way.
        boolean extra_status = getIntent().getBooleanExtra("extra_status",false);

        templateTitle.setTitleText(extra_status?"你的第一家门店":"创建新的门店");

        // Restores the draft written by an earlier Next tap so the user's earlier input reappears.
        childMerchantReq = (ChildMerchantReq) PreferenceUtils.readObject(mContext, PreferenceConfig.MERCHANT_CREATE_CHILD_INFO, null);
        Log.i(TAG, "createMerchantMainRep: " + PreferenceConfig.MERCHANT_CREATE_CHILD_INFO);
        if(childMerchantReq != null){
            merchant_name_et.setText(childMerchantReq.getMerchant_name());
            merchant_manager_et.setText(childMerchantReq.getLeader());
            // Province and city are joined with two spaces, the same format onActivityResult uses.
            merchant_address_tv.setText(childMerchantReq.getProvince_name() + "  "+childMerchantReq.getCity_name());
            merchant_category_tv.setText(childMerchantReq.getOperate_category_name());
            leader_mobile_et.setText(childMerchantReq.getLeader_mobile());
            store_type = childMerchantReq.getStore_mode();
            // Any stored mode other than "direct" highlights the join option, while store_type
            // keeps the stored value, so a null mode leaves Next disabled until a mode is tapped.
            boolean isDir = "direct".equals(store_type);

            chain_merchant_tv.setSelected(isDir);
            normal_merchant_tv.setSelected(!isDir);
        }else{
            // A fresh draft defaults to "direct", matching the highlighted option.
            childMerchantReq = new ChildMerchantReq();
            chain_merchant_tv.setSelected(true);
            normal_merchant_tv.setSelected(false);
            store_type = "direct";
        }
    }

    private void initView() {
        templateTitle = (TemplateTitle) findViewById(R.id.templateTitle);
        merchant_category_rl = (RelativeLayout) findViewById(R.id.merchant_category_rl);

        merchant_category_tv = (TextView) findViewById(R.id.merchant_category_tv);
        chain_merchant_tv = (TextView) findViewById(R.id.chain_merchant_tv);
        normal_merchant_tv = (TextView) findViewById(R.id.normal_merchant_tv);
        merchant_address_rl = (RelativeLayout) findViewById(R.id.merchant_address_rl);
        merchant_address_tv = (TextView) findViewById(R.id.merchant_address_tv);
        merchant_name_et = (EditText) findViewById(R.id.merchant_name_et);
        leader_mobile_et = (EditText) findViewById(R.id.leader_mobile_et);
        merchant_manager_et = (EditText) findViewById(R.id.merchant_manager_et);
        merchant_type_des1 = (TextView) findViewById(R.id.merchant_type_des1);
        merchant_type_des2 = (TextView) findViewById(R.id.merchant_type_des2);
        SpannableString string1 = new SpannableString("连锁/直营店：总部统一收款，门店无法自助收款，会员余额默认通用。");
        SpannableString string2 = new SpannableString("加盟店：门店自主配置微信/支付宝收款账号，独立收款，可选择会员余额是否通用。");
        StyleSpan styleSpan_B = new StyleSpan(Typeface.BOLD);
        // The end offsets 6 and 3 bold exactly the mode names before the colon ("连锁/直营店" and
        // "加盟店"); changing either text means changing these offsets.
        string1.setSpan(styleSpan_B,0,6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string2.setSpan(styleSpan_B,0,3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        merchant_type_des1.setText(string1);
        merchant_type_des2.setText(string2);
        next = (Button) findViewById(R.id.next);
        merchant_category_rl.setOnClickListener(this);
        chain_merchant_tv.setOnClickListener(this);
        normal_merchant_tv.setOnClickListener(this);
        merchant_address_rl.setOnClickListener(this);
        next.setOnClickListener(this);
        // Length caps apply to the name and manager fields only; the mobile field has no filter
        // here.
        merchant_name_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, 21,0)});
        merchant_manager_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, 11,0)});
        // All three text fields route edits to afterTextChanged, which reruns refreshBtn.
        merchant_name_et.addTextChangedListener(this);
        leader_mobile_et.addTextChangedListener(this);
        merchant_manager_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chain_merchant_tv:
                chain_merchant_tv.setSelected(true);
                normal_merchant_tv.setSelected(false);
                store_type = "direct";
                // A mode tap rechecks the button because store_type is one of the required values.
                refreshBtn();
                break;
            case R.id.normal_merchant_tv:
                chain_merchant_tv.setSelected(false);
                normal_merchant_tv.setSelected(true);
                store_type = "join";
                refreshBtn();
                break;
            case R.id.next:
                String mobile = leader_mobile_et.getText().toString().trim();
                // Mobile is the only field checked for format; the other fields only have to be
                // non-empty, which refreshBtn already enforces.
                if (!ValidatorUtil.isMobile(mobile)) {
                    ToastUtil.showToast(mContext, "手机号格式不正确！");
                    return;
                }
                // The text fields and login token are copied into the draft, and the whole draft
                // is saved before any request, so returning to this screen after a failed request
                // still shows the input.
                childMerchantReq.setLeader(merchant_manager_et.getText().toString().trim());
                childMerchantReq.setMerchant_name(merchant_name_et.getText().toString().trim());
                childMerchantReq.setLeader_mobile(mobile);
                childMerchantReq.setStore_mode(store_type);
                childMerchantReq.setToken(BooleanConfig.getLoginToken(mContext));
                PreferenceUtils.saveObject(mContext, childMerchantReq, PreferenceConfig.MERCHANT_CREATE_CHILD_INFO);

                // The bound flag decides the path: a bound account adds the store under its
                // existing headquarters, an unbound one must create the headquarters first.
                boolean isBind = BooleanConfig.isBind(mContext);
                if(isBind){//已经绑定了主店铺
                    // The bound path serialises with FastJsonUtil, while the unbound path and
                    // createMerchantMainRep use Gson.
                    childMerchantReq.setRoot_id(userinfo.getMaster_id());
                    String merchant_main_json = FastJsonUtil.toJsonObject(childMerchantReq);
                    CommonTask.createMerchantMain("merchant_create_third_event", "https://api.example/hxe_cashier/Merchant/addMerchant", merchant_main_json, mContext,true,"正在创建门店...");

                }else{//未绑定
                    // The headquarters draft is read from MERCHANT_CREATE_MAIN_INFO; without it
                    // nothing is sent and the user is told to go back and complete it.
                    MainMerchantReq mainMerchantReq = (MainMerchantReq) PreferenceUtils.readObject(mContext, PreferenceConfig.MERCHANT_CREATE_MAIN_INFO, null);
                    if(mainMerchantReq ==null){
                        ToastUtil.showToast(mContext, "总部信息未完善，请返回补充完善");
                        return;
                    }
                    Gson gson = new Gson();
                    String merchant_main_json = gson.toJson(mainMerchantReq);
                    // Only the headquarters is created here; the store request is deferred to
                    // createMerchantMainRep, which needs the new master id.
                    CommonTask.createMerchantMain("merchant_create_main_event", "https://api.example/hxe_cashier/Merchant/createMainMerchant", merchant_main_json, mContext,true,"正在创建总店...");
                }

                break;
            case R.id.merchant_category_rl:
                Intent category_intent = new Intent(mContext, MerchantCategoryActivity.class);
                startActivityForResult(category_intent,CHOOSE_CATEGORY_CODE);
                break;
            case R.id.merchant_address_rl:
                 Intent intent = new Intent(mContext, AddressActivity.class);
                startActivityForResult(intent, CHOOSE_ADDRESS_CODE);
                break;
        }
    }

    /**
     * Six values must all be non-empty after trimming. Category and address are read from their
     * TextViews, so values restored by initData or set by the pickers count as filled.
     */
    private void refreshBtn() {
        String merchant_name = merchant_name_et.getText().toString().trim();
        String merchant_category = merchant_category_tv.getText().toString().trim();
        String merchant_address = merchant_address_tv.getText().toString().trim();
        String merchant_manager = merchant_manager_et.getText().toString().trim();
        String leader_mobile = leader_mobile_et.getText().toString().trim();

        if(!StringUtils.isEmpty(merchant_name)&&!StringUtils.isEmpty(merchant_category)&&!StringUtils.isEmpty(merchant_address)&&!StringUtils.isEmpty(merchant_manager)&&!StringUtils.isEmpty(store_type)&&!StringUtils.isEmpty(leader_mobile)){
            next.setEnabled(true);
        }else{
            next.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so this check sees a category or address just
        // picked; setting TextView text does not trigger the text watcher.
        refreshBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CHOOSE_ADDRESS_CODE){
            if(resultCode == Activity.RESULT_OK){
                // Extras are read only for RESULT_OK, so a cancelled picker leaves both the draft
                // and the label unchanged.
                String province_id   = data.getStringExtra("extra_p_id");
                String city_id   = data.getStringExtra("extra_c_id");
                String p_name   = data.getStringExtra("extra_p_name");
                String c_name   = data.getStringExtra("extra_c_name");

                // Same "province  city" display format that initData restores.
                merchant_address_tv.setText(p_name+"  "+c_name);

                childMerchantReq.setProvince_id(province_id);
                childMerchantReq.setCity_id(city_id);
                childMerchantReq.setProvince_name(p_name);
                childMerchantReq.setCity_name(c_name);
            }
        }else if(requestCode == CHOOSE_CATEGORY_CODE){
            if(resultCode == Activity.RESULT_OK){
                String category_name   = data.getStringExtra("operate_category_name");
                String category_id   = data.getStringExtra("operate_category_id");
                // The category name is both shown and stored, so a later restore can display it
                // without asking the picker again.
                merchant_category_tv.setText(category_name);

                childMerchantReq.setOperate_category_id(category_id);
                childMerchantReq.setOperate_category_name(category_name);
            }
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
        // Each edit of a watched field rechecks the Next button.
        refreshBtn();
    }

    @OnEvent(name = "merchant_create_main_event", onBefore = false, ui = true)
    public void createMerchantMainRep(String result) {
        // A null or empty reply is ignored.
        if (!StringUtils.isEmpty(result)) {
            Gson gson = new Gson();

            // The reply is parsed twice: first as MsgBaseResult for the result flag, then as
            // MainMerchantRep for the new headquarters data.
            MsgBaseResult msgBaseResult = gson.fromJson(result, MsgBaseResult.class);
            if(msgBaseResult.isResult()){//创建总商家成功

                MainMerchantRep mainMerchantRep = gson.fromJson(result, MainMerchantRep.class);
                // The new headquarters' master id becomes the store's root_id, linking the store
                // to it.
                childMerchantReq.setRoot_id(mainMerchantRep.getData().getMaster_id());//获取总店的id

                // Serialised after root_id is set, so the store request carries the new
                // headquarters id.
                String merchant_main_json = gson.toJson(childMerchantReq);
                //调用userinfo
                CommonTask.getUserBaseInfo(mContext,"merchant_bind_userinfo_event");
                // The headquarters draft is deleted only on success, so a failed attempt keeps it
                // for another try; the store draft is left in place.
                PreferenceUtils.deleteObject(mContext, PreferenceConfig.MERCHANT_CREATE_MAIN_INFO);//删除总商家的信息
                CommonTask.createMerchantMain("merchant_create_child_event", "https://api.example/hxe_cashier/Merchant/addMerchant", merchant_main_json, mContext,true,"正在创建门店...");

            }else{
                // On failure the server's msg is shown, and no store request is sent.
                ToastUtil.showToast(mContext, msgBaseResult.getMsg());
            }
        }
    }
}
