/*
 * String codes that identify features, kept as constants so every check uses the same spelling.
 */
package com.bellator.haowawang.data;

public class FeatureIds {
	public final static String FeatureIdOpenSeat = "zwkd";
	public final static String FeatureIdCash = "cash";
	public final static String FeatureIdDiscount = "discount";
	public final static String FeatureIdWipePrice = "cut_price";
	public final static String FeatureIdCheckout = "jzsy"; //结账离场
	public final static String FeatureIdCombineSeat = "zwbt"; //座位拼台
	public final static String FeatureIdChangeSeat = "hz"; //座位换台
	public final static String FEATURE_MEMBER_SEE = "hyck"; //会员查看
	public final static String FeatureIdFoodFeedBack = "tc"; //退菜
	public final static String FeatureIdFoodGive = "zs"; //赠送菜品
	public final static String FeatureIdMemberCharge = "hycz"; //会员充值
	public final static String FeatureIdReserveSeat = "zwyd"; //座位预定
	/**
	 * Same string as FeatureIdCheckTakeoutOrder, so either constant matches the same feature.
	 */
	public final static String FeatureIdTakeoutOper = "wmddckjcz"; //外卖订单查看及操作
	/**
	 * A plain "1" rather than a letter code like its neighbours.
	 */
	public final static String OEPN = "1";
    public final static String FeatureIdCheckShopOrder = "dnddckjcz"; //店内订单查看及操作
    public final static String FeatureIdCheckTakeoutOrder = "wmddckjcz"; //外卖订单查看及操作
    public final static String FeatureIdCheckReserveOrder = "ydddckjcz"; //预定订单查看及操作
	public final static String FeatureIdPendingOrder = "gd"; //挂单
    public final static String FeatureIdCheckOrderComplete = "ywcddck"; //已完成订单查看

	public final static String FeatureIdWxAlipay = "wx_alipay";
	public final static String FeatureIdOrderCancel = "qxdd"; //取消订单
	public final static String FeatureIdCustomPay = "custom_pay"; //自定义支付

}
