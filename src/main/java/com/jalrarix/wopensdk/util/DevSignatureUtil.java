/*
 * Signs a request by adding a sign entry to the given parameter map, built from the other
 * parameters and the developer token.
 */
package com.jalrarix.wopensdk.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 开放平台请求签名：除sign外的非空参数按参数名升序拼成 k1=v1&k2=v2...，末尾接上开发者的加密字符串(token)，
 * 取MD5（小写十六进制）放入参数sign
 */
public class DevSignatureUtil {

    private static final String SIGN = "sign";

    private DevSignatureUtil() {
    }

    public static void getSignatureParams(Map<String, Object> params, String token) {
        // The sorted copy keeps the caller's map order untouched; an old sign value is dropped so
        // it never signs itself.
        Map<String, Object> sorted = new TreeMap<>(params);
        sorted.remove(SIGN);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            Object value = entry.getValue();
            // Skips null and empty values, so they add neither a key nor an '&'.
            if (value == null || value.toString().length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(value.toString());
        }
        // The token follows the last value with no separator: with {b=2, a=1, c=""} and token T
        // the string is a=1&b=2T.
        sb.append(token == null ? "" : token);
        // Writes into the caller's map, replacing any earlier sign.
        params.put(SIGN, MD5.sign(sb.toString()));
    }
}
