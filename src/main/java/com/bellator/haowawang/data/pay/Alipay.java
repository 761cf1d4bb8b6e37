package com.bellator.haowawang.data.pay;

/**
 * 类描述：阿里⚫支付
 */
public class Alipay {
}
