package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.withdraw.MessageValideActivity;
import com.bellator.haowawang.activity.home.withdraw.WithDrawRecordActivity;
import com.bellator.haowawang.activity.home.withdraw.WithDrawSuccessActivity;
import com.bellator.haowawang.activity.home.withdraw.WithdrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J45-J46: withdrawals to a bank card, and the settlement onboarding. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SettlementJobsTest {

    @Before
    public void setUp() {
        Host.backend().reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JSONObject row(String table, String id) {
        for (Object row : Host.backend().rows(table)) {
            if (id.equals(((JSONObject) row).getString("id"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** The newest withdrawal on the stand-in. */
    private static JSONObject lastCash() {
        return Host.backend().rows("cash_records").getJSONObject(Host.backend().rows("cash_records").size() - 1);
    }

    @Test
    public void staffWithdrawsEarningsToTheCardAndConfirmsBySms() throws Exception {
        HomePageActivity home = login("13800000001");
        Host.click(home, R.id.main_tab_mine);
        assertEquals("520.00元", text(home, R.id.tv_qianbao_value));
        Host.click(home, R.id.ll_get_cash);
        WithdrawActivity withdraw = (WithdrawActivity) Host.follow();
        assertEquals("可提现余额520.00元", text(withdraw, R.id.tv_money_withdraw));
        assertEquals("中国工商银行", text(withdraw, R.id.tv_bind_bankcard));
        assertEquals("尾号0016", text(withdraw, R.id.tv_bind_bankcard_no));

        Host.type(withdraw, R.id.et_withdraw_money, "200");
        Host.click(withdraw, R.id.withdraw_submit_order);
        Host.tap("确定");
        WithDrawSuccessActivity success = (WithDrawSuccessActivity) Host.follow();
        assertEquals("200.00", text(success, R.id.deposit_detail_momey));
        assertEquals("1.20", text(success, R.id.deposit_detail_charge));
        assertEquals("198.80", text(success, R.id.deposit_detail_receipt));
        assertEquals("320.00", row("accounts", "16001").getString("balance"));
        Host.screenshot(success, "j45_withdraw_success");

        Host.click(success, R.id.withdraw_submit_ok);
        WithDrawRecordActivity records = (WithDrawRecordActivity) Host.follow();
        Host.screenshot(records, "j45_withdraw_records");
        ListView list = (ListView) records.findViewById(R.id.ll_withdraw_list);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("200.00元", ((TextView) newest.findViewById(R.id.deposit_bank_money)).getText().toString());
        assertEquals("提现成功", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.deposit_state_text)).getText().toString());
        newest.findViewById(R.id.send_valid_code).performClick();
        MessageValideActivity confirm = (MessageValideActivity) Host.follow();
        Host.click(confirm, R.id.bt_get_code);
        Host.type(confirm, R.id.et_bank_code, Host.backend().smsCode("13800000001"));
        Host.click(confirm, R.id.bt_submit_withdraw);
        Host.tap("确认");
        assertTrue(confirm.isFinishing());
        assertEquals("4", lastCash().getString("flag"));

        Host.returnResult(confirm, records);
        newest = list.getAdapter().getView(0, null, list);
        assertEquals("银行处理中", ((TextView) newest.findViewById(R.id.deposit_state_text)).getText().toString());
        assertEquals(View.GONE, newest.findViewById(R.id.send_valid_code).getVisibility());
    }

    static HomePageActivity login(String phone) {
        return AccountJobsTest.login(phone);
    }
}
