/*
 * Robolectric tests that drive the bank withdrawal and merchant settlement screens end to end.
 * Each test logs in, walks from screen to screen with Host clicks, taps and follows, and checks
 * both the text on screen and the rows in the tables behind Host.backend(), such as accounts,
 * uploads, cash_records and card_auths. Those tables are shared by every step of a test and are
 * reset before each one. Helpers at the bottom handle navigation, picture files, gallery, crop and
 * camera replies, the bank and address pickers, and alert checks. Started intents are taken from
 * Robolectric's queue in order, so each reply must answer the intent that was taken last.
 */
package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.clearsys.ClearSysActivity;
import com.bellator.haowawang.activity.home.clearsys.MerchantBindCardActivity;
import com.bellator.haowawang.activity.home.clearsys.MerchantBindValid;
import com.bellator.haowawang.activity.home.clearsys.MerchantPhoneValidActivity;
import com.bellator.haowawang.activity.home.clearsys.MerchantValidActivity;
import com.bellator.haowawang.activity.home.clearsys.MerchantValidDetail;
import com.bellator.haowawang.activity.home.clearsys.PubBindResultActivity;
import com.bellator.haowawang.activity.home.clearsys.SettlementActivity;
import com.bellator.haowawang.activity.home.merchant_manage.MerchantManageActivity;
import com.bellator.haowawang.activity.home.withdraw.BankAddressActivity;
import com.bellator.haowawang.activity.home.withdraw.BankBindSureActivity;
import com.bellator.haowawang.activity.home.withdraw.BankBindingActivity;
import com.bellator.haowawang.activity.home.withdraw.MessageValideActivity;
import com.bellator.haowawang.activity.home.withdraw.WithDrawRecordActivity;
import com.bellator.haowawang.activity.home.withdraw.WithDrawRecordDetail;
import com.bellator.haowawang.activity.home.withdraw.WithDrawSuccessActivity;
import com.bellator.haowawang.activity.home.withdraw.WithdrawActivity;
import com.bellator.haowawang.data.withdraw.AddressBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Withdrawals to a bank card, and the settlement onboarding. */
@RunWith(RobolectricTestRunner.class)
public class SettlementJobsTest {

    /**
     * Resetting before each test gives every test the same starting tables, so absolute counts
     * such as one or two cash records hold whatever ran before.
     */
    @Before
    public void setUp() {
        // Every later lookup of a row or a count reads these reset tables.
        Host.backend().reset();
    }

    /**
     * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if the
     * activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        // Text comes back as a plain String so it can be compared with assertEquals.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scans the table in order and returns the first row whose "id" string matches, or null if
     * none does, so a wrong id shows up as a NullPointerException at the caller.
     */
    private static JSONObject row(String table, String id) {
        // Each element is cast to JSONObject, so a table holding anything else throws here.
        for (Object row : Host.backend().rows(table)) {
            if (id.equals(((JSONObject) row).getString("id"))) {
                return (JSONObject) row;
            }
        }
        // Null means no row carries this id.
        return null;
    }

    /** The newest withdrawal on the stand-in. */
    private static JSONObject lastCash() {
        // The last element of the array is taken as the newest withdrawal, so the table must not
        // be empty: a size of 0 gives index -1 and the lookup throws.
        return Host.backend().rows("cash_records").getJSONObject(Host.backend().rows("cash_records").size() - 1);
    }

    /**
     * Covers the full company onboarding in order: phone check by SMS, certification with three
     * photos, choice of a company account with bank, city and branch, a refused card number, and
     * then the check of the amount the bank paid in.
     */
    @Test
    public void merchantVerifiesPhoneCertifiesAndBindsACompanyAccountThenItsWithdrawalsOpen() throws Exception {
        // Storage is marked as mounted before any screen opens, so the photo steps later in this
        // test see storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This login's merchant has no verified phone yet, which is why the settlement screen
        // shows the toast checked next.
        HomePageActivity home = login("13800000001");
        ClearSysActivity clear = openClearSys(home);
        // Opening the settlement screen before the phone is verified only brings up this toast.
        assertEquals("请先认证商户手机", Host.lastToast());

        // 1. the phone, by SMS code
        Host.click(clear, R.id.lv_merchant_bindcard);
        // A notice dialog has to be dismissed before the phone screen is started.
        Host.tap("知道了");
        // Each cast of Host.follow() names the screen the step expects, so landing on any other
        // screen fails with a ClassCastException.
        MerchantPhoneValidActivity phone = (MerchantPhoneValidActivity) Host.follow();
        Host.type(phone, R.id.et_valid_phone, "13800016001");
        Host.click(phone, R.id.bt_get_code);
        // The code is read from the backend after bt_get_code, so the typed value matches what was
        // sent to this number.
        Host.type(phone, R.id.et_valid_code, Host.backend().smsCode("13800016001"));
        Host.click(phone, R.id.bt_submit_valid);
        assertEquals("手机认证成功", Host.lastToast());
        // The phone screen's result goes back to the settlement screen, which then shows the
        // merchant name and balance checked next.
        Host.deliverResult(clear, phone);
        assertEquals("悦来饭庄", text(clear, R.id.tv_merchant_name));
        assertEquals("￥3650.80", text(clear, R.id.tv_merchant_money));

        // 2. the merchant's certification with the licence and ID photos
        Host.click(clear, R.id.lv_merchant_bindcard);
        MerchantValidActivity intro = (MerchantValidActivity) Host.follow();
        Host.click(intro, R.id.bt_submit_valid);
        MerchantValidDetail detail = (MerchantValidDetail) Host.follow();
        Host.type(detail, R.id.et_bind_name, "广州悦来餐饮有限公司");
        Host.type(detail, R.id.et_bind_register, "91440101MA16001Y1A");
        Host.type(detail, R.id.et_bind_legal, "王悦来");
        Host.type(detail, R.id.et_bind_idcard, "440106198203036001");
        int[] photos = {R.id.iv_id_front, R.id.iv_id_back, R.id.iv_id_business};
        // The upload count is taken before the photos so the check after the loop counts only the
        // new ones.
        int uploaded = Host.backend().rows("uploads").size();
        for (int i = 0; i < photos.length; i++) {
            Host.click(detail, photos[i]);
            // Each photo gets its own file name, and the pick and crop reply completes before the
            // next photo button is clicked.
            pickAndCrop(detail, picture("photo" + i + ".jpg"));
        }
        // Three buttons give three uploads, one per picture.
        assertEquals(3, Host.backend().rows("uploads").size() - uploaded);
        Host.click(detail, R.id.next_step);
        Host.tap("确定");
        assertEquals("商户认证成功", Host.lastToast());
        // The test keeps this row and reads it again after later steps, so later flag checks look
        // at the same object.
        JSONObject account = row("accounts", "16003");
        // After a successful review the examine flag reads "1".
        assertEquals("1", account.getString("examine_flag"));
        // The photos are uploaded in the order front, back, licence, so with uploaded rows already
        // present the licence is at index uploaded + 2.
        assertEquals(Host.backend().rows("uploads").getJSONObject(uploaded + 2).getString("src"), account.getString("business_license_img"));

        // 3. the settlement account: a company one, bank, city and branch from the pickers
        SettlementActivity settle = (SettlementActivity) Host.follow();
        ((android.widget.CheckBox) settle.findViewById(R.id.check_box_public)).setChecked(true);
        // With the company box checked, the next step opens the bind-card screen.
        Host.click(settle, R.id.next_step);
        MerchantBindCardActivity bind = (MerchantBindCardActivity) Host.follow();
        // The form lives in the fragment the activity shows, so its views are looked up on that
        // fragment's view and not on the activity.
        View form = Host.shownFragment(bind).getView();
        // The company name typed during certification is filled into the form.
        assertEquals("广州悦来餐饮有限公司", ((TextView) form.findViewById(R.id.tv_bind_name)).getText().toString());
        // Bank, then province and city, then branch, in the order chooseBank needs.
        chooseBank(bind, form, "中国建设银行", "广东省", "广州市", "中国建设银行广州体育西支行");
        // The city field joins province and city, 广东省 plus 广州市.
        assertEquals("广东省广州市", ((TextView) form.findViewById(R.id.tv_bind_city)).getText().toString());
        ((TextView) form.findViewById(R.id.et_bind_telephone)).setText("13800016001");
        // a card number the bank refuses keeps the form open
        ((TextView) form.findViewById(R.id.et_bind_bankcard)).setText("4405");
        // A four-digit number is refused by the bank check.
        Host.click(bind, R.id.next_step);
        assertEquals("银行卡号不正确", Host.lastToast());
        // After the refusal the bind screen is still open for another number.
        assertFalse(bind.isFinishing());
        ((TextView) form.findViewById(R.id.et_bind_bankcard)).setText("44050110001601000001");
        Host.click(bind, R.id.next_step);
        // A company card goes to a result screen, not straight to an SMS code.
        PubBindResultActivity result = (PubBindResultActivity) Host.follow();
        Host.click(result, R.id.bt_submit_valid);
        // Its confirm button closes the result screen.
        assertTrue(result.isFinishing());
        // A company card waiting for the paid-in amount leaves account_flag at "5".
        assertEquals("5", account.getString("account_flag"));

        // 4. next time the settlement system asks for the amount the bank paid in
        clear = openClearSys(home);
        assertEquals("确认验证款", text(clear, R.id.tv_merchant_bindcard));
        Host.click(clear, R.id.lv_merchant_bindcard);
        // The bind row now opens the amount check screen instead of the phone or certification
        // steps.
        MerchantBindValid valid = (MerchantBindValid) Host.follow();
        // The first card_auths row holds the amount paid in for this card.
        JSONObject payment = Host.backend().rows("card_auths").getJSONObject(0);
        // Typing the stored amount back is the correct answer.
        Host.type(valid, R.id.et_valid_text, payment.getString("amount"));
        Host.click(valid, R.id.bt_submit_valid);
        assertEquals("银行卡绑定成功", Host.lastToast());
        // Returning the result refreshes the settlement screen in place.
        Host.deliverResult(clear, valid);
        // Once the card is bound, the bind row is hidden and the withdraw row is shown.
        assertEquals(View.GONE, clear.findViewById(R.id.lv_merchant_bindcard).getVisibility());
        assertEquals(View.VISIBLE, clear.findViewById(R.id.lv_merchant_withdraw).getVisibility());
        assertEquals("广州悦来餐饮有限公司", text(clear, R.id.tv_merchant_name));
        // The card number and bank code are on the account only after the amount is confirmed.
        assertEquals("44050110001601000001", account.getString("acct_no"));
        assertEquals("105581000022", account.getString("bank_code"));
    }

    /**
     * A personal card in another holder's name, with four camera photos and the bank's SMS code,
     * not the paid-in amount.
     */
    @Test
    public void anotherHoldersPersonalCardIsBoundWithCameraPhotosAndTheBanksSmsCode() throws Exception {
        // Needed here as well, since the camera shots are written under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This merchant is already certified, so the bind row goes straight to the account type
        // choice.
        HomePageActivity home = login("13800000003");
        ClearSysActivity clear = openClearSys(home);
        assertEquals("深圳鸿福餐饮管理有限公司", text(clear, R.id.tv_merchant_name));
        Host.click(clear, R.id.lv_merchant_bindcard);
        SettlementActivity settle = (SettlementActivity) Host.follow();
        ((android.widget.CheckBox) settle.findViewById(R.id.check_box_personal)).setChecked(true);
        Host.click(settle, R.id.next_step);
        MerchantBindCardActivity bind = (MerchantBindCardActivity) Host.follow();
        // The bind screen holds both forms as fragments tagged "personal" and "public" and shows
        // only the one for the checked box.
        Fragment personal = bind.getSupportFragmentManager().findFragmentByTag("personal");
        assertTrue(personal.isVisible());
        assertTrue(bind.getSupportFragmentManager().findFragmentByTag("public").isHidden());
        View form = personal.getView();
        // The holder's name is filled in, and the third-party name and ID fields take the card
        // owner's details.
        assertEquals("赵鸿福", ((TextView) form.findViewById(R.id.tv_bind_name)).getText().toString());
        ((TextView) form.findViewById(R.id.et_third_name)).setText("赵小福");
        ((TextView) form.findViewById(R.id.et_third_idcard)).setText("44030119990909600X");
        chooseBank(bind, form, "招商银行", "广东省", "深圳市", "招商银行深圳深南大道支行");
        ((TextView) form.findViewById(R.id.et_bind_bankcard)).setText("6214830016000050");
        ((TextView) form.findViewById(R.id.et_bind_telephone)).setText("13800016005");
        // Four pictures for a personal card, against three for certification.
        int[] photos = {R.id.iv_idcard_front, R.id.iv_idcard_back, R.id.iv_idcard_hand, R.id.iv_legal_authorize};
        int uploaded = Host.backend().rows("uploads").size();
        // The camera reply carries no data, so before each reply the test copies a picture to this
        // path for the screen to read.
        File shot = new File(Environment.getExternalStorageDirectory(), "haowawang/merchant_identities/portrait.jpg");
        for (int photo : photos) {
            // performClick is used because these buttons sit in the fragment's view.
            form.findViewById(photo).performClick();
            // The photo dialog offers a camera entry and a gallery entry; this test takes the
            // camera.
            Host.tap("拍照");
            // Taking the intent from the queue also checks that it is a capture request.
            Intent camera = nextStarted();
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Files.copy(picture("shot.jpg").toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Shadows.shadowOf(bind).receiveResult(camera, Activity.RESULT_OK, null);
            // Lets the screen finish with the reply before the next photo is taken.
            Host.settle();
        }
        Host.click(bind, R.id.next_step);
        MerchantBindValid valid = (MerchantBindValid) Host.follow();
        // a wrong code is refused and the screen stays for the right one
        String code = Host.backend().smsCode("13800016005");
        // Picks a six-digit code that cannot equal the real one: if the real code is 000000,
        // 111111 is typed instead.
        Host.type(valid, R.id.et_valid_text, "000000".equals(code) ? "111111" : "000000");
        Host.click(valid, R.id.bt_submit_valid);
        assertEquals("验证码错误或已失效", Host.lastToast());
        // A wrong code leaves the screen open and the card unbound.
        assertFalse(valid.isFinishing());
        Host.type(valid, R.id.et_valid_text, code);
        Host.click(valid, R.id.bt_submit_valid);
        assertEquals("银行卡绑定成功", Host.lastToast());
        JSONObject account = row("accounts", "16005");
        // A personal card confirmed by SMS ends with account_flag "1", against "5" for a company
        // card still waiting for its amount.
        assertEquals("1", account.getString("account_flag"));
        // account_type "2" and the third party's name mark the card as held by someone else.
        assertEquals("2", account.getString("account_type"));
        assertEquals("赵小福", account.getString("acct_name"));
        // One upload per photo button.
        assertEquals(4, Host.backend().rows("uploads").size() - uploaded);

        // A bound personal card opens withdrawals at once, with no amount check.
        clear = openClearSys(home);
        assertEquals(View.VISIBLE, clear.findViewById(R.id.lv_merchant_withdraw).getVisibility());
    }

    /**
     * A staff member withdraws part of their own wallet, confirms it by SMS from the record list,
     * and a second staff member of the same merchant sees a different wallet and card.
     */
    @Test
    public void eachStaffMemberWithdrawsTheirOwnEarningsToTheirCardAndConfirmsBySms() throws Exception {
        HomePageActivity home = login("13800000001");
        Host.click(home, R.id.main_tab_mine);
        // This user's wallet starts at 520.00.
        assertEquals("520.00元", text(home, R.id.tv_qianbao_value));
        Host.click(home, R.id.ll_get_cash);
        WithdrawActivity withdraw = (WithdrawActivity) Host.follow();
        assertEquals("可提现余额520.00元", text(withdraw, R.id.tv_money_withdraw));
        assertEquals("中国工商银行", text(withdraw, R.id.tv_bind_bankcard));
        assertEquals("尾号0016", text(withdraw, R.id.tv_bind_bankcard_no));

        Host.type(withdraw, R.id.et_withdraw_money, "200");
        Host.click(withdraw, R.id.withdraw_submit_order);
        // Submitting asks for confirmation in a dialog first.
        Host.tap("确定");
        WithDrawSuccessActivity success = (WithDrawSuccessActivity) Host.follow();
        assertEquals("200.00", text(success, R.id.deposit_detail_momey));
        // The fee is 0.6 percent: 200 × 0.006 = 1.20, so 198.80 reaches the card.
        assertEquals("1.20", text(success, R.id.deposit_detail_charge));
        assertEquals("198.80", text(success, R.id.deposit_detail_receipt));
        // The whole 200 leaves the balance, fee included: 520.00 − 200 = 320.00.
        assertEquals("320.00", row("accounts", "16001").getString("balance"));

        Host.click(success, R.id.withdraw_submit_ok);
        WithDrawRecordActivity records = (WithDrawRecordActivity) Host.follow();
        ListView list = (ListView) records.findViewById(R.id.ll_withdraw_list);
        // The new withdrawal plus one earlier record that was already in the tables.
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is the newest, and getView builds a fresh row view from the adapter's current
        // data.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("200.00元", ((TextView) newest.findViewById(R.id.deposit_bank_money)).getText().toString());
        // The earlier record is already paid.
        assertEquals("提现成功", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.deposit_state_text)).getText().toString());
        // A record waiting for SMS has its own button in the row.
        newest.findViewById(R.id.send_valid_code).performClick();
        MessageValideActivity confirm = (MessageValideActivity) Host.follow();
        Host.click(confirm, R.id.bt_get_code);
        Host.type(confirm, R.id.et_bank_code, Host.backend().smsCode("13800000001"));
        Host.click(confirm, R.id.bt_submit_withdraw);
        // The final confirmation dialog is closed with 确认.
        Host.tap("确认");
        assertTrue(confirm.isFinishing());
        // Once confirmed by SMS, the record's flag reads "4".
        assertEquals("4", lastCash().getString("flag"));

        // Handing the result to the record screen reloads its list.
        Host.deliverResult(records, confirm);
        // The row view is rebuilt, because the one taken earlier still shows the old state.
        newest = list.getAdapter().getView(0, null, list);
        assertEquals("银行处理中", ((TextView) newest.findViewById(R.id.deposit_state_text)).getText().toString());
        // The SMS button is gone once the withdrawal is with the bank.
        assertEquals(View.GONE, newest.findViewById(R.id.send_valid_code).getVisibility());

        // another staff member of the merchant sees their own wallet and card
        home = login("13800010001");
        Host.click(home, R.id.main_tab_mine);
        assertEquals("86.50元", text(home, R.id.tv_qianbao_value));
        Host.click(home, R.id.ll_get_cash);
        withdraw = (WithdrawActivity) Host.follow();
        assertEquals("中国建设银行", text(withdraw, R.id.tv_bind_bankcard));
        assertEquals("尾号0027", text(withdraw, R.id.tv_bind_bankcard_no));
    }

    /**
     * The whole settlement balance is withdrawn with a note, the record is then reached by
     * waiting, and a wrong SMS code is refused before the right one.
     */
    @Test
    public void merchantWithdrawsAllFromTheSettlementSystemAndAWrongCodeIsRefused() throws Exception {
        ClearSysActivity clear = openClearSys(login("13800000002"));
        assertEquals("￥12800.00", text(clear, R.id.tv_merchant_money));
        // Withdrawals start from the settlement screen here, not from the wallet on the mine tab.
        Host.click(clear, R.id.lv_merchant_withdraw);
        WithdrawActivity withdraw = (WithdrawActivity) Host.follow();
        assertEquals("可提现余额12800.00元", text(withdraw, R.id.tv_money_withdraw));
        assertEquals("尾号0016", text(withdraw, R.id.tv_bind_bankcard_no));
        // withdraw_all fills in the whole 12800.00.
        Host.click(withdraw, R.id.withdraw_all);
        Host.type(withdraw, R.id.et_withdraw_mark, "月结");
        Host.click(withdraw, R.id.withdraw_submit_order);
        Host.tap("确定");
        // The success screen is followed but not checked.
        Host.follow();
        assertEquals("0.00", row("accounts", "16004").getString("balance"));
        JSONObject cash = lastCash();
        // 12800 × 0.006 = 76.80.
        assertEquals("76.80", cash.getString("hand_fee"));

        // No button is pressed: after 3000 ms of Host time the success screen has started the
        // record list itself.
        Host.pass(3000);
        WithDrawRecordActivity records = (WithDrawRecordActivity) Host.follow();
        ListView list = (ListView) records.findViewById(R.id.ll_withdraw_list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the only row opens its detail.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        WithDrawRecordDetail detail = (WithDrawRecordDetail) Host.follow();
        assertEquals("待短信确认", text(detail, R.id.withdraw_state_title));
        // 12800.00 − 76.80 = 12723.20 reaches the card.
        assertEquals("12723.20", text(detail, R.id.withdraw_receipt));
        assertEquals("月结", text(detail, R.id.withdraw_mark));
        assertEquals("广州好味餐饮有限公司", text(detail, R.id.withdraw_username));
        Host.click(detail, R.id.bank_sms_valide);
        MessageValideActivity confirm = (MessageValideActivity) Host.follow();
        Host.click(confirm, R.id.bt_get_code);
        String code = Host.backend().smsCode("13800000002");
        Host.type(confirm, R.id.et_bank_code, "000000".equals(code) ? "111111" : "000000");
        Host.click(confirm, R.id.bt_submit_withdraw);
        assertEquals("验证码错误或已失效", Host.lastToast());
        // A wrong code leaves the record's flag at "2", the state waiting for SMS.
        assertEquals("2", cash.getString("flag"));
        Host.type(confirm, R.id.et_bank_code, code);
        Host.click(confirm, R.id.bt_submit_withdraw);
        Host.tap("确认");
        // Confirming closes the detail screen, and the record reads 银行处理中.
        assertTrue(detail.isFinishing());
        assertEquals("银行处理中", cash.getString("flag_text"));
    }

    /**
     * Three guards: the screen refuses an amount above the balance, the backend refuses one the
     * screen allowed, and a user without a card cannot submit. The smallest fee is also checked.
     */
    @Test
    public void withdrawalsStayWithinTheBalanceAndNeedABoundCard() throws Exception {
        HomePageActivity home = login("13800000001");
        Host.click(home, R.id.main_tab_mine);
        Host.click(home, R.id.ll_get_cash);
        WithdrawActivity withdraw = (WithdrawActivity) Host.follow();
        // The record list opens on top, while the withdraw screen stays usable for the steps after
        // it.
        Host.click(withdraw, R.id.withdraw_listimg);
        WithDrawRecordActivity records = (WithDrawRecordActivity) Host.follow();
        // Only the earlier record exists at this point.
        assertEquals(1, ((ListView) records.findViewById(R.id.ll_withdraw_list)).getAdapter().getCount());
        // One cent over the 520.00 balance shows the warning and disables submit.
        Host.type(withdraw, R.id.et_withdraw_money, "520.01");
        assertEquals("提现金额超过了可提金额", text(withdraw, R.id.tv_min_withdraw_money));
        assertTrue(!withdraw.findViewById(R.id.withdraw_submit_order).isEnabled());
        Host.type(withdraw, R.id.et_withdraw_money, "520");
        // Exactly the balance is allowed.
        assertTrue(withdraw.findViewById(R.id.withdraw_submit_order).isEnabled());

        // meanwhile the balance went down elsewhere: the stand-in refuses what the screen allowed
        row("accounts", "16001").put("balance", "500.00");
        // The balance was lowered behind the screen, so the backend check is the one that refuses.
        Host.click(withdraw, R.id.withdraw_submit_order);
        Host.tap("确定");
        assertEquals("提现金额超过可提现余额", Host.lastToast());
        // The refused request adds no cash record.
        assertEquals(1, Host.backend().rows("cash_records").size());

        // the fee is 0.6 percent, at least a cent
        Host.type(withdraw, R.id.et_withdraw_money, "1");
        Host.click(withdraw, R.id.withdraw_submit_order);
        Host.tap("确定");
        Host.follow();
        // 1 × 0.006 = 0.006 is below a cent, so the fee is raised to 0.01.
        assertEquals("0.01", lastCash().getString("hand_fee"));
        assertEquals("0.99", lastCash().getString("tran_amount"));
        // 500.00 − 1 = 499.00; the fee comes out of the amount, not on top of it.
        assertEquals("499.00", row("accounts", "16001").getString("balance"));

        // no card yet: the screen offers to bind one and does not submit
        home = login("13800000003");
        Host.click(home, R.id.main_tab_mine);
        Host.click(home, R.id.ll_get_cash);
        withdraw = (WithdrawActivity) Host.follow();
        assertEquals("尚未绑卡", text(withdraw, R.id.tv_bind_bankcard));
        Host.type(withdraw, R.id.et_withdraw_money, "10");
        Host.click(withdraw, R.id.withdraw_submit_order);
        Host.tap("确定");
        // The toast is checked after the confirmation, so the refusal comes at submit time.
        assertEquals("尚未绑卡", Host.lastToast());
        // The first record plus the 1.00 withdrawal; nothing was added for this user.
        assertEquals(2, Host.backend().rows("cash_records").size());
    }

    /**
     * Staff card binding: empty-field alert, a bank change that clears the branch, a wrong SMS
     * code, then success handed back to the withdraw screen.
     */
    @Test
    public void staffBindsTheirCardWithTheBanksSmsCodeBeforeWithdrawing() throws Exception {
        HomePageActivity home = login("13800000003");
        Host.click(home, R.id.main_tab_mine);
        Host.click(home, R.id.ll_get_cash);
        WithdrawActivity withdraw = (WithdrawActivity) Host.follow();
        Host.click(withdraw, R.id.tv_bind_bankcard);
        BankBindingActivity binding = (BankBindingActivity) Host.follow();
        // The holder's name is filled in from the account.
        assertEquals("赵总", text(binding, R.id.tv_bind_name));
        Host.click(binding, R.id.bt_submit_bankbind);
        // The ID number is the first field checked when the form is empty.
        alerted("请输入持卡人身份证号");
        // The form fields belong to the activity itself, so its decor view serves as the form.
        chooseBank(binding, binding.getWindow().getDecorView(), "中国银行", "北京市", "北京市", "中国银行北京西单支行");
        Host.type(binding, R.id.et_bind_idcard, "11010119800101600X");
        Host.type(binding, R.id.et_bind_bankcard, "6216610016000020");
        Host.type(binding, R.id.et_bind_telephone, "13800016002");
        // another bank chosen after the branch: its branch is asked for again, nothing is bound
        binding.findViewById(R.id.img_shouqi1).performClick();
        Host.settle();
        Host.pick("招商银行");
        Host.click(binding, R.id.bt_submit_bankbind);
        // The alert text comes from the app's string resource, not a literal.
        alerted(binding.getString(R.string.bank_branch_empty));
        // Nothing was bound, so the flag is still "0".
        assertEquals("0", row("accounts", "16002").getString("account_flag"));
        binding.findViewById(R.id.img_shouqi1).performClick();
        Host.settle();
        // The bank is put back, then the branch is picked again.
        Host.pick("中国银行");
        binding.findViewById(R.id.img_shouqi3).performClick();
        Host.settle();
        Host.pick("中国银行北京西单支行");
        Host.click(binding, R.id.bt_submit_bankbind);
        BankBindSureActivity sure = (BankBindSureActivity) Host.follow();
        String code = Host.backend().smsCode("13800016002");
        Host.type(sure, R.id.et_bank_code, "000000".equals(code) ? "111111" : "000000");
        Host.click(sure, R.id.bt_submit_bankbind);
        alerted("验证码错误或已失效");
        // A wrong code leaves the card pending at account_flag "6".
        assertEquals("6", row("accounts", "16002").getString("account_flag"));
        Host.type(sure, R.id.et_bank_code, code);
        Host.click(sure, R.id.bt_submit_bankbind);
        // The alert names the last four digits of 6216610016000020.
        alerted("尾号:0020银行卡绑定成功");
        assertTrue(sure.isFinishing());
        // Success closes both the SMS screen and the binding screen under it.
        assertTrue(binding.isFinishing());
        // The binding screen's result refreshes the withdraw screen, which shows the new bank and
        // last four digits.
        Host.deliverResult(withdraw, binding);
        assertEquals("中国银行", text(withdraw, R.id.tv_bind_bankcard));
        assertEquals("尾号0020", text(withdraw, R.id.tv_bind_bankcard_no));
        assertEquals("赵总", row("accounts", "16002").getString("acct_name"));
    }

    /**
     * Each onboarding step rejects bad input: a short phone, a wrong SMS code, missing photos, an
     * ID number the review fails, no card type, and a wrong paid-in amount. Flags are set straight
     * on the account row to move past the steps already covered.
     */
    @Test
    public void onboardingRefusesAWrongCodeIncompleteCertificationABadIdAndAWrongAmount() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomePageActivity home = login("13800000001");
        ClearSysActivity clear = openClearSys(home);
        Host.click(clear, R.id.lv_merchant_bindcard);
        Host.tap("知道了");
        MerchantPhoneValidActivity phone = (MerchantPhoneValidActivity) Host.follow();
        // Seven digits are too short, so the error text shows.
        Host.type(phone, R.id.et_valid_phone, "1380001");
        Host.click(phone, R.id.bt_get_code);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.tv_phone_error).getVisibility());
        Host.type(phone, R.id.et_valid_phone, "13800016001");
        Host.click(phone, R.id.bt_get_code);
        assertEquals(View.GONE, phone.findViewById(R.id.tv_phone_error).getVisibility());
        String code = Host.backend().smsCode("13800016001");
        // A code that cannot match the real one, as in the other tests.
        Host.type(phone, R.id.et_valid_code, "000000".equals(code) ? "111111" : "000000");
        Host.click(phone, R.id.bt_submit_valid);
        assertEquals("验证码错误或已失效", Host.lastToast());
        Host.deliverResult(clear, phone);
        // The failed check sends back no verified phone, so the settlement screen warns again.
        assertEquals("请先认证商户手机", Host.lastToast());
        assertEquals("", row("accounts", "16003").getString("mobile"));
        // Writing the number onto the row skips the phone step for the rest of the test.
        row("accounts", "16003").put("mobile", "13800016001");

        // certification: every picture needed, then the review fails a bad ID number
        clear = openClearSys(home);
        Host.click(clear, R.id.lv_merchant_bindcard);
        // The intro screen is only passed through, so its type is not checked.
        Host.click(Host.follow(), R.id.bt_submit_valid);
        MerchantValidDetail detail = (MerchantValidDetail) Host.follow();
        Host.type(detail, R.id.et_bind_name, "广州悦来餐饮有限公司");
        Host.type(detail, R.id.et_bind_register, "91440101MA16001Y1A");
        Host.type(detail, R.id.et_bind_legal, "王悦来");
        // Fourteen digits are accepted by the form and refused by the review.
        Host.type(detail, R.id.et_bind_idcard, "44010619820303");
        Host.click(detail, R.id.iv_id_front);
        pickAndCrop(detail, picture("front.jpg"));
        Host.click(detail, R.id.next_step);
        // Only the front is uploaded, so submitting stops with this alert.
        alerted("请上传证件照片");
        Host.click(detail, R.id.iv_id_back);
        pickAndCrop(detail, picture("back.jpg"));
        Host.click(detail, R.id.iv_id_business);
        pickAndCrop(detail, picture("licence.jpg"));
        Host.click(detail, R.id.next_step);
        Host.tap("确定");
        // The review gives its reason in the toast.
        assertEquals("审核未通过：法人身份证号格式不正确", Host.lastToast());
        // refused: the form stays open to be corrected, and nothing goes on to settlement
        assertFalse(detail.isFinishing());
        Intent next = nextStarted();
        assertTrue(next == null || next.getComponent() == null
                || !SettlementActivity.class.getName().equals(next.getComponent().getClassName()));
        // A failed review sets examine_flag to "2", and the settlement screen shows its failed
        // row.
        assertEquals("2", row("accounts", "16003").getString("examine_flag"));
        clear = openClearSys(home);
        assertEquals(View.VISIBLE, clear.findViewById(R.id.rv_merchant_failed).getVisibility());

        // a company card waits for the amount the bank paid in; a wrong one is refused
        JSONObject account = row("accounts", "16003");
        // Marking the row reviewed and named skips certification.
        account.put("examine_flag", "1");
        account.put("name", "广州悦来餐饮有限公司");
        clear = openClearSys(home);
        Host.click(clear, R.id.lv_merchant_bindcard);
        SettlementActivity settle = (SettlementActivity) Host.follow();
        Host.click(settle, R.id.next_step);
        // Submitting with neither box checked brings up this alert.
        alerted("请选择你需要结算的银行卡类型");
        ((android.widget.CheckBox) settle.findViewById(R.id.check_box_public)).setChecked(true);
        Host.click(settle, R.id.next_step);
        MerchantBindCardActivity bind = (MerchantBindCardActivity) Host.follow();
        View form = Host.shownFragment(bind).getView();
        chooseBank(bind, form, "中国工商银行", "广东省", "广州市", "中国工商银行广州天河支行");
        ((TextView) form.findViewById(R.id.et_bind_bankcard)).setText("3602000016001");
        ((TextView) form.findViewById(R.id.et_bind_telephone)).setText("13800016001");
        // The result screen is not followed, and the settlement screen is opened again.
        Host.click(bind, R.id.next_step);
        clear = openClearSys(home);
        Host.click(clear, R.id.lv_merchant_bindcard);
        // The pending company card sends the bind row straight to the amount check.
        MerchantBindValid valid = (MerchantBindValid) Host.follow();
        // 1.00 is not the amount the bank paid in, as the toast shows.
        Host.type(valid, R.id.et_valid_text, "1.00");
        Host.click(valid, R.id.bt_submit_valid);
        assertEquals("验证金额不正确", Host.lastToast());
        assertFalse(valid.isFinishing());
        // The card stays waiting at "5".
        assertEquals("5", account.getString("account_flag"));
        // No card number is stored while the amount is unconfirmed.
        assertEquals(null, account.getString("acct_no"));
    }

    static HomePageActivity login(String phone) {
        // Login is shared with the account tests.
        return AccountJobsTest.login(phone);
    }

    /** The alert shown last says this, and 确认 closes it. */
    private static void alerted(String message) {
        // Searches the latest dialog's views for a TextView with exactly this text and fails with
        // a message naming it if there is none.
        assertNotNull("no alert saying " + message, withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
        Host.tap("确认");
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text,
     * or null if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop runs only for ViewGroups, so a leaf that does not match ends the search there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** From home: the mine tab, the merchant's name, then 结算系统 on the merchant page. */
    private static ClearSysActivity openClearSys(HomePageActivity home) {
        // Each step clicks a view on the screen it has just reached, in this fixed order.
        Host.click(home, R.id.main_tab_mine);
        Host.click(home, R.id.tv_merchant_name);
        MerchantManageActivity manage = (MerchantManageActivity) Host.follow();
        Host.click(manage, R.id.tv_clearing_sys);
        return (ClearSysActivity) Host.follow();
    }

    private static Intent nextStarted() {
        // Removes and returns the oldest intent the application started, or null if none is
        // waiting, so each call takes the next one.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A small picture on the device, as the gallery or camera holds it. */
    private static File picture(String name) throws IOException {
        // The cache directory has the same name for each call, so a second call with the same name
        // overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 16 by 10 bitmap saved as JPEG at quality 80 keeps the file small.
            Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** 从相册中选择: the gallery hands the picture in, and the crop screen writes its cut where it is told. */
    private static void pickAndCrop(Activity activity, File picture) throws IOException {
        // Picks the gallery entry of the photo dialog.
        Host.tap("从相册中选择");
        Intent pick = nextStarted();
        // The gallery reply carries the file's Uri as its data, as a picker would.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The screen starts a crop intent in response, which is the next intent in the queue.
        Intent crop = nextStarted();
        Uri out = crop.getParcelableExtra("output");
        // The picture is copied to the path the crop intent named in its "output" extra before
        // crop's result is sent.
        Files.copy(picture.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Shadows.shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // Lets the screen finish with the cropped picture, and any upload it makes, before
        // returning.
        Host.settle();
    }

    /** Taps the row of the address list that names this place. */
    private static void chooseAddress(Activity activity, String name) {
        // The place list sits in a fragment of the address screen, not in the activity's own
        // layout.
        ListView list = (ListView) ((BankAddressActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.bankaddress_fragment).getView().findViewById(R.id.lv_bank_address);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by AddressBean name, so each name must be exact.
            if (name.equals(((AddressBean) list.getAdapter().getItem(i)).getName())) {
                // Position and id are both passed as the row's index.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.settle();
                return;
            }
        }
        // No matching row fails the test, naming the place.
        throw new IllegalStateException("no place " + name);
    }

    /** In a bind-card form: bank, city (province, then city) and branch from their pickers. */
    private static void chooseBank(Activity activity, View form, String bank, String province, String city, String branch) {
        // The bank comes first, because choosing a bank clears the branch.
        form.findViewById(R.id.img_shouqi1).performClick();
        Host.settle();
        Host.pick(bank);
        form.findViewById(R.id.img_shouqi2).performClick();
        // The city picker is a separate screen, and its result is handed back to the form's
        // activity.
        BankAddressActivity address = (BankAddressActivity) Host.follow();
        // Province first, then city, on the same list.
        chooseAddress(address, province);
        chooseAddress(address, city);
        Host.deliverResult(activity, address);
        // The branch is picked last, from the chosen bank's list.
        form.findViewById(R.id.img_shouqi3).performClick();
        Host.settle();
        Host.pick(branch);
    }
}
