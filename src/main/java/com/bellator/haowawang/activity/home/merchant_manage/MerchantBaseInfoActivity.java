/*
 * Displays a merchant's name, number, address, city and phone, all taken from intent extras keyed
 * "extra_merchant_*", such as the ones MerchantManageActivity sends. onCreate copies the extras
 * into fields and then into the annotated views. It then decides by the user's role whether the
 * merchant-number row is shown, or whether the number is instead offered as a toast on tapping the
 * name.
 */
package com.bellator.haowawang.activity.home.merchant_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 商户基本信息
 */
public class MerchantBaseInfoActivity extends BaseActivity {
    /**
     * These annotated views are read by initView right after super.onCreate, so they must already
     * be bound by then.
     */
    @InjectView(id = R.id.merchant_name)
    TextView merchant_name;
    @InjectView(id = R.id.merchant_address)
    TextView merchant_address;
    @InjectView(id = R.id.merchant_position)
    TextView merchant_position;
    @InjectView(id = R.id.merchant_city)
    TextView merchant_city;
    @InjectView(id = R.id.merchant_phone)
    TextView merchant_phone;
    @InjectView(id = R.id.tv_merchant_no)
    TextView tv_merchant_no;
    @InjectView(id = R.id.iv_user_qrcode)
    ImageView iv_user_qrcode;
    @InjectView(id = R.id.head_avatar)
    FrameLayout head_avatar;
    @InjectView(id = R.id.liner_merchant_no)
    LinearLayout liner_merchant_no;
    //联系电话
    private String telephone;
    private String merchant_name_text;
    private String merchant_no;
    private String address;
    private String city;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        Intent intent = getIntent();
        //商户联系人电话
        telephone = intent.getStringExtra("extra_merchant_phone");
        merchant_name_text = intent.getStringExtra("extra_merchant_name");
        merchant_no = intent.getStringExtra("extra_merchant_no");
        address = intent.getStringExtra("extra_merchant_address");
        city = intent.getStringExtra("extra_merchant_city");
        tv_merchant_no.setText(merchant_no);
        merchant_name.setText(merchant_name_text);
        merchant_address.setText(address);
        merchant_phone.setText(telephone);
        merchant_city.setText(city);
        // Users in any of the three admin roles see the merchant-number row. All other users have
        // the row hidden, and only they get the tap-to-toast fallback on the name.
        if(BooleanConfig.isSuperAdmin(mContext) ||
                BooleanConfig.isSystemManage(mContext) ||
                BooleanConfig.isMerchantManage(mContext)){
            liner_merchant_no.setVisibility(View.VISIBLE);
        }else{
            liner_merchant_no.setVisibility(View.GONE);
            merchant_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from the field at click time. If the extra was missing,
                    // the toast reads "商户号:null".
                    ToastUtil.showToast(mContext, "商户号:" + merchant_no);
                }
            });
        }
    }
}
