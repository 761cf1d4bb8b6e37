/*
 * Builds the red-packet, bank-lookup, card-binding and withdrawal requests. Each one fills a JSON
 * bean with a method name, a token and the version "0.0.1" and posts it to one fixed gateway
 * address. Methods that return a String go through OkHttpUtil.okHttpPostJson2 and hand back its
 * result. Methods that take an okhttp3 Callback return nothing and pass the callback to
 * OkHttpUtil.okHttpPostJson, so the reply arrives there instead. The only exception is
 * getRestToken, which posts master_key as a form map to a caller-given url through okHttpPost3.
 * Bank and region lookups send an empty token, while account operations read the stored one.
 */
package com.bellator.haowawang.util.okhttp3;

import android.content.Context;

import com.bellator.haowawang.data.JsonBean;
import com.bellator.haowawang.data.redpacket.RedPacketTakeSend;
import com.bellator.haowawang.data.withdraw.BankBindBean;
import com.bellator.haowawang.data.withdraw.BankBranchBean;
import com.bellator.haowawang.data.withdraw.BankCityBean;
import com.bellator.haowawang.data.withdraw.ValiCodeBean;
import com.bellator.haowawang.data.withdraw.WithdrawBankBean;
import com.bellator.haowawang.data.withdraw.WithdrawDetailBean;
import com.bellator.haowawang.data.withdraw.WithdrawListBean;
import com.bellator.haowawang.data.withdraw.WithdrawSubmitBean;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 红包与提现相关的接口请求
 */

public class OkHttpUtilRed {

    /**
     * This is the log tag, used only by getRestToken.
     */
    private static String tag = "OkHttpUtilRed";

    /**
     * 获取红包列表
     *
     * @param context
     * @param method
     * @param responseCallback
     */
    public static void getRedPackteList(Context context, String method, Callback
            responseCallback)  {
        // This is the Callback form: nothing is returned, and the reply is delivered to
        // responseCallback.
        JsonBean mJsonBean = new JsonBean();
        mJsonBean.setMethod(method);
        mJsonBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mJsonBean.setVersion("0.0.1");
        OkHttpUtil.okHttpPostJson("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mJsonBean), responseCallback);
    }


    /**
     * 获取提现银行列表
     */
    public static String getDepositBanks(String method) {
        // No Context is taken, so the token cannot be read from preferences and is sent as an
        // empty string.
        JsonBean mJsonBean = new JsonBean();
        mJsonBean.setMethod(method);
        mJsonBean.setToken("");
        mJsonBean.setVersion("0.0.1");
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mJsonBean));
    }

    /**
     * 获取提现银行支行
     */
    public static String getDepositBranchs(String method, String city_oraareacode, String bank_code,
            String keyword) {
        // This builds the same payload as OkHttpUtilMerchant.getDepositBranchs. Only the
        // caller-given method, area code, bank code and keyword vary.
        BankBranchBean mBankBranchBean = new BankBranchBean();
        mBankBranchBean.setMethod(method);
        mBankBranchBean.setToken("");
        mBankBranchBean.setVersion("0.0.1");
        mBankBranchBean.setCity_oraareacode(city_oraareacode);
        mBankBranchBean.setBank_code(bank_code);
        mBankBranchBean.setKeyword(keyword);
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mBankBranchBean));
    }


    /**
     * 获取银行所在的省
     *
     * @param method
     * @return
     */
    public static String getBankProvinces(String method) {
        // This payload is identical to getDepositBanks, with only the method value differing, so
        // the two calls are told apart by method alone.
        JsonBean mJsonBean = new JsonBean();
        mJsonBean.setMethod(method);
        mJsonBean.setToken("");
        mJsonBean.setVersion("0.0.1");
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mJsonBean));
    }

    /**
     * 获取银行所在的市
     *
     * @param method
     * @param node_nodecode
     * @return
     */
    public static String getBanktCities(String method, String node_nodecode) {

        // node_nodecode is the only extra field. Setting it before the common fields is harmless
        // because each setter writes a separate property.
        BankCityBean mBankCityBean = new BankCityBean();
        mBankCityBean.setNode_nodecode(node_nodecode);
        mBankCityBean.setMethod(method);
        mBankCityBean.setToken("");
        mBankCityBean.setVersion("0.0.1");
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mBankCityBean));
    }

    /**
     * 获取Rest Token
     */
    public static String getRestToken(String url, String master_key) {
        // This is the only call in the class that logs, and the only one that uses okHttpPost3 and
        // form fields instead of a JSON bean.
        LogUtil.e(tag, "getRestToken");
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("master_key", master_key);
        return OkHttpUtil.okHttpPost3(url, mapParams);
    }


    /**
     * 发送短信验证码
     */
    public static String sendVerification(Context context, String method) {
        // Only the common fields are sent. Whatever the server needs beyond method is taken from
        // the stored token.
        JsonBean mJsonBean = new JsonBean();
        mJsonBean.setMethod(method);
        mJsonBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mJsonBean.setVersion("0.0.1");
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mJsonBean));
    }

    /**
     * 验证短信验证码
     */
    public static String validVerification(Context context, String method, String log_no,
            String message_code) {
        // log_no and message_code are passed through unchanged. The caller must supply the log_no
        // that belongs to the code being checked.
        ValiCodeBean mValiCodeBean = new ValiCodeBean();
        mValiCodeBean.setMethod(method);
        mValiCodeBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mValiCodeBean.setVersion("0.0.1");
        mValiCodeBean.setLog_no(log_no);
        mValiCodeBean.setMessage_code(message_code);
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mValiCodeBean));
    }

    /**
     * 绑定提现银行卡
     */
    public static String bindBankCard(Context context, String method, String acct_no,
            String bank_name,
            String bank_code, String mobile_phone, String third_name, String third_idcard_no,
            String third_idcard_img_front, String third_idcard_img_end) {
        // Compared with OkHttpUtilMerchant.bindBankCard, this sends the four third_* fields but no
        // account_type.
        BankBindBean mBankBindBean = new BankBindBean();
        mBankBindBean.setMethod(method);
        mBankBindBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mBankBindBean.setVersion("0.0.1");

        mBankBindBean.setAcct_no(acct_no);
        mBankBindBean.setBank_name(bank_name);
        mBankBindBean.setBank_code(bank_code);
        mBankBindBean.setMobile_phone(mobile_phone);


        mBankBindBean.setThird_name(third_name);
        mBankBindBean.setThird_idcard_no(third_idcard_no);
        mBankBindBean.setThird_idcard_img_front(third_idcard_img_front);
        mBankBindBean.setThird_idcard_img_end(third_idcard_img_end);

        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mBankBindBean));

    }

    /**
     * 获取可用的银行卡
     * @param context
     * @param method
     * @return
     */
    public static String getCanUseBankCard(Context context, String method) {
        // This has the same common-fields-only payload as getBankBindInfo and
        // getCheckBankBindInfo. The three calls differ only by the method string the caller
        // passes.
        JsonBean mJsonBean = new JsonBean();
        mJsonBean.setMethod(method);
        mJsonBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mJsonBean.setVersion("0.0.1");
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mJsonBean));
    }

    /**
     * 获取绑定银行信息(APP)
     * @param context
     * @param method
     * @return
     */
    public static String getBankBindInfo(Context context, String method) {
        JsonBean mJsonBean = new JsonBean();
        mJsonBean.setMethod(method);
        mJsonBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mJsonBean.setVersion("0.0.1");
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mJsonBean));
    }

    /**
     * 获取要被检测的银行卡信息(APP)
     * @param context
     * @param method
     * @return
     */
    public static String getCheckBankBindInfo(Context context, String method) {
        JsonBean mJsonBean = new JsonBean();
        mJsonBean.setMethod(method);
        mJsonBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mJsonBean.setVersion("0.0.1");
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mJsonBean));
    }

    /**
     * 提现
     */
    public static String withdrawSubmit(Context context, String method, String request_amount,
            String request_note) {
        // The amount and the note are Strings sent as given. No numeric check happens here.
        WithdrawSubmitBean mWithdrawSubmitBean = new WithdrawSubmitBean();
        mWithdrawSubmitBean.setMethod(method);
        mWithdrawSubmitBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mWithdrawSubmitBean.setVersion("0.0.1");
        mWithdrawSubmitBean.setRequest_amount(request_amount);
        mWithdrawSubmitBean.setRequest_note(request_note);
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mWithdrawSubmitBean));
    }

    /**
     * 获取提现记录的列表
     */
    public static void getWithdrawRecordLists(Context context, String method, String page,
            String limit, Callback
            responseCallback) {
        // page and limit are Strings and are passed through unparsed. Paging arithmetic stays with
        // the caller and the server.
        WithdrawListBean mWithdrawListBean = new WithdrawListBean();
        mWithdrawListBean.setMethod(method);
        mWithdrawListBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mWithdrawListBean.setVersion("0.0.1");
        mWithdrawListBean.setPage(page);
        mWithdrawListBean.setLimit(limit);
        OkHttpUtil.okHttpPostJson("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mWithdrawListBean), responseCallback);
    }

    /**
     * 获取提现记录的详情
     */
    public static void getWithdrawRecordDetail(Context context, String method, String id, Callback
            responseCallback) {
        // This runs asynchronously through responseCallback, while sendWithdrawCode below builds
        // the same bean but returns its reply directly.
        WithdrawDetailBean mWithdrawDetailBean = new WithdrawDetailBean();
        mWithdrawDetailBean.setMethod(method);
        mWithdrawDetailBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mWithdrawDetailBean.setVersion("0.0.1");
        mWithdrawDetailBean.setId(id);
        OkHttpUtil.okHttpPostJson("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mWithdrawDetailBean), responseCallback);
    }


    /**
     * 发送提现短信验证码
     */
    public static String sendWithdrawCode(Context context, String method, String id) {
        // This reuses WithdrawDetailBean because the payload needs only id beyond the common
        // fields.
        WithdrawDetailBean mWithdrawDetailBean = new WithdrawDetailBean();
        mWithdrawDetailBean.setMethod(method);
        mWithdrawDetailBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mWithdrawDetailBean.setVersion("0.0.1");
        mWithdrawDetailBean.setId(id);
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mWithdrawDetailBean));
    }

    /**
     * （提现到银行）验证
     */
    public static String withdrawToBank(Context context, String method, String id, String
            message_code) {
        // This sends id together with message_code. It pairs with sendWithdrawCode, which sends
        // the same id without a code.
        WithdrawBankBean mWithdrawBankBean = new WithdrawBankBean();
        mWithdrawBankBean.setMethod(method);
        mWithdrawBankBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mWithdrawBankBean.setVersion("0.0.1");
        mWithdrawBankBean.setId(id);
        mWithdrawBankBean.setMessage_code(message_code);
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mWithdrawBankBean));
    }


    /**
     * 请求是否有红包
     */
    public static String checkRedPacket(Context context, String method) {
        JsonBean mJsonBean = new JsonBean();
        mJsonBean.setMethod(method);
        mJsonBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mJsonBean.setVersion("0.0.1");
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mJsonBean));
    }


    /**
     * 领取红包
     */
    public static String getRedPacket(Context context, String method, String work_num) {
        // work_num is the only payload field besides method, token and version.
        RedPacketTakeSend redPacketTakeSend = new RedPacketTakeSend();
        redPacketTakeSend.setMethod(method);
        redPacketTakeSend.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        redPacketTakeSend.setVersion("0.0.1");
        redPacketTakeSend.setWork_num(work_num);
        return OkHttpUtil.okHttpPostJson2("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(redPacketTakeSend));
    }

    /**
     * 获取商家账户余额
     */
    public static void getAccountBalance(Context context, String method, Callback
            responseCallback) {
        // This is the Callback form, with the same common-fields-only payload as checkRedPacket.
        JsonBean mJsonBean = new JsonBean();
        mJsonBean.setMethod(method);
        mJsonBean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        mJsonBean.setVersion("0.0.1");
        OkHttpUtil.okHttpPostJson("https://api.merchant-gateway.example/Gateway/api",
                FastJsonUtil.toJsonString(mJsonBean), responseCallback);
    }


}
