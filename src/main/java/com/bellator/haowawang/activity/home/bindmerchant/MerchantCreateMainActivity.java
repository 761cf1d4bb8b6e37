/*
 * Runs the form that creates a headquarters or a single store, chosen by the "extra_type" extra:
 * "chain" gives headquarters wording, and any other value, including a missing extra, gives store
 * wording. The form data lives in one MainMerchantReq draft. The draft is restored from
 * preferences at start, filled by the two pickers and the text fields, and saved again when the
 * button is tapped. In chain mode the flow moves on to MerchantCreateChildActivity. Otherwise the
 * draft is posted as JSON, and the reply arrives through the "merchant_create_nomal_event" bus
 * event. The button is enabled only while all four fields are non-empty.
 */
package com.bellator.haowawang.activity.home.bindmerchant;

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

import com.google.gson.Gson;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.request.MainMerchantReq;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.MainMerchantRep;
import com.bellator.haowawang.activity.home.openshop.AddressActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.PreferenceConfig;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.filter.MaxTextLengthFilter;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * Implements both the click listener and the text watcher itself, so one refreshBtn check serves
 * both edit fields.
 */
public class MerchantCreateMainActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private TemplateTitle templateTitle;

    private EditText merchant_name_et, merchant_manager_et;

    private RelativeLayout merchant_category_rl, merchant_address_rl;
    private TextView merchant_category_tv, merchant_address_tv;
    private TextView title_merchant_name, title_merchant_place;
    private Button next;

    // 总部or门店
    private String merchant_type;

    /**
     * Draft request shared by initData, onActivityResult, onClick and the reply handler; initData
     * always leaves it non-null.
     */
    private MainMerchantReq mainMerchantReq;

    /**
     * Request codes that let onActivityResult tell the category picker's result from the address
     * picker's.
     */
    private final int CHOOSE_CATEGORY_CODE = 0x64;
    private final int CHOOSE_ADDRESS_CODE = 0xC8;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_create_chain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes hints, labels and restored values into
        // the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        merchant_type = getIntent().getStringExtra("extra_type");
        // Comparing with the literal first keeps a null extra out of trouble; null falls into the
        // store branch.
        if ("chain".equals(merchant_type)) {
            templateTitle.setTitleText("创建总部");
            merchant_name_et.setHint("请输入总部名称");
            merchant_manager_et.setHint("请输入总部负责人的姓名");
            title_merchant_place.setText("总部地区");
            title_merchant_name.setText("总部名称");
            next.setText("下一步");

        } else {
            templateTitle.setTitleText("创建门店");
            merchant_name_et.setHint("请输入门店名称");
            merchant_manager_et.setHint("请输入门店负责人的姓名");
            title_merchant_place.setText("门店地区");
            title_merchant_name.setText("门店名称");
            next.setText("保存");
        }
        // A saved draft is shown again, so an unfinished form survives leaving the screen; with
        // nothing saved, an empty request is created instead.
        mainMerchantReq = (MainMerchantReq) PreferenceUtils.readObject(mContext,
                PreferenceConfig.MERCHANT_CREATE_MAIN_INFO, null);
        if (mainMerchantReq != null) {
            merchant_name_et.setText(mainMerchantReq.getMerchant_name());
            merchant_manager_et.setText(mainMerchantReq.getLeader());
            // Uses the same "province  city" format as onActivityResult, so the restored address
            // counts as filled for refreshBtn.
            merchant_address_tv.setText(mainMerchantReq.getProvince_name() + "  "
                    + mainMerchantReq.getCity_name());
            merchant_category_tv.setText(mainMerchantReq.getOperate_category_name());
        } else {
            mainMerchantReq = new MainMerchantReq();
        }
    }

    private void initView() {
        templateTitle = (TemplateTitle) findViewById(R.id.templateTitle);
        merchant_name_et = (EditText) findViewById(R.id.merchant_name_et);
        merchant_category_rl = (RelativeLayout) findViewById(R.id.merchant_category_rl);
        merchant_category_tv = (TextView) findViewById(R.id.merchant_category_tv);
        merchant_address_rl = (RelativeLayout) findViewById(R.id.merchant_address_rl);
        merchant_address_tv = (TextView) findViewById(R.id.merchant_address_tv);
        merchant_manager_et = (EditText) findViewById(R.id.merchant_manager_et);
        title_merchant_place = (TextView) findViewById(R.id.title_merchant_place);
        title_merchant_name = (TextView) findViewById(R.id.title_merchant_name);
        next = (Button) findViewById(R.id.next);

        // setFilters replaces any filters already on the field with this single length filter.
        merchant_name_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, 21, 0)});
        merchant_manager_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, 11, 0)});

        merchant_category_rl.setOnClickListener(this);
        merchant_address_rl.setOnClickListener(this);
        // Each keystroke in either field re-runs refreshBtn through afterTextChanged.
        merchant_name_et.addTextChangedListener(this);
        merchant_manager_et.addTextChangedListener(this);

        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // 下一步
                mainMerchantReq.setLeader(merchant_manager_et.getText().toString().trim());
                mainMerchantReq.setMerchant_name(merchant_name_et.getText().toString().trim());
                mainMerchantReq.setMerchant_mode(merchant_type);
                mainMerchantReq.setToken(BooleanConfig.getLoginToken(mContext));
                // The draft is saved before branching, so it stays stored if the next screen is
                // left or the store request fails; only a successful store creation deletes it.
                PreferenceUtils.saveObject(mContext, mainMerchantReq,
                        PreferenceConfig.MERCHANT_CREATE_MAIN_INFO);
                if ("chain".equals(merchant_type)) {
                    startActivity(new Intent(mContext, MerchantCreateChildActivity.class)
                            .putExtra("extra_status", true));
                } else {
                    // The request runs asynchronously, and this activity only learns the outcome
                    // in createMerchantMainRep.
                    String json = new Gson().toJson(mainMerchantReq);
                    CommonTask.createMerchantMain("merchant_create_nomal_event",
                            "https://api.cashier.example/hxe_cashier/Merchant/createMainMerchant", json, mContext,
                            true, "正在创建门店...");
                }
                break;
            case R.id.merchant_category_rl:
                // 经营类目
                startActivityForResult(new Intent(mContext, MerchantCategoryActivity.class),
                        CHOOSE_CATEGORY_CODE);
                break;
            case R.id.merchant_address_rl:
                // 经营地址
                startActivityForResult(new Intent(mContext, AddressActivity.class),
                        CHOOSE_ADDRESS_CODE);
                break;
        }
    }

    /**
     * Enables the button only when name, category, address and leader are all non-empty after
     * trimming. For example, a name of three spaces trims to "" and disables it. Category and
     * address come from TextViews that only picker results or a restored draft fill.
     */
    private void refreshBtn() {
        String merchant_name = merchant_name_et.getText().toString().trim();
        String merchant_category = merchant_category_tv.getText().toString().trim();
        String merchant_address = merchant_address_tv.getText().toString().trim();
        String merchant_manager = merchant_manager_et.getText().toString().trim();
        if (!StringUtils.isEmpty(merchant_name) && !StringUtils.isEmpty(merchant_category)
                && !StringUtils.isEmpty(merchant_address) && !StringUtils.isEmpty(merchant_manager)) {
            next.setEnabled(true);
        } else {
            next.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so this call also covers values just returned by
        // the pickers, which never call refreshBtn themselves.
        refreshBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the earlier address and category as they were. Both ids and
        // display names are kept: the names are shown again when the draft is restored.
        if (requestCode == CHOOSE_ADDRESS_CODE) {
            if (resultCode == RESULT_OK) {
                String province_id = data.getStringExtra("extra_p_id");
                String city_id = data.getStringExtra("extra_c_id");
                String p_name = data.getStringExtra("extra_p_name");
                String c_name = data.getStringExtra("extra_c_name");
                merchant_address_tv.setText(p_name + "  " + c_name);
                mainMerchantReq.setProvince_id(province_id);
                mainMerchantReq.setCity_id(city_id);
                mainMerchantReq.setProvince_name(p_name);
                mainMerchantReq.setCity_name(c_name);

            }
        } else if (requestCode == CHOOSE_CATEGORY_CODE) {
            if (resultCode == RESULT_OK) {
                String category_name = data.getStringExtra("operate_category_name");
                String category_id = data.getStringExtra("operate_category_id");
                merchant_category_tv.setText(category_name);
                mainMerchantReq.setOperate_category_id(category_id);
                mainMerchantReq.setOperate_category_name(category_name);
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
        // The only watcher callback in use; the other two are empty.
        refreshBtn();
    }

    /**
     * Ignores an empty reply. The JSON is parsed twice: once as MsgBaseResult for the success flag
     * and message, and again as MainMerchantRep for the new master id. On success it refreshes
     * user info, deletes the saved draft, opens the success screen, closes MerchantCreateActivity
     * and finishes itself. On failure it only shows the server message, so the draft stays stored.
     */
    @OnEvent(name = "merchant_create_nomal_event", onBefore = false, ui = true)
    public void createMerchantMainRep(String result) {
        if (!StringUtils.isEmpty(result)) {
            Gson gson = new Gson();
            MsgBaseResult msgBaseResult = gson.fromJson(result, MsgBaseResult.class);
            if (msgBaseResult.isResult()) {
                MainMerchantRep mainMerchantRep = gson.fromJson(result, MainMerchantRep.class);
                // 创建成功,更新用户信息
                CommonTask.getUserBaseInfo(mContext, "merchant_bind_userinfo_event");
                // 清除缓存
                PreferenceUtils.deleteObject(mContext, PreferenceConfig.MERCHANT_CREATE_MAIN_INFO);
                // The merchant name comes from the local draft rather than the reply.
                startActivity(new Intent(mContext, MerchantCreateSucNormalActivity.class)
                        .putExtra("extra_master_id", mainMerchantRep.getData().getMaster_id())
                        .putExtra("extra_merchant_name", mainMerchantReq.getMerchant_name()));
                ActivityTack.getInstanse()
                        .finishSingleActivityByClass(MerchantCreateActivity.class);
                finish();
            } else ToastUtil.showToast(mContext, msgBaseResult.getMsg());
        }
    }
}
