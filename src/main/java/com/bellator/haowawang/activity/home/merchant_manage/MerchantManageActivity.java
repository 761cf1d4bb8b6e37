/*
 * Merchant management home screen: shows the merchant's name, member count and total order amount,
 * and routes taps to OA login, the clearing system, an enterprise QR card and the base-info
 * screen. initView finds the views and registers this activity as the single click listener.
 * initData then takes userInfo from the extras and fills the summary from the globally held
 * Config.userBaseInfo. onClick dispatches by view id, and most targets read Config.userBaseInfo
 * again.
 */
package com.bellator.haowawang.activity.home.merchant_manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.clearsys.ClearSysActivity;
import com.bellator.haowawang.activity.home.setting.BusinessCardActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.Util;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 商家管理
 */
public class MerchantManageActivity extends BaseActivity implements View.OnClickListener{
    private TextView merchant_name;
    private TextView member_num;
    private TextView toatl_price;
    private ImageView merchant_vcode;
    private TextView tv_oa;
    private TextView tv_base_info;
    private TextView tv_clearing_sys;
    /**
     * Read from the "userInfo" extra and stays null when the intent has no extras. It is only used
     * as the argument to Util.getMobLogin.
     */
    private UserInfo userInfo;
    /**
     * Set from the merchant root id in initData and used as the QR card's merchant number. It
     * stays null when Config.userBaseInfo was null at creation.
     */
    private String merchant_no;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        merchant_name = (TextView) findViewById(R.id.merchant_name);
        toatl_price = (TextView) findViewById(R.id.toatl_price);
        tv_clearing_sys = (TextView) findViewById(R.id.tv_clearing_sys);
        tv_base_info = (TextView) findViewById(R.id.tv_base_info);
        member_num = (TextView) findViewById(R.id.member_num);
        merchant_vcode = (ImageView) findViewById(R.id.merchant_vcode);
        tv_oa = (TextView) findViewById(R.id.tv_oa);
        tv_clearing_sys.setOnClickListener(this);
        merchant_vcode.setOnClickListener(this);
        tv_base_info.setOnClickListener(this);
        tv_oa.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("userInfo");
        }
        // When Config.userBaseInfo is null, the summary views keep their layout defaults.
        // Otherwise the chains assume that data, bind_data, merchant, order and member are all
        // non-null.
        if (Config.userBaseInfo != null) {
            merchant_no = Config.userBaseInfo.getData().getBind_data().getMerchant().getRoot_id();
            String toatl_price_text = Config.userBaseInfo.getData().getBind_data().getOrder().getFinal_price();
            String member_num_text = Config.userBaseInfo.getData().getBind_data().getMember().getNumber();
            String merchant_name_text = Config.userBaseInfo.getData().getBind_data().getMerchant().getName();
            // An empty or null price shows "￥0", while "12.50" shows "￥12.50". An empty member
            // count shows "0".
            toatl_price.setText(TextUtils.isEmpty(toatl_price_text) ? "￥0" : "￥" + toatl_price_text);
            member_num.setText(TextUtils.isEmpty(member_num_text) ? "0" : member_num_text);
            merchant_name.setText(merchant_name_text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_oa:      //进入oa
                // The intranet check comes first. Only users who are not on the intranet and are
                // bound to a merchant reach the OA login, and each other case gets its own toast.
                if(BooleanConfig.isIntrant(mContext)){
                    ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
                }else{
                    if(!BooleanConfig.isBind(mContext)){
                        ToastUtil.showToast(mContext, R.string.unbind_merchant);
                    }else{
                        Util.getMobLogin(mContext, userInfo);
                    }
                }
                break;
            case R.id.tv_clearing_sys: //清分系统
                ClearSysActivity.toClearSysActivity(mContext,"");
                break;
            case R.id.merchant_vcode://生成企业商户二维码
                // The QR card takes the merchant name as currently displayed, so it is whatever
                // initData set, or the layout default if Config.userBaseInfo was null.
                BusinessCardActivity.toBusinessCardActivity(mContext,merchant_name.getText().toString(),merchant_no,"","","enterprise");
                break;
            case R.id.tv_base_info:
                // The extras are re-read from Config at click time instead of from cached fields.
                // Their keys must match exactly the ones MerchantBaseInfoActivity.initView reads,
                // or that screen shows blanks.
                if (Config.userBaseInfo == null) break;
                startActivity(new Intent(mContext, MerchantBaseInfoActivity.class)
                        .putExtra("extra_merchant_name", Config.userBaseInfo.getData().getBind_data().getMerchant().getName())
                        .putExtra("extra_merchant_no", Config.userBaseInfo.getData().getBind_data().getMerchant().getRoot_id())
                        .putExtra("extra_merchant_city", Config.userBaseInfo.getData().getBind_data().getMerchant().getCity())
                        .putExtra("extra_merchant_address", Config.userBaseInfo.getData().getBind_data().getMerchant().getAddress())
                        .putExtra("extra_merchant_phone", Config.userBaseInfo.getData().getBind_data().getMerchant().getTel()));
                break;
        }
    }
}
