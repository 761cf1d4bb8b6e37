/*
 * Static helpers that compute an MD5 digest and render it as lowercase hex, two characters per
 * byte (32 in all). One hashes a string's UTF-8 bytes and the other a raw byte array. If MD5 is
 * unavailable, the stack trace is printed and an empty string is returned.
 */
package com.jalrarix.wopensdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密 <br>
 */
public class MD5 {
    private static final String ALGORITHM_NAME = "MD5";
    private static final String CHARSET_UTF_8 = "utf-8";
    private static final int HEX_PAD_LIMIT = 16;
    private static final String ZERO_TEXT = "0";
    private static final int ZERO_VALUE = 0;
    private static final int BYTE_RANGE = 256;

    /**
     * Private constructor: the class holds only static helpers.
     */
    private MD5() {
        super();
    }
    
    /**
     * MD5 sign 转为hex字符串 <br>
     */
    public static String sign(String str) {
        int i;
        StringBuilder sb = new StringBuilder();
        byte[] b;
        try {
            MessageDigest mdObj = MessageDigest.getInstance(ALGORITHM_NAME);
            mdObj.update(str.getBytes(Charset.forName(CHARSET_UTF_8)));
            b = mdObj.digest();
            for (int value : b) {
                // Java bytes are signed, so negatives are shifted into 0 to 255; for example -1
                // becomes 255 and prints "ff".
                i = value;
                if (i < ZERO_VALUE) {
                    i += BYTE_RANGE;
                }
                // Values below 16 give a single hex digit, so a leading zero keeps two characters
                // per byte; 10 prints "0a".
                if (i < HEX_PAD_LIMIT) {
                    sb.append(ZERO_TEXT);
                }
                sb.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Same hex rendering as sign, but hashes the given bytes directly with no charset step.
     */
    public static String md5Encrypt(byte[] byteArr){
        int i;
        StringBuilder sb = new StringBuilder();
        byte[] b;
        try {
            MessageDigest mdObj = MessageDigest.getInstance(ALGORITHM_NAME);

            mdObj.update(byteArr);
            b = mdObj.digest();
            for (int value : b) {
                i = value;
                if (i < ZERO_VALUE) {
                    i += BYTE_RANGE;
                }
                if (i < HEX_PAD_LIMIT) {
                    sb.append(ZERO_TEXT);
                }
                sb.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
