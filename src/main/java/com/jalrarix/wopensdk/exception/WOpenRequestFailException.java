/*
 * Checked exception whose message carries the text the platform gave with a failed request.
 */
package com.jalrarix.wopensdk.exception;

/**
 * 开放平台请求失败（返回的status不为0），message为平台返回的info
 */
public class WOpenRequestFailException extends Exception {

    public WOpenRequestFailException(String message) {
        super(message);
    }
}
