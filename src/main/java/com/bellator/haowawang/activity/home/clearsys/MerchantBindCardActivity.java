/*
 * Hosts the merchant card-binding form as two tagged fragments, "public" (BindCardLeft) and
 * "personal" (BindCardRight), and sends the next-step button to the fragment that matches the
 * current account type. The intent's "extra_merchant_bindtype" sets acountType: "0" shows the
 * company form without tabs, and any other value shows the personal tabs. "extra_bind_state"
 * carries the bind status from ClearSysActivity. initView creates the fragments before
 * BindCardInitTask returns, because initBindCardData looks them up by tag to prefill them.
 */
package com.bellator.haowawang.activity.home.clearsys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.clearsys.data.MechantBindInit;
import com.bellator.haowawang.activity.home.clearsys.fragment.BindCardLeft;
import com.bellator.haowawang.activity.home.clearsys.fragment.BindCardRight;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 商户绑卡
 */
public class MerchantBindCardActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mechant_cardbind;
    }


    private String tag = "BindCardActivity";

    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.next_step,click = "nextStep")
    TextView next_step;


    /** ====绑卡的切换==== */
    @InjectView(id = R.id.rg_tab)
    RadioGroup rg_tab;
    @InjectView(id = R.id.id_rb_fst)
    RadioButton id_rb_fst;
    @InjectView(id = R.id.id_rb_thd)
    RadioButton id_rb_thd;
    /**
     * Account type used for submission. The tab listener rewrites it to "1" or "2", and nextStep
     * chooses the endpoint from it.
     */
    private String acountType;
    /**
     * Value from the intent, kept unchanged so that nextStep can tell whether the user switched
     * type while the card is in the unbound state.
     */
    private String acountTypeInit;
    private String bindCardStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }



    private void initData() {
        new BindCardInitTask().execute();
    }

    private void initView() {
        acountType = getIntent().getStringExtra("extra_merchant_bindtype");
        acountTypeInit = acountType;
        bindCardStatus = getIntent().getStringExtra("extra_bind_state");

        if ("0".equalsIgnoreCase(acountType)) {
            rg_tab.setVisibility(View.GONE);
            title_text.setText("对公账户");
        } else {
            title_text.setText("个人账户");
            rg_tab.setVisibility(View.VISIBLE);
        }

        // The first tab sets type "1" but shows the "public" BindCardLeft fragment, so personal
        // type "1" is submitted through that fragment.
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.d(tag,"onCheckedChanged:"+ checkedId);
                switch (checkedId){
                    case R.id.id_rb_fst:
                        acountType = "1";
                        toFragment1();
                        break;
                    case R.id.id_rb_thd:
                        acountType = "2";
                        toFragment2();
                        break;
                }
            }
        });

        // The "public" fragment is always created. For personal types the "personal" one is
        // created too and shown in its place, with its tab checked.
        toFragment1();
        if(!"0".equalsIgnoreCase(acountType)){
            // If the tab was not already checked, setChecked fires the listener above, which sets
            // acountType to "2".
            id_rb_thd.setChecked(true);
        }
        // Disabling both tabs keeps an unbound card on its current type, which matches the rule
        // nextStep enforces.
        if(ClearSysActivity.BIND_CARD_UNBINDED.equalsIgnoreCase(bindCardStatus)){
            id_rb_fst.setEnabled(false);
            id_rb_thd.setEnabled(false);
        }
    }

    /**
     * Fetches the bind-init data. The dialog is dismissed here whatever happens, and the
     * finished-activity check happens later in handleBindCardInit.
     */
    class BindCardInitTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getDataCustom(
                    mContext,
                    "liquidation.HXEMerchantCustomerAccountController.bindInit"
            );
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag,"BindCardInitTask:"+result);
            if (!StringUtils.isEmpty(result)){
                handleBindCardInit(result);
            }
        }
    }

    public void handleBindCardInit(String result) {
        if(!CommonUtils.isActivityFinished(MerchantBindCardActivity.this)){
            MechantBindInit mMechantBindInit = FastJsonUtil.model(result,MechantBindInit.class);
            MechantBindInit.DataBean mDataBean = mMechantBindInit.getData();
            if(mDataBean != null){
                MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean = mDataBean.getCustomer_info();
                if(mCustomerInfoBean != null){
                    initBindCardData(mCustomerInfoBean);
                }
            }
        }
    }

    /**
     * An empty account_type is treated as "0", which fills both fragments. The null check on tab2
     * is needed because company type "0" never creates the personal fragment. tab1 is not checked
     * because initView always creates it. Account types other than these three cases prefill
     * nothing.
     */
    private void initBindCardData(MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean) {
        String account_type = mCustomerInfoBean.getAccount_type();
        BindCardLeft tab1 =
                (BindCardLeft) getSupportFragmentManager().findFragmentByTag("public");
        BindCardRight tab2 =
                (BindCardRight) getSupportFragmentManager().findFragmentByTag("personal");

        if(StringUtils.isEmpty(account_type)){
            account_type = ClearSysActivity.BIND_CARD_NONE;
        }
        switch (account_type){
            case ClearSysActivity.BIND_CARD_NONE:
                tab1.initBindCardData(mCustomerInfoBean);
                if(tab2 != null){
                    tab2.initBindCardData(mCustomerInfoBean);
                }
                break;
            case ClearSysActivity.BIND_CARD_OK:
                // Checking the first tab switches to the public fragment and sets acountType to
                // "1" through the listener.
                id_rb_fst.setChecked(true);
                tab1.initBindCardData(mCustomerInfoBean);
                break;
            case ClearSysActivity.BIND_CARD_UNBINDED:
                id_rb_thd.setChecked(true);
                // The lookup is repeated because checking the personal tab may have just created
                // that fragment through toFragment2, and commitNow makes it findable at once.
                tab2 = (BindCardRight) getSupportFragmentManager().findFragmentByTag("personal");
                tab2.initBindCardData(mCustomerInfoBean);
                break;

        }
    }


    /**
     * Fragments are looked up by tag, so switching tabs reuses the existing instance. A new one is
     * added only on first use, at once, so that the next lookup finds it.
     */
    private void toFragment1(){
        Fragment tab1 =
                getSupportFragmentManager().findFragmentByTag("public");
        Fragment tab2 =
                getSupportFragmentManager().findFragmentByTag("personal");
        hideFragment(tab2);
        if (tab1 == null){
            // BindCardLeft receives acountType only once, when it is created; later tab changes do
            // not update it.
            tab1 = BindCardLeft.newInstance(acountType);
            addFragmentToStack(tab1,"public");
        }else{
            showFragment(tab1);
        }
    }

    private void toFragment2(){
        Fragment tab1 =
                getSupportFragmentManager().findFragmentByTag("public");
        Fragment tab2 =
                getSupportFragmentManager().findFragmentByTag("personal");
        hideFragment(tab1);
        if (tab2 == null){
            // The personal fragment is always created with type "2" and the bind status from the
            // intent.
            tab2 = BindCardRight.newInstance("2",bindCardStatus);
            addFragmentToStack(tab2,"personal");
        }else{
            showFragment(tab2);
        }

    }


    /**
     * Both helpers ignore null. They use commit, so unlike addFragmentToStack the change takes
     * effect asynchronously.
     */
    public void showFragment(Fragment show){
        if(show == null)
            return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(show);
        ft.commit();
    }

    public void hideFragment(Fragment hide){
        if(hide == null)
            return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(hide);
        ft.commit();
    }

    void addFragmentToStack(Fragment fragment,String tag){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.tab_fragment,fragment,tag);
        ft.commitNow();
    }

    /**
     * Example: with type "1", the public fragment submits to personalBoundCard. With type "2"
     * while the status is unbound and the initial type was different, only a toast appears. In
     * every other case the personal fragment submits with acountType. A missing fragment means
     * nothing is sent.
     */
    public void nextStep(){
        BindCardLeft tab1 =
                (BindCardLeft) getSupportFragmentManager().findFragmentByTag("public");
        BindCardRight tab2 =
                (BindCardRight) getSupportFragmentManager().findFragmentByTag("personal");


        if("0".equalsIgnoreCase(acountType)){
            if(tab1 != null){
                tab1.submitBindData("liquidation.HXEMerchantCustomerAccountController.companyBoundCard",acountType);
            }
        }else if("1".equalsIgnoreCase(acountType)){
            if(tab1 != null){
                tab1.submitBindData("liquidation.HXEMerchantCustomerAccountController.personalBoundCard",acountType);
            }
        }else if(ClearSysActivity.BIND_CARD_UNBINDED.equalsIgnoreCase(bindCardStatus) &&
                !acountType.equalsIgnoreCase(acountTypeInit)){
            ToastUtil.showToast(mContext,"解绑账号只能提交以前绑定的模式");
        }else{
            if(tab2 != null){
                tab2.submitPersonElegalData(acountType);
            }
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
