package com.bellator.haowawang.data.pay;

/**
 * 类描述：微信支付
 */
public class WeiXinPay {
}
