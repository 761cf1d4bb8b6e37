/*
 * Shows a merchant's settlement home page: the balance, a verification badge, and either a
 * bind-card entry or the withdraw and withdraw-record entries. Loading takes two steps: initData
 * runs getPhoneIsValidTask, and only if the phone check reports valid does that start
 * getBaseInfoTask, whose result goes through initBaseData and then initbindCardStatus. These
 * callbacks set phoneValid, authValid and bindCardStatus, and the shared bind-card click listener
 * reads them later. Every sub-screen is opened for a result, and onActivityResult reruns the whole
 * load so the page shows any change made there.
 */
package com.bellator.haowawang.activity.home.clearsys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.clearsys.data.MerchantBaseInfo;
import com.bellator.haowawang.activity.home.clearsys.data.PhoneIsValid;
import com.bellator.haowawang.activity.home.withdraw.WithDrawRecordActivity;
import com.bellator.haowawang.activity.home.withdraw.WithdrawActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMerchant;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 结算系统首页
 */
public class ClearSysActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clear_sys;
    }

    public static final String MERCHANT_AUTH_NONE= "0";

    /**
     * Compared with the merchant's examine_flag; when it matches and the merchant is not
     * validated, the failure banner rv_merchant_failed is shown.
     */
    public static final String MERCHANT_AUTH_FAILED= "2";

    /**
     * Account-flag codes that initbindCardStatus switches on (MerchantBindCardActivity reuses them
     * for account_type). A flag that matches none of these cases leaves the entry views untouched.
     */
    public static final String BIND_CARD_NONE= "0";

    public static final String BIND_CARD_OK = "1";

    public static final String BIND_CARD_UNBINDED = "2";

    public static final String BIND_CARD_MONEY_GET = "5";

    public static final String BIND_CARD_SMS_SEDNED = "6";

    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.tv_merchant_qs,click = "onQuestion")
    ImageView tv_merchant_qs;

    @InjectView(id = R.id.tv_merchant_name)
    TextView tv_merchant_name;

    @InjectView(id = R.id.tv_merchant_money)
    TextView tv_merchant_money;

    @InjectView(id = R.id.tv_merchant_v)
    TextView tv_merchant_v;

    @InjectView(id = R.id.rv_merchant_failed)
    RelativeLayout rv_merchant_failed;

    @InjectView(id = R.id.tv_merchant_bindcard)
    TextView tv_merchant_bindcard;

    @InjectView(id = R.id.lv_merchant_bindcard)
    LinearLayout lv_merchant_bindcard;

    @InjectView(id = R.id.lv_merchant_withdraw)
    LinearLayout lv_merchant_withdraw;

    @InjectView(id = R.id.lv_merchant_withdraw_record)
    LinearLayout lv_merchant_withdraw_record;

    private String tag = "ClearSysActivity";

    /**
     * Shown when the bind entry is tapped before the phone is validated; its only button dismisses
     * it and opens MerchantPhoneValidActivity with request code 12.
     */
    private AlertView tip1;

    /**
     * Set from merchant info in initBaseData, so it is false until base info has loaded at least
     * once. While false, the bind entry leads to MerchantValidActivity instead of
     * SettlementActivity.
     */
    private boolean authValid;

    /**
     * Written only by getPhoneIsValidTask. If the response is empty or has no data, the previous
     * value is kept.
     */
    private boolean phoneValid;

    /**
     * Last account_flag received; it is forwarded as "extra_bind_state" by the shared bind
     * listener and is null until base info arrives.
     */
    private String bindCardStatus;

    /**
     * Kept so that showBindEntry can put the default action back after the verification-money or
     * SMS states replaced the listener on the same view during an earlier load.
     */
    private View.OnClickListener bindCardClickListener;

    /**
     * Static entry point. It refuses with a toast on the intranet configuration or when the stored
     * token equals "-2" (compared ignoring case). Otherwise it opens this screen with the title
     * that initView reads.
     */
    public static void toClearSysActivity(Context mContext, String title) {
        if (BooleanConfig.isIntrant(mContext)) {
            ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
            return;
        }
        String token = PreferenceUtils.getPrefString(mContext, "token", "");
        if("-2".equalsIgnoreCase(token)){
            ToastUtil.showToast(mContext,R.string.merchant_tip3);
        }else {
            mContext.startActivity(new Intent(mContext, ClearSysActivity.class)
                    .putExtra("extra_title", title));
        }
    }



    /**
     * initView must run first, because the async results from initData rely on tip1 and the bind
     * listener that it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void onQuestion(){
        startActivity(new Intent(mContext,ClearInfoActivity.class));
    }


    /**
     * Request and result codes are only logged. Every return from a child screen (12, 13, 14, 16
     * or 17) triggers a full reload, whatever the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag,"requestCode:"+requestCode);
        LogUtil.d(tag,"resultCode:"+resultCode);
        initData();

    }

    private void initView() {
        tip1 = new AlertView("该商户还未认证手机！", "为了你的账户及资金安全，请先认证手机！",
                null, new String[]{"知道了"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener(){
            @Override
            public void onItemClick(Object o,int position){
                tip1.dismiss();
                startActivityForResult(new Intent(mContext, MerchantPhoneValidActivity.class),
                        12);
            }
        });
        // The assignment inside the call stores the listener in bindCardClickListener for
        // showBindEntry to reuse.
        lv_merchant_bindcard.setOnClickListener(bindCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone validation is checked before merchant authentication. With both valid,
                // SettlementActivity opens (13); with only the phone valid, MerchantValidActivity
                // opens (16); both receive the current bindCardStatus.
                if(phoneValid) {
                    if (authValid) {
                        startActivityForResult(new Intent(mContext, SettlementActivity.class)
                                        .putExtra("extra_bind_state", bindCardStatus),
                                13);
                    } else {
                        startActivityForResult(new Intent(mContext, MerchantValidActivity.class)
                                        .putExtra("extra_bind_state", bindCardStatus),
                                16);
                    }
                }else{
                    tip1.show();
                }

            }
        });

        String title = getIntent().getStringExtra("extra_title");
        // An empty or missing title keeps whatever title the layout sets.
        if(!StringUtils.isEmpty(title)){
            title_text.setText(title);
        }

    }

    private void initData() {
        // Without a network only a toast is shown and no request is made, so the views keep their
        // previous state.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }else {
            new getPhoneIsValidTask().execute();
        }
    }


    /**
     * Merchant info sets the badge. A validated merchant shows the customer name on orange and
     * hides the failure banner; any other merchant shows the merchant name on grey, and a tap
     * leads to verification (16). Customer info, when present, sets the bind entries. The balance
     * is always written with a "￥" prefix.
     */
    public void initBaseData(MerchantBaseInfo.DataBean mDataBean) {
        MerchantBaseInfo.DataBean.MerchantInfoBean mMerchantInfoBean = mDataBean.getMerchant_info();
        String withdraw_cash = mDataBean.getWithdraw_cash();
        MerchantBaseInfo.DataBean.CustomerInfoBean mCustomerInfoBean = mDataBean.getCustomer_info();

        if(mMerchantInfoBean != null){
            authValid = mMerchantInfoBean.isValidate();
            String flag = mMerchantInfoBean.getExamine_flag();
            if(authValid) {
                tv_merchant_name.setText(mCustomerInfoBean.getName());
                tv_merchant_name.setBackgroundResource(R.drawable.btn_bg_rec_orange);
                tv_merchant_v.setTextColor(getResources().getColor(R.color.no39_orange));
                rv_merchant_failed.setVisibility(View.GONE);
            }else{
                // The banner is only made visible here, never hidden, so in this branch it keeps
                // its earlier visibility unless examine_flag is "2".
                if(MERCHANT_AUTH_FAILED.equalsIgnoreCase(flag)){
                    rv_merchant_failed.setVisibility(View.VISIBLE);
                }
                tv_merchant_name.setText(mMerchantInfoBean.getName());
                tv_merchant_name.setBackgroundResource(R.drawable.btn_bg_rec_grey);
                tv_merchant_v.setTextColor(getResources().getColor(R.color.no12_gray));
                tv_merchant_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(mContext, MerchantValidActivity.class),
                                16);
                    }
                });
                rv_merchant_failed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(mContext, MerchantValidActivity.class),
                                16);
                    }
                });
            }

        }

        if(mCustomerInfoBean != null){
            initbindCardStatus(mCustomerInfoBean);
        }

        tv_merchant_money.setText("￥"+withdraw_cash);

    }

    /**
     * Shows only the bind entry and restores the default listener. Callers that need another
     * action set their own listener after this call, so the order matters.
     */
    private void showBindEntry() {
        lv_merchant_bindcard.setVisibility(View.VISIBLE);
        lv_merchant_withdraw.setVisibility(View.GONE);
        lv_merchant_withdraw_record.setVisibility(View.GONE);
        lv_merchant_bindcard.setOnClickListener(bindCardClickListener);
    }

    /**
     * Example: account_flag "6" calls showBindEntry, sets the verification-code label, and makes a
     * tap open MerchantBindValid with bind type "3" and request 14.
     */
    private void initbindCardStatus(MerchantBaseInfo.DataBean.CustomerInfoBean mCustomerInfoBean) {
        bindCardStatus = mCustomerInfoBean.getAccount_flag();
        switch (bindCardStatus){
            case BIND_CARD_NONE:
                showBindEntry();
                tv_merchant_bindcard.setText("绑卡");
                break;
            // A bound card allows withdrawals only for an authenticated merchant. Otherwise the
            // bind entry is shown without changing its label, so it keeps the previous text.
            case BIND_CARD_OK:
                if(authValid){
                    lv_merchant_bindcard.setVisibility(View.GONE);
                    lv_merchant_withdraw.setVisibility(View.VISIBLE);
                    lv_merchant_withdraw_record.setVisibility(View.VISIBLE);

                    // Both withdraw entries pass withdraw type "2" and use request code 17, so
                    // returning from either reloads the page.
                    lv_merchant_withdraw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(mContext, WithdrawActivity.class)
                                            .putExtra("extra_withdraw_type",
                                                    "2"),
                                    17);
                        }
                    });
                    lv_merchant_withdraw_record.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(mContext, WithDrawRecordActivity.class)
                                            .putExtra("extra_withdraw_type",
                                                    "2"),
                                    17);
                        }
                    });
                }else{
                    showBindEntry();
                }
                break;
            case BIND_CARD_UNBINDED:
                showBindEntry();
                tv_merchant_bindcard.setText("绑卡");
                break;
            case BIND_CARD_MONEY_GET:
                showBindEntry();
                tv_merchant_bindcard.setText("确认验证款");
                // This replaces the default listener that showBindEntry just set. The
                // verification-money state opens MerchantBindValid with bind type "0" and an empty
                // log number.
                lv_merchant_bindcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(mContext, MerchantBindValid.class)
                                        .putExtra("extra_log_no","")
                                        .putExtra("extra_merchant_bindtype","0")
                                , 14);
                    }
                });
                break;
            case BIND_CARD_SMS_SEDNED:
                showBindEntry();
                tv_merchant_bindcard.setText("确认验证码");
                lv_merchant_bindcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(mContext, MerchantBindValid.class)
                                        .putExtra("extra_log_no","")
                                        .putExtra("extra_merchant_bindtype","3"),
                                14);
                    }
                });
                break;
        }
    }




    /**
     * Second loading step: fetches base info for the master id on a background thread, then parses
     * it with FastJson on the main thread. An empty result or missing data leaves the screen as it
     * was.
     */
    class getBaseInfoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilMerchant.getBaseInfo(
                    mContext,
                    "liquidation.HXEMerchantCustomerController.getBaseInfo",
                    userinfo.getMaster_id()
            );
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag,"getBaseInfoTask:"+result);
            // The dialog is dismissed and views are updated only while the activity has not
            // finished; a finished activity skips all of this.
            if(!CommonUtils.isActivityFinished(ClearSysActivity.this)){
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)){
                    MerchantBaseInfo mMerchantBaseInfo = FastJsonUtil.model(result,MerchantBaseInfo.class);
                    MerchantBaseInfo.DataBean mDataBean = mMerchantBaseInfo.getData();
                    if(mDataBean != null){
                        initBaseData(mDataBean);
                    }
                }
            }
        }
    }


    /**
     * First loading step. A validated phone chains getBaseInfoTask. Otherwise the name stored
     * under the preference key "emrchantName" is shown with a tip, and base info is not fetched,
     * so authValid and bindCardStatus keep their earlier values.
     */
    class getPhoneIsValidTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilMerchant.getPhoneIsValid(
                    "https://api.example/rest/ApiLiquidationHXE/isMasterBoundMobile",
                    userinfo.getMaster_key()
            );
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag,"getPhoneIsValidTask:"+result);
            if(!CommonUtils.isActivityFinished((Activity)mContext)){
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)){
                    PhoneIsValid mPhoneIsValid = FastJsonUtil.model(result,PhoneIsValid.class);
                    if(mPhoneIsValid.getData() != null){
                        phoneValid = mPhoneIsValid.getData().isValidate();
                        if(phoneValid){
                            // Chaining here means a second loading dialog is shown right after the
                            // first one was dismissed.
                            new getBaseInfoTask().execute();
                        }else{
                            tv_merchant_name.setText(PreferenceUtils.getPrefString(mContext,
                                    "emrchantName",""));
                            ToastUtil.showToast(mContext,R.string.merchant_tip4);
                        }

                    }
                }
            }
        }
    }




}
