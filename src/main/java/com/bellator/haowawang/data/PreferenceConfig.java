/*
 * Key strings for stored preferences; the two merchant keys are non-final and can be reassigned at
 * runtime.
 */
package com.bellator.haowawang.data;

public class PreferenceConfig {
	public static final String PROMO_CODE = "PROMO_CODE";
	/**
	 * 商家账号创建活动
	 */
	public static String MERCHANT_CREATE_MAIN_INFO = "_MerchantMainInfo";
	public static String MERCHANT_CREATE_CHILD_INFO = "_MerchantChildInfo";
}
