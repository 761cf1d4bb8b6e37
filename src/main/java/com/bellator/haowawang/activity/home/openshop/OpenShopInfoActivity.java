/*
 * Collects a new shop's name, phone, area, region, detail address and password, and submits them
 * to the server. The area comes from AreaActivity (request 44). For one area id, a province, city
 * and district also come from AddressActivity (request 45). onActivityResult stores the returned
 * ids and names in fields that saveMerchantInfo sends later. saveMerchantInfo checks the inputs,
 * shows the loading panel and posts the server reply to handler. On success, saveMerchantInfoOk
 * opens OpenShopSucActivity with the new master id and the password, finishes any tracked
 * MerchantCreateActivity, and then finishes itself.
 */
package com.bellator.haowawang.activity.home.openshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateActivity;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.SaveShopInfoBean;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class OpenShopInfoActivity extends BaseActivity {
    private String tag = OpenShopInfoActivity.class.getSimpleName();
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.rv_shop_area)
    RelativeLayout rv_shop_area;//商家地区
    @InjectView(id = R.id.tv_shop_area)
    TextView tv_shop_area;
    @InjectView(id = R.id.rv_shop_address)
    RelativeLayout rv_shop_address;//详细地址
    @InjectView(id = R.id.tv_shop_addr)
    TextView tv_shop_addr;
    @InjectView(id = R.id.et_shop_detailaddr)
    EditText et_shop_detailaddr;//详细地址
    @InjectView(id = R.id.et_shop_name)
    EditText et_shop_name;//商家名称
    @InjectView(id = R.id.et_shop_phone)
    EditText et_shop_phone;//商家电话
    @InjectView(id = R.id.et_shop_pwd)
    EditText et_shop_pwd;
    @InjectView(id = R.id.bt_save_shopinfo)
    Button bt_save_shopinfo;
    /**
     * This and the other text fields below are filled from the edit texts when saveMerchantInfo
     * runs, not as the user types.
     */
    private String merchant_name;
    /**
     * Area id returned by AreaActivity; it stays null until an area is picked.
     */
    private String nation_id;
    private String province_id;
    private String city_id;
    private String district_id;
    private String p_name;
    private String c_name;
    private String d_name;
    private String merchant_mobile;
    private String merchant_address;
    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;
    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;
    /**
     * Read from the launching intent in initView and sent unchanged with the save request; it is
     * null if the extra is absent.
     */
    private String operate_category_id;

    private String shop_pwd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopinfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag, "requestCode:" + requestCode);
        LogUtil.d(tag, "resultCode:" + resultCode);
        // Request codes 44 and 45 match the startActivityForResult calls in initView. A cancelled
        // pick leaves every field as it was.
        if (requestCode == 44) {
            if (resultCode == RESULT_OK) {
                tv_shop_area.setText(data.getStringExtra("extra_erar"));
                String erar_id = data.getStringExtra("extra_erar_id");
                // TextUtils.equals treats two nulls as equal. On the first pick nation_id is null,
                // so any non-null id clears the region. Picking the same area again keeps the
                // chosen province, city and district.
                if (!TextUtils.equals(erar_id, nation_id)) {
                    province_id = city_id = district_id = null;
                    p_name = c_name = d_name = null;
                    tv_shop_addr.setText("");
                }
                nation_id = erar_id;
            }
        } else if (requestCode == 45) {
            if (resultCode == RESULT_OK) {
                // These ids are set only here. Picking a different area afterwards clears
                // them.
                province_id = data.getStringExtra("extra_p_id");
                city_id = data.getStringExtra("extra_c_id");
                district_id = data.getStringExtra("extra_d_id");
                p_name = data.getStringExtra("extra_p_name");
                c_name = data.getStringExtra("extra_c_name");
                d_name = data.getStringExtra("extra_d_name");
                // The names are joined with two spaces; for example, names A, B and C show as "A
                // B  C".
                tv_shop_addr.setText(p_name + "  " + c_name + "  " + d_name);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        operate_category_id = getIntent().getStringExtra("operate_category_id");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        title_text.setText("申请开店");
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_shop_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, AreaActivity.class), 44);
            }
        });
        rv_shop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check reads the displayed area text, and nation_id then decides which
                // branch runs.
                if (StringUtils.isEmpty(tv_shop_area.getText().toString())) {
                    ToastUtil.showToast(mContext, "商家地区不能为空");
                } else {
                    // The province/city/district picker opens only when the area id is "1". For
                    // any other area, province_id, city_id and district_id stay null.
                    if ("1".equals(nation_id)) {
                        startActivityForResult(new Intent(mContext, AddressActivity.class), 45);
                    } else {
                        ToastUtil.showToast(mContext, "只有中国大陆支持选择地址");
                    }
                }
            }
        });
        bt_save_shopinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMerchantInfo();

            }
        });
    }

    private void saveMerchantInfo() {
        merchant_name = et_shop_name.getText().toString();
        merchant_mobile = et_shop_phone.getText().toString();
        merchant_address = et_shop_detailaddr.getText().toString();
        shop_pwd = et_shop_pwd.getText().toString();
        // The checks run in this order and stop at the first empty value: name, phone, area text,
        // detail address, password. The region ids are not checked, so they go out as null when no
        // region was picked.
        if (StringUtils.isEmpty(merchant_name)) {
            ToastUtil.showToast(mContext, "商家名称不能为空");
            return;
        } else if (StringUtils.isEmpty(merchant_mobile)) {
            ToastUtil.showToast(mContext, "商家电话不能为空");
            return;
        } else if (StringUtils.isEmpty(tv_shop_area.getText().toString())) {
            ToastUtil.showToast(mContext, "商家地区不能为空");
            return;
        } else if (StringUtils.isEmpty(merchant_address)) {
            ToastUtil.showToast(mContext, "详细地址不能为空");
            return;
        } else if (StringUtils.isEmpty(et_shop_pwd.getText().toString())) {
            ToastUtil.showToast(mContext, "密码不能为空");
            return;
        }

        tv_loading.setText("保存信息中...");
        showViewVisible(liner_loading, true);
        // The values are passed in this order: category id, password, area id, the three region
        // ids, then name, phone and detail address.
        OkHttpUtilUsage.saveMerchantInfo(mContext, operate_category_id, shop_pwd, nation_id, province_id,
                city_id, district_id, merchant_name, merchant_mobile, merchant_address, new RetrofitListener<SaveShopInfoBean>() {
                    @Override
                    public void onSuccess(final SaveShopInfoBean data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // isResult decides the outcome. getData is read for the master id
                                // only on success, and the password the user typed is carried to
                                // the success screen.
                                if (data.isResult()) {
                                    saveMerchantInfoOk(data.getData().getMaster_id(), shop_pwd);
                                } else {
                                    saveMerchantInfoError(data.getMsg());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String description) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                saveMerchantInfoError(description);
                            }
                        });

                    }
                });
    }

    private void saveMerchantInfoError(String msg) {
        showViewVisible(liner_loading, false);
        // The failure prefix is joined to the server or network message with no separator.
        ToastUtil.showToast(mContext, "保存失败" + msg);
    }

    private void saveMerchantInfoOk(String master_id, String pwd) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, "保存成功");
        // OpenShopSucActivity reads extra_mechant_id and extra_staff_pwd in onCreate, so these
        // keys must stay in step with that class.
        startActivity(new Intent(mContext, OpenShopSucActivity.class).putExtra("extra_mechant_id", master_id).putExtra("extra_staff_pwd", pwd));
        // If ActivityTack holds a MerchantCreateActivity, it is closed too. The null check covers
        // the case where none is tracked, and then only this screen closes.
        Activity mApplyOpenShopActivity = ActivityTack.getInstanse().getActivityByClass(MerchantCreateActivity.class);
        if (mApplyOpenShopActivity != null) {
            mApplyOpenShopActivity.finish();
        }
        finish();
    }
}
