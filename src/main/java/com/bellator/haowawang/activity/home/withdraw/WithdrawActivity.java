/*
 * Collects a withdrawal amount, shows the fee, and submits the withdrawal request. On creation it
 * reads the type and a starting balance from the intent, then starts parallel AsyncTasks that load
 * the usable bank card and the settlement info (fee percentage and minimum). For any type other
 * than "1" it also loads the merchant's withdrawable balance, which replaces the intent value. The
 * same loads run again whenever a started activity returns. A text watcher enables submit only for
 * an amount in (0, max_money]. Submit computes fee and net amount, asks for confirmation, posts
 * the request, and on success opens WithDrawSuccessActivity and finishes. max_money,
 * charge_percent and bindCard are written by the async results and read by the watcher, the fee
 * calculation and the submit, so their values depend on which responses have already arrived.
 */
package com.bellator.haowawang.activity.home.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.clearsys.data.CashCanGet;
import com.bellator.haowawang.data.withdraw.BankCanUse;
import com.bellator.haowawang.data.withdraw.WithDrawExtra;
import com.bellator.haowawang.data.withdraw.WithDrawSubmit;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.NumberValidationUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.withdraw_listimg)
    ImageView withdraw_listimg;
    @InjectView(id = R.id.tv_money_withdraw)
    TextView tv_money_withdraw;
    @InjectView(id = R.id.tv_bind_bankcard)
    TextView tv_bind_bankcard;
    @InjectView(id = R.id.tv_bind_bankcard_no)
    TextView tv_bind_bankcard_no;
    @InjectView(id = R.id.et_withdraw_money)
    EditText et_withdraw_money;
    @InjectView(id = R.id.withdraw_all)
    Button withdraw_all;
    @InjectView(id = R.id.tv_min_withdraw_money)
    TextView tv_min_withdraw_money;

    @InjectView(id = R.id.tv_withdraw_charge)
    TextView tv_withdraw_charge;

    @InjectView(id = R.id.tv_withdraw_limit)
    TextView tv_withdraw_limit;

    @InjectView(id = R.id.et_withdraw_mark)
    EditText et_withdraw_mark;
    @InjectView(id = R.id.withdraw_submit_order)
    Button withdraw_submit_order;
    /**
     * Kept as text, from the intent or from the merchant balance response, and parsed again on
     * every amount change.
     */
    private String max_money;
    private String tag = WithdrawActivity.class.getSimpleName();
    private AlertView withdraw_submit_confirm;
    /**
     * charge and receipt are filled by caculateMoney right before the confirmation text is built
     * from them.
     */
    private double charge;
    private double receipt;
    /**
     * Percentage value (divided by 100 in caculateMoney); it stays 0 until the settlement info
     * response sets it.
     */
    private double charge_percent;
    /**
     * Set from the usable-card response; only the staff ("1") submit path checks it.
     */
    private boolean bindCard;
    private double withdraw_limit;
    private String withdraw_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first because it reads withdraw_type, which the branch below depends
        // on.
        initView();
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(this, R.string.tip_nonet);
        } else {
            if ("1".equalsIgnoreCase(withdraw_type)) {
                /**
                 *提现 - 获取可用银行卡
                 */
                new GetBankCanUseAsync().execute("liquidation.HXEStaffCustomerAccountController.getUsableCard");
                /**
                 * 提现－检查是否绑定银行卡及相关信息
                 */
                new GetCheckBindInfoAsync().execute("liquidation.HXEStaffCustomerSettlementInfoController.getCustomerSettlementInfo");

            } else {
                /**
                 *提现 - 获取商户可用银行卡
                 */
                new GetBankCanUseAsync().execute("liquidation.HXEMerchantCustomerAccountController.getUsableCard");
                /**
                 * 提现－检查是否绑定银行卡及相关信息
                 */
                new GetCheckBindInfoAsync().execute("liquidation.HXEMerchantCustomerSettlementInfoController.getCustomerSettlementInfo");
                /**
                 * 提现-商家获取可用余额
                 * **/
                new MechantGetMoney().execute("liquidation.HXEMerchantCashController.getCountCanWithdrawCash");

            }
        }
    }

    private void initView() {
        tv_bind_bankcard.setOnClickListener(this);
        withdraw_all.setOnClickListener(this);
        // setFlags replaces every paint flag with the underline flag, clearing anti-aliasing, so
        // the next line turns it back on.
        withdraw_all.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        withdraw_all.getPaint().setAntiAlias(true);//抗锯齿
        withdraw_submit_order.setOnClickListener(this);
        withdraw_listimg.setOnClickListener(this);
        withdraw_type = getIntent().getStringExtra("extra_withdraw_type");

        max_money = getIntent().getStringExtra("max_money");
        if (!StringUtils.isEmpty(max_money)) {
            tv_money_withdraw.setText("可提现余额" + max_money + "元");
        }
        // 输入提现金额，提现按钮变色
        et_withdraw_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断提现按钮是否灰色
                LogUtil.d(tag, "s:" + s.toString());
                // Example with max_money "100": "50" enables submit, "150" disables it and shows
                // the over-limit text, and "0" disables it with the hint hidden.
                if (NumberValidationUtils.isRealNumber(s.toString())) {

                    double withdraw_money = Double.parseDouble(s.toString());

                    double avalable_money = Double.parseDouble(max_money);

                    if (withdraw_money > 0 && withdraw_money <= avalable_money) {
                        tv_min_withdraw_money.setText("手动提现每笔2元手续费，不限金额大小");
                        withdraw_submit_order.setBackgroundResource(R.color.no1_blue);
                        withdraw_submit_order.setEnabled(true);
                        tv_min_withdraw_money.setVisibility(View.GONE);
                    } else {
                        tv_min_withdraw_money.setText("提现金额超过了可提金额");
                        tv_min_withdraw_money.setVisibility(withdraw_money > avalable_money ? View.VISIBLE : View.GONE);
                        withdraw_submit_order.setEnabled(false);
                        withdraw_submit_order.setBackgroundResource(R.color.no12_gray);
                    }

                } else {
                    // Empty or non-numeric input always leaves submit disabled and the hint
                    // hidden.
                    withdraw_submit_order.setEnabled(false);
                    withdraw_submit_order.setBackgroundResource(R.color.no12_gray);
                    tv_min_withdraw_money.setVisibility(View.GONE);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提现记录页面
            case R.id.withdraw_listimg:
                startActivity(new Intent(mContext, WithDrawRecordActivity.class).putExtra("extra_withdraw_type", withdraw_type));
                break;
            //绑定银行卡
            case R.id.tv_bind_bankcard:
                // Request code 6 is not checked on return; onActivityResult reloads everything
                // whatever code or result comes back.
                startActivityForResult(new Intent(mContext, BankBindingActivity.class), 6);
                break;
            //全部提现
            case R.id.withdraw_all:
                handleWithDrawAll();

                break;
            //提现确认处理
            case R.id.withdraw_submit_order:
                caculateMoney();
                // Only the displayed values are rounded to two places; charge and receipt keep
                // their full precision.
                final String alert_content = "实际到账" + MathUtil.getBigDecimalScale(receipt, 2) + "元(提现手续费" + MathUtil.getBigDecimalScale(charge, 2) + "元),确认提现么?";
                withdraw_submit_confirm = new AlertView("重要提示", alert_content, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the first entry of the others array, the 确定 button, so
                        // only that choice submits.
                        if (position == 0) {
                            submitWithDraw();
                        }
                    }
                }).setCancelable(true);
                withdraw_submit_confirm.show();

                break;
        }
    }

    /**
     * 计算手续费等费用
     */
    private void caculateMoney() {
        // Empty text counts as 0 here, while the watcher normally keeps submit disabled for empty
        // input.
        String s_withdraw_money = et_withdraw_money.getEditableText().toString();
        if (StringUtils.isEmpty(s_withdraw_money)) {
            s_withdraw_money = "0";
        }
        double withdraw_money = Double.parseDouble(s_withdraw_money);
        // Example: a percent of 0.6 and an amount of 1000 give a charge of 6 and a receipt of 994;
        // an amount of 1 gives 0.006, which is raised to the floor of 0.01, leaving 0.99.
        charge = (charge_percent / 100) * withdraw_money;
        // While charge_percent is still 0 (settlement info not yet loaded), every amount gets the
        // 0.01 floor as its fee.
        if (charge <= 0.01) {
            charge = 0.01;
        }
        receipt = withdraw_money - charge;
    }

    /**
     * 提交提现申请
     */
    private void submitWithDraw() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            // Only the staff type blocks submission when no card is bound; the merchant branch
            // submits without this check.
            if ("1".equalsIgnoreCase(withdraw_type)) {
                if (!bindCard) {
                    ToastUtil.showToast(mContext, "尚未绑卡");
                } else {
                    // Parameters are the method name, the raw amount text the watcher validated,
                    // and the remark text, in that order, matching params[0..2] in doInBackground.
                    new WithDrawSubmitAsync().execute("liquidation.HXEStaffCashController.cashRequest", et_withdraw_money.getEditableText().toString(), et_withdraw_mark.getEditableText().toString());
                }
            } else {
                // 商户提现
                new WithDrawSubmitAsync().execute("liquidation.HXEMerchantCashController.cashRequest", et_withdraw_money.getEditableText().toString(), et_withdraw_mark.getEditableText().toString());
            }
        }
    }

    /**
     * 处理全部提现
     */
    private void handleWithDrawAll() {
        // Setting the text fires the watcher, which validates the amount and enables or disables
        // submit.
        et_withdraw_money.setText(max_money);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes card, settlement info and, for merchants, the balance, so a card bound on the
        // binding screen shows up here.
        super.onActivityResult(requestCode, resultCode, data);
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            if ("1".equalsIgnoreCase(withdraw_type)) {
                /**
                 *提现 - 获取可用银行卡
                 */
                new GetBankCanUseAsync().execute("liquidation.HXEStaffCustomerAccountController.getUsableCard");
                /**
                 * 提现－检查是否绑定银行卡及相关信息
                 */
                new GetCheckBindInfoAsync().execute("liquidation.HXEStaffCustomerSettlementInfoController.getCustomerSettlementInfo");

            } else {
                /**
                 *提现 - 获取商户可用银行卡
                 */
                new GetBankCanUseAsync().execute("liquidation.HXEMerchantCustomerAccountController.getUsableCard");
                /**
                 * 提现－检查是否绑定银行卡及相关信息
                 */
                new GetCheckBindInfoAsync().execute("liquidation.HXEMerchantCustomerSettlementInfoController.getCustomerSettlementInfo");
                /**
                 * 提现-商家获取可用余额
                 * **/
                new MechantGetMoney().execute("liquidation.HXEMerchantCashController.getCountCanWithdrawCash");

            }
        }
    }

    /**
     * 提现提交
     */
    class WithDrawSubmitAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "正在提交申请请稍等...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the AsyncTask worker thread; the dialog from onPreExecute stays up until
            // onPostExecute.
            return OkHttpUtilRed.withdrawSubmit(mContext, params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "WithDrawSubmitAsync:" + result);
            // A null or empty reply only dismisses the dialog, with no message to the user.
            if (!StringUtils.isEmpty(result)) {
                handleWithDrawSubmit(result);
            }
        }
    }

    /**
     * 提现提交结果处理
     */
    public void handleWithDrawSubmit(String jsonStr) {
        // Skips view and navigation work when the activity has already finished before the reply
        // arrived.
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            WithDrawSubmit mWithDrawSubmit = FastJsonUtil.model(jsonStr, WithDrawSubmit.class);
            if (mWithDrawSubmit.getData() != null) {
                // This only proceeds when data is present; otherwise the refusal's message is
                // shown. finish() removes the filled form from the back stack.
                startActivityForResult(new Intent(mContext, WithDrawSuccessActivity.class).putExtra("id", mWithDrawSubmit.getData().getId()).putExtra("extra_withdraw_type", withdraw_type), 6);
                finish();
            } else {
                ToastUtil.showToast(mContext, mWithDrawSubmit.getResult_msg());
            }
        }
    }

    /**
     * 获取提现银行可用卡
     */
    class GetBankCanUseAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.getDataCustom(mContext, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handleBankCanUse(result);
            }
        }
    }

    /**
     * Uses only the first usable card; an empty or missing list marks the user as unbound and
     * makes the card label clickable to open the binding screen.
     */
    public void handleBankCanUse(String jsonStr) {
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            BankCanUse mBankCanUse = FastJsonUtil.model(jsonStr, BankCanUse.class);
            List<BankCanUse.DataBean> bankCanUseList = mBankCanUse.getData();
            if (CollectionUtils.isEmpty(bankCanUseList)) {
                tv_bind_bankcard.setClickable(true);
                tv_bind_bankcard.setText("尚未绑卡");
                bindCard = false;
            } else {
                bindCard = true;
                tv_bind_bankcard.setClickable(false);
                tv_bind_bankcard.setText(bankCanUseList.get(0).getBank_name());
                final String acct_no = bankCanUseList.get(0).getAcct_no();
                // Example: "6222021234567890" shows "尾号7890"; a number of four or fewer characters
                // is shown whole.
                if (!StringUtils.isEmpty(acct_no) && acct_no.length() > 4) {
                    tv_bind_bankcard_no.setText("尾号" + acct_no.substring(acct_no.length() - 4));
                } else {
                    tv_bind_bankcard_no.setText("尾号" + acct_no);
                }
            }
        }
    }


    /**
     * 提现－检查是否绑定银行卡及相关信息
     */
    class GetCheckBindInfoAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.getDataCustom(mContext, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handleGetCheckBindInfo(result);
            }
        }
    }

    /**
     * The fee percentage feeds caculateMoney; the two hint lines are rewritten with the server's
     * minimum fee and minimum amount.
     */
    public void handleGetCheckBindInfo(String result) {
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            WithDrawExtra mWithDrawExtra = FastJsonUtil.model(result, WithDrawExtra.class);
            WithDrawExtra.DataBean mDataBean = mWithDrawExtra.getData();
            if (mDataBean != null) {
                // Parsed from text with Double.parseDouble, so a non-numeric value throws here.
                charge_percent = Double.parseDouble(mDataBean.getCash_hand_fee());
                withdraw_limit = Double.parseDouble(mDataBean.getMin_cash_money());
                tv_withdraw_charge.setText("2.手动提现，每笔扣" + mDataBean.getMin_hand_fee() + "元提现手续费；大于或等于" + mDataBean.getMin_cash_money() + "时，支持自动提现且不扣提现手续费！");
                tv_withdraw_limit.setText("3.手动提现申请审核通过，还需要到提现记录中，发送验证码才能提现成功");
            }
        }
    }

    /**
     * 商户－提现可用金额获取
     */
    class MechantGetMoney extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.getDataCustom(mContext, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            // The finished check comes before the empty check, so a closed activity ignores even a
            // valid balance.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                LogUtil.d(tag, "MechantGetMoney:" + result);
                if (!StringUtils.isEmpty(result)) {
                    CashCanGet mCashCanGet = FastJsonUtil.model(result, CashCanGet.class);
                    if (mCashCanGet.getData() != null) {
                        // This replaces the intent's balance; with no data the balance becomes
                        // "0", so the watcher then treats every positive amount as over the limit.
                        max_money = mCashCanGet.getData().getCan_cash_amount();
                    } else {
                        max_money = "0";
                    }
                    tv_money_withdraw.setText("可提现余额" + max_money + "元");
                }
            }
        }
    }


}
