package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.RestBean;

/**
 * 绑卡短信验证码校验的返回，只用到 result_msg
 */
public class ValidBean extends RestBean {
}
