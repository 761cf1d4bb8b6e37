/*
 * Lets the user pick one of two settlement account types and hands that choice, plus the incoming
 * bind state, to MerchantBindCardActivity before closing. Two check-box listeners keep at most one
 * box checked, and nextStep reads whichever is set, showing a prompt when neither is. When the
 * launching Intent's bind state is "2", a background request runs first. If its reply carries
 * customer info, the stored account_type is forwarded instead and the user is never asked.
 * AsyncTask callbacks other than doInBackground run on the UI thread, so the dialog and navigation
 * code in them can touch views.
 */
package com.bellator.haowawang.activity.home.clearsys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.clearsys.data.MechantBindInit;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SettlementActivity extends BaseActivity {


    @InjectView(id = R.id.check_box_public)
    CheckBox check_box_public;

    @InjectView(id = R.id.check_box_personal)
    CheckBox check_box_personal;

    @InjectView(id = R.id.next_step, click = "nextStep")
    TextView next_step;
    /**
     * Built once in initView and shown by nextStep whenever neither box is checked.
     */
    private AlertView mTip;
    /**
     * Copied from the "extra_bind_state" extra, null when absent, and passed on unchanged on both
     * navigation paths.
     */
    private String bindCardStatus;
    private String tag = SettlementActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_settle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // If the extra is missing this is null, and "2".equalsIgnoreCase(null) is false, so no
        // request starts.
        bindCardStatus = getIntent().getStringExtra("extra_bind_state");
        mTip = new AlertView("提示", "请选择你需要结算的银行卡类型", null, new String[]{"确认"}, null, mContext, AlertView.Style.Alert, null);
        // The two account types are mutually exclusive
        check_box_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Tests both boxes instead of the isChecked argument, so unchecking the other box
                // re-enters that box's listener, which finds only one checked and stops; e.g.
                // personal on, tap public, personal goes off, no loop.
                if(check_box_public.isChecked()&&check_box_personal.isChecked()){
                    check_box_personal.setChecked(false);

                }
            }
        });


        check_box_personal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(check_box_personal.isChecked()&&check_box_public.isChecked()){
                    check_box_public.setChecked(false);

                }
            }
        });
        if("2".equalsIgnoreCase(bindCardStatus)){
            new BindCardInitTask().execute();
        }


    }

    public void nextStep(){
        // If public is checked the bind type is "0", otherwise "1". The activity finishes straight
        // after launching.
        if (check_box_public.isChecked() || check_box_personal.isChecked()) {
            startActivityForResult(new Intent(mContext,MerchantBindCardActivity.class)
                    .putExtra("extra_merchant_bindtype", check_box_public.isChecked()?"0":"1")
                    .putExtra("extra_bind_state",bindCardStatus),13);
            finish();
        }else {
            mTip.show();
        }
    }

    class BindCardInitTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext,"加载中...");


        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread; the returned string is handed to onPostExecute on the UI
            // thread.
            return OkHttpUtilUsage.getDataCustom(mContext,"liquidation.HXEMerchantCustomerAccountController.bindInit");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Skips all UI work when CommonUtils.isActivityFinished reports the screen gone, since
            // the request can outlive it.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "BindCardInitTask:" +result);
                if (!StringUtils.isEmpty(result)){
                    handleBindCardInit(result);
                }
            }

        }


        /**
         * Forwards the server's account_type as the bind type only when both data and
         * customer_info are present; otherwise the screen stays open for a manual choice.
         */
        public void handleBindCardInit(String result){
            MechantBindInit mMechantBindInit = FastJsonUtil.model(result, MechantBindInit.class);
            MechantBindInit.DataBean mDataBean = mMechantBindInit.getData();
            if (mDataBean!=null){
                MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean = mDataBean.getCustomer_info();
                if (mCustomerInfoBean!=null){
                    String accounType = mCustomerInfoBean.getAccount_type();
                    startActivity(new Intent(mContext,MerchantBindCardActivity.class).putExtra("extra_merchant_bindtype",accounType).putExtra("extra_bind_state", bindCardStatus));
                   finish();


                }

            }

        }
    }


}
