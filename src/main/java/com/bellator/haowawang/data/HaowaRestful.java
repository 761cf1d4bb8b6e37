/*
 * Central list of response field names, state codes and remote method names. Each METHOD_ value is
 * a dotted string of a prefix, a controller and a method name. Many calls come in parallel
 * merchant (HXEMerchant) and staff (HXEStaff) versions with the same method name, such as
 * bindInit, getUsableCard and cashRequest, so callers must pick the constant for the role they act
 * as.
 */
package com.bellator.haowawang.data;

public class HaowaRestful {

	/**
	 * Field names looked up in a response, so parsing code and checks share one spelling.
	 */
	public static final String DATA = "data";
	public static final String RESULT = "result";
	public static final String RESULT_MSG = "result_msg";
	public static final String SUCCESS = "success";

	public static final String CARD_NO = "card_no";
	/**
	 * State codes are the strings "1" to "6" in one sequence shared by audit, bank and withdraw
	 * states; compare them with equals, not ==, and no two groups reuse a code.
	 */
	public static final String AUDIT_STATE_DODING = "1";

	public static final String AUDIT_STATE_OK = "2";

	public static final String AUDIT_STATE_FAILED = "3";

	public static final String BANK_STATE_DOING = "4";

	public static final String WITHDRAW_STATE_OK = "5";

	public static final String WITHDRAW_STATE_FAILED = "6";

	/**
	 * METHOD_BINDCARD_INIT and METHOD_BINDCARD_PERSONAL name the same methods as
	 * METHOD_CARD_BINDINFO and METHOD_CARD_BIND, but on the HXEMerchant controller instead of
	 * HXEStaff.
	 */
	public static final String METHOD_MERCHANT_BASEINFO = "liquidation.HXEMerchantCustomerController.getBaseInfo";
	public static final String METHOD_MERCHANT_CHECKINFO ="liquidation.HXEMerchantCustomerSettlementInfoController.getCustomerSettlementInfo";
	public static final String METHOD_BINDCARD_INIT ="liquidation.HXEMerchantCustomerAccountController.bindInit";
	public static final String METHOD_BINDCARD_PERSONAL ="liquidation.HXEMerchantCustomerAccountController.personalBoundCard";
	public static final String METHOD_BINDCARD_PUBLIC ="liquidation.HXEMerchantCustomerAccountController.companyBoundCard";

	/**
	 * Four lookups on separate PubPay controllers; none of these names carries a merchant or staff
	 * prefix.
	 */
	public static final String METHOD_BANDS_PROVINCES = "liquidation.PubPayNodes.getAllList";
	public static final String METHOD_BANDS_CITIES ="liquidation.PubPayCities.getCityList";
	public static final String METHOD_BANDS = "liquidation.PubPayBankCodes.getCommonList";
	public static final String METHOD_BANDS_BRANCHES ="liquidation.PubPayBankInfos.getBankDotList";

	/**
	 * Staff versions of the send-code and check calls; METHOD_SEND_PERSMS and METHOD_VALID_PERSMS
	 * call the same method names on the merchant controller.
	 */
	public static final String METHOD_BINDS_SENDCODE ="liquidation.HXEStaffCustomerAccountController.sendAuthMessageCode";
	public static final String METHOD_BINDS_VALICODE ="liquidation.HXEStaffCustomerAccountController.checkAuthByUnionPay";

	//余额
	public static final String METHOD_ACCOUNT_BALANCE ="liquidation.HXEStaffCustomerInfoController.getAccountBalance";
	///提现
	public static final String METHOD_WITHDRAW_LISTS="liquidation.HXEStaffCashController.getCashList";
	/**
	 * The staff withdraw group mirrors the merchant group further down; both cover getCashList,
	 * getCashRecordDetail, getMessageCode, cashRequest and cashToAccount.
	 */
	public static final String METHOD_WITHDRAW_DETAILS="liquidation.HXEStaffCashController.getCashRecordDetail";
	public static final String METHOD_WITHDRAW_SENDCODE="liquidation.HXEStaffCashController.getMessageCode";
	public static final String METHOD_WITHDRAW_SUBMIT="liquidation.HXEStaffCashController.cashRequest";
	public static final String METHOD_WITHDRAW_TOBANK="liquidation.HXEStaffCashController.cashToAccount";

	/**
	 * Targets the staff controller; METHOD_MERCHANT_CHECKINFO calls the same method on the
	 * merchant controller.
	 */
	public static final String METHOD_CARD_CHECKINFO ="liquidation.HXEStaffCustomerSettlementInfoController.getCustomerSettlementInfo";
	public static final String METHOD_CARD_CANUSE ="liquidation.HXEStaffCustomerAccountController.getUsableCard";
	public static final String METHOD_CARD_BINDINFO ="liquidation.HXEStaffCustomerAccountController.bindInit";
	public static final String METHOD_CARD_BIND ="liquidation.HXEStaffCustomerAccountController.personalBoundCard";

	//商户红包
	public static final String METHOD_REDPACKET_CHECK ="liquidation.HXEStaffActivityRedPacketController.redPacketStatus";
	public static final String METHOD_REDPACKET_TAKE ="liquidation.HXEStaffActivityRedPacketController.getRedPacket";
	public static final String METHOD_REDPACKET_GETLIST = "liquidation.HXEStaffActivityRedPacketController.getList";

	//商户认证信息
	public static final String METHOD_CUSTOMER_INFO = "liquidation.HXEMerchantCustomerInfoController.getCustomerInfo";
	/**
	 * sendAuthMoney and checkAuthByMoney form one send-and-check pair and the message-code calls
	 * another; METHOD_VALID_LAST calls getLastAuthData on the same controller.
	 */
	public static final String METHOD_SEND_PUBPAY ="liquidation.HXEMerchantCustomerAccountController.sendAuthMoney";
	public static final String METHOD_VALID_PUBPAY="liquidation.HXEMerchantCustomerAccountController.checkAuthByMoney";
	public static final String METHOD_SEND_PERSMS="liquidation.HXEMerchantCustomerAccountController.sendAuthMessageCode";
	public static final String METHOD_VALID_PERSMS ="liquidation.HXEMerchantCustomerAccountController.checkAuthByUnionPay";
	public static final String METHOD_VALID_LAST = "liquidation.HXEMerchantCustomerAccountController.getLastAuthData";

	public static final String METHOD_MERCHANT_SUBMITVALID ="liquidation.HXEMerchantCustomerInfoController.submitData";

	//商户提现
	public static final String METHOD_MERMONEY_LIST = "liquidation.HXEMerchantCashController.getCashList";
	/**
	 * METHOD_MERGET_BANKS, listed here, shares getUsableCard with METHOD_CARD_CANUSE and differs
	 * from it only by controller.
	 */
	public static final String METHOD_MERGET_MONEY="liquidation.HXEMerchantCashController.getCountCanWithdrawCash";
	public static final String METHOD_MERGET_MONEYDETAIL="liquidation.HXEMerchantCashController.getCashRecordDetail";
	public static final String METHOD_MERGET_CODE="liquidation.HXEMerchantCashController.getMessageCode";
	public static final String METHOD_MERREQ_MONEY = "liquidation.HXEMerchantCashController.cashRequest";
	public static final String METHOD_MERGET_BANKS = "liquidation.HXEMerchantCustomerAccountController.getUsableCard";
	public static final String METHOD_MERGET_TOBANK = "liquidation.HXEMerchantCashController.cashToAccount";

}
