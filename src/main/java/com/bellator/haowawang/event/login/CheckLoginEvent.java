/*
 * Validates login form input, toasting only the first failing check and returning whether every
 * check passed.
 */
package com.bellator.haowawang.event.login;

import android.content.Context;
import android.text.TextUtils;

import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.ValidatorUtil;

/**
 * 检查登录信息
 */
public class CheckLoginEvent {
    /**
     * Checks run in this order: empty phone, malformed phone, then empty code only when
     * isCheckCode is set. A null context returns false without a toast; for example, phone ""
     * toasts the empty-phone message and returns false.
     */
    public boolean checkLoginInfo(String phone, String code, Context context, boolean isCheckCode) {
        boolean ifInfoSuccess = false;
        if (context != null) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(context, "手机号不能为空！");
            } else if (!ValidatorUtil.isMobile(phone)) {
                ToastUtil.showToast(context, "手机号格式不正确！");
            } else if (isCheckCode && TextUtils.isEmpty(code)) {
                ToastUtil.showToast(context, "验证码不能为空！");
            } else {
                ifInfoSuccess = true;
            }
        }
        return ifInfoSuccess;
    }
}
