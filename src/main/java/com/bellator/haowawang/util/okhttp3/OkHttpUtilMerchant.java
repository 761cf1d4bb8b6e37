/*
 * Builds merchant-settlement requests and returns the server's reply as a String. The first three
 * methods put master_key, and sometimes mobile and code, into a string map and send it as form
 * fields to a caller-given url through OkHttpUtil.okHttpPost2. The other methods fill a request
 * bean with a method name, a token and the version "0.0.1", turn it into JSON with FastJsonUtil,
 * and post it to one fixed gateway address through OkHttpUtil.okHttpPostJson2. The class keeps no
 * state, so calls are independent of each other and can come in any order.
 */
package com.bellator.haowawang.util.okhttp3;

import android.content.Context;

import com.bellator.haowawang.activity.home.clearsys.data.BaseInfo;
import com.bellator.haowawang.activity.home.clearsys.data.MerchantValid;
import com.bellator.haowawang.activity.home.clearsys.data.PerBindValid;
import com.bellator.haowawang.activity.home.clearsys.data.PubBindValid;
import com.bellator.haowawang.data.withdraw.BankBindBean;
import com.bellator.haowawang.data.withdraw.BankBranchBean;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户清算接口请求
 */
public class OkHttpUtilMerchant {

    /**
     * 查询手机号是否有效
     * @param url
     * @param master_key
     * @return
     */
    public static String getPhoneIsValid(String url, String master_key){
        // These values go out as form fields rather than JSON, unlike the bean-based methods
        // below, and the caller picks the endpoint through url.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("master_key", master_key);
        return OkHttpUtil.okHttpPost2(url, mapParams);
    }


    /**
     * 发送短信验证码
     * @param url
     * @param master_key
     * @param mobile
     * @return
     */
    public static String sendValideMsgCode(String url, String master_key, String mobile){
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("master_key", master_key);
        // The keys match those of valideMsgCode except code, so a matching pair of calls sends the
        // same master_key and mobile.
        mapParams.put("mobile", mobile);
        return OkHttpUtil.okHttpPost2(url, mapParams);
    }

    /**
     * 验证输入的短信验证码
     * @param url
     * @param master_key
     * @param mobile
     * @param code
     * @return
     */
    public static String valideMsgCode(String url, String master_key, String mobile, String code){
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("master_key", master_key);
        mapParams.put("mobile", mobile);
        mapParams.put("code", code);
        return OkHttpUtil.okHttpPost2(url, mapParams);
    }

    /**
     * 获取提现银行支行
     * @param method
     * @param city_oraareacode
     * @param bank_code
     * @param keyword
     * @return
     */
    public static String getDepositBranchs(String method, String city_oraareacode, String bank_code,
            String keyword) {
        // This method takes no Context and sends an empty token instead of the stored one. It
        // builds the same payload as OkHttpUtilRed.getDepositBranchs.
        BankBranchBean mBankBranchBean = new BankBranchBean();
        mBankBranchBean.setMethod(method);
        mBankBranchBean.setToken("");
        mBankBranchBean.setVersion("0.0.1");
        mBankBranchBean.setCity_oraareacode(city_oraareacode);
        mBankBranchBean.setBank_code(bank_code);
        mBankBranchBean.setKeyword(keyword);
        // Every bean-based call in this class posts to this same address. The calls differ only in
        // the method value and the extra fields they set.
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mBankBranchBean));
    }

    /**
     * 商家实名认证与开通结算账户
     * @param context
     * @param method
     * @param name
     * @param business_license_no
     * @param legal_person
     * @param legal_person_idcard_no
     * @param legal_person_idcard_img_front
     * @param legal_person_idcard_img_end
     * @param business_license_img
     * @return
     */
    public static String merchantValid(Context context, String method, String name, String business_license_no,
            String legal_person, String legal_person_idcard_no, String legal_person_idcard_img_front,
            String legal_person_idcard_img_end, String business_license_img) {
        MerchantValid mMerchantValid = new MerchantValid();
        mMerchantValid.setMethod(method);
        // The token is read through PreferenceUtils under the key "token" on every call. A token
        // stored later is therefore picked up by the next request without any reset.
        mMerchantValid.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mMerchantValid.setVersion("0.0.1");

        mMerchantValid.setName(name);
        mMerchantValid.setBusiness_license_no(business_license_no);
        mMerchantValid.setLegal_person(legal_person);
        mMerchantValid.setLegal_person_idcard_no(legal_person_idcard_no);
        // The three image arguments are Strings placed into the JSON exactly as given. This method
        // does no upload or encoding of its own.
        mMerchantValid.setLegal_person_idcard_img_front(legal_person_idcard_img_front);
        mMerchantValid.setLegal_person_idcard_img_end(legal_person_idcard_img_end);
        mMerchantValid.setBusiness_license_img(business_license_img);

        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mMerchantValid));
    }

    /**
     * 绑定银行卡
     * @param context
     * @param method
     * @param acct_no
     * @param bank_name
     * @param bank_code
     * @param mobile_phone
     * @param account_type
     * @return
     */
    public static String bindBankCard(Context context, String method, String acct_no,
            String bank_name,
            String bank_code, String mobile_phone, String account_type) {
        BankBindBean mBankBindBean = new BankBindBean();
        mBankBindBean.setMethod(method);
        mBankBindBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mBankBindBean.setVersion("0.0.1");

        mBankBindBean.setAcct_no(acct_no);
        mBankBindBean.setBank_name(bank_name);
        mBankBindBean.setBank_code(bank_code);
        mBankBindBean.setMobile_phone(mobile_phone);
        // account_type is set here but none of the third_* fields, which is the payload difference
        // from bindPerBankElegalCard.
        mBankBindBean.setAccount_type(account_type);

        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mBankBindBean));

    }

    /**
     * 企业绑定银行卡申请
     * @param context
     * @param method
     * @param acct_no
     * @param bank_name
     * @param bank_code
     * @param mobile_phone
     * @param account_type
     * @param third_name
     * @param third_idcard_no
     * @param third_idcard_img_front
     * @param third_idcard_img_end
     * @param third_idcard_img_hand
     * @param legal_authorize_img
     * @return
     */
    public static String bindPerBankElegalCard(Context context, String method, String acct_no,
            String bank_name, String bank_code, String mobile_phone, String account_type,
            String third_name, String third_idcard_no, String third_idcard_img_front, String
            third_idcard_img_end, String third_idcard_img_hand, String legal_authorize_img) {
        BankBindBean mBankBindBean = new BankBindBean();
        mBankBindBean.setMethod(method);
        mBankBindBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mBankBindBean.setVersion("0.0.1");

        // Besides the fields bindBankCard sets, this sends the third party's name, ID number,
        // three ID images and legal_authorize_img. OkHttpUtilRed.bindBankCard sends neither
        // account_type, third_idcard_img_hand nor legal_authorize_img.
        mBankBindBean.setAccount_type(account_type);
        mBankBindBean.setAcct_no(acct_no);
        mBankBindBean.setBank_name(bank_name);
        mBankBindBean.setBank_code(bank_code);
        mBankBindBean.setMobile_phone(mobile_phone);
        mBankBindBean.setThird_name(third_name);
        mBankBindBean.setThird_idcard_no(third_idcard_no);
        mBankBindBean.setThird_idcard_img_front(third_idcard_img_front);
        mBankBindBean.setThird_idcard_img_end(third_idcard_img_end);
        mBankBindBean.setThird_idcard_img_hand(third_idcard_img_hand);
        mBankBindBean.setLegal_authorize_img(legal_authorize_img);

        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mBankBindBean));
    }

    /**
     * 验证绑定新卡打款金额
     * @param context
     * @param method
     * @param log_no
     * @param tran_amount
     * @return
     */
    public static String validBindBankMoney(Context context, String method, String log_no,
            String tran_amount) {
        // log_no and tran_amount pass through as Strings. Nothing here parses or range-checks the
        // amount, so its format is entirely up to the caller.
        PubBindValid mPubBindValid = new PubBindValid();
        mPubBindValid.setMethod(method);
        mPubBindValid.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mPubBindValid.setVersion("0.0.1");
        mPubBindValid.setLog_no(log_no);
        mPubBindValid.setTran_amount(tran_amount);
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mPubBindValid));
    }

    /**
     * 验证绑定新卡短信验证码
     * @param context
     * @param method
     * @param log_no
     * @param message_code
     * @return
     */
    public static String validBindBankCode(Context context, String method, String log_no,
            String message_code) {
        // This has the same shape as validBindBankMoney but uses a PerBindValid bean with
        // message_code in place of tran_amount.
        PerBindValid mPerBindValid = new PerBindValid();
        mPerBindValid.setMethod(method);
        mPerBindValid.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mPerBindValid.setVersion("0.0.1");
        mPerBindValid.setLog_no(log_no);
        mPerBindValid.setMessage_code(message_code);
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mPerBindValid));
    }

    /**
     * 查询基础信息
     * @param context
     * @param method
     * @param old_store_id
     * @return
     */
    public static String getBaseInfo(Context context, String method, String old_store_id) {
        // old_store_id is the only payload field besides the common method, token and version.
        BaseInfo mBaseInfo = new BaseInfo();
        mBaseInfo.setMethod(method);
        mBaseInfo.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mBaseInfo.setVersion("0.0.1");
        mBaseInfo.setOld_store_id(old_store_id);
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mBaseInfo));
    }
}
