/*
 * Builds the signed parameter JSON for a cashier payment call. Non-empty arguments go into one
 * name-sorted map, and that map feeds both the text that is hashed and the JSON output, so the
 * signed fields and the sent fields always match. The key is appended only to the hashed text and
 * never placed in the JSON. The uppercase-hex MD5 of that text is added as the sign field.
 */
package com.bellator.haowawang.util.common;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 旺POS收银服务的请求参数与签名：参数按名称排序拼成 k1=v1&k2=v2...&key=商户密钥，
 * 取UTF-8字节的MD5（大写十六进制）作为sign，连同参数一起输出为JSON
 */
public class CashierSign {

    private CashierSign() {
    }

    /**
     * @param bpId       合作伙伴id
     * @param key        收银签名密钥（不随参数发送）
     * @param total_fee  金额（分）
     * @return 带sign的参数JSON
     */
    public static String sign(Context context, String bpId, String key, String channel, String pay_type,
                              String out_trade_no, String body, String attach, String fee_type,
                              String total_fee) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // TreeMap keeps keys in natural string order, so the text is built in name order: with
        // only bp_id=1 and total_fee=100 it is bp_id=1&total_fee=100&key=K.
        Map<String, String> params = new TreeMap<>();
        putIfNotEmpty(params, "bp_id", bpId);
        putIfNotEmpty(params, "channel", channel);
        putIfNotEmpty(params, "pay_type", pay_type);
        putIfNotEmpty(params, "out_trade_no", out_trade_no);
        putIfNotEmpty(params, "body", body);
        putIfNotEmpty(params, "attach", attach);
        putIfNotEmpty(params, "fee_type", fee_type);
        putIfNotEmpty(params, "total_fee", total_fee);

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // A null key is hashed as an empty one, so the text always ends with a key= part.
        sb.append("key=").append(key == null ? "" : key);
        String sign = md5Upper(sb.toString());

        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            json.put("sign", sign);
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so the declared exceptions stay limited to
            // hashing and encoding errors.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static void putIfNotEmpty(Map<String, String> params, String name, String value) {
        // Null and empty values are both dropped, so such a parameter is neither signed nor sent.
        if (!TextUtils.isEmpty(value)) {
            params.put(name, value);
        }
    }

    private static String md5Upper(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff turns a negative byte such as -1 into 255, which prints as FF
            // rather than a sign-extended value. Each byte gives two digits, so the result has 32
            // characters.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
