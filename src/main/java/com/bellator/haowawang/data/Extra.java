/*
 * Declares string keys for Intent extras, shared by the screen that puts a value and the screen
 * that reads it back. Sender and receiver agree only when both use the same string, so changing a
 * value breaks any side that still uses the old literal. Keys are grouped by feature: merchant,
 * login, member, template, order, print and category.
 */
package com.bellator.haowawang.data;

/**
 * 简介: action中的extra
 */
public class Extra {
	/**
	 * Generic keys reused by many screens; the type put under a key must match the getter the
	 * receiver calls, or the read returns the getter's default.
	 */
	public static final String EXTRA_NAME = "extra_name";
	public static final String EXTRA_USER_TEL = "extra_user_tel";
	public final static String EXTRA_FACE_URL = "extra_face_url";
	public static final String EXTRA_STATUS = "extra_status";
	public static final String EXTRA_USER_ID = "extra_user_id";
	public static final String EXTRA_MECHANT_ID = "extra_mechant_id";
	public static final String EXTRA_MASTER_ID = "extra_master_id";
	public static final String EXTRA_C_ID = "extra_c_id";
	public static final String EXTRA_C_NAME = "extra_c_name";
	public static final String EXTRA_P_ID = "extra_p_id";
	public static final String EXTRA_P_NAME = "extra_p_name";
	public static final String EXTRA_D_ID = "extra_d_id";
	public static final String EXTRA_D_NAME = "extra_d_name";
    /**
     * When it carries an object, that object must be Serializable or Parcelable to fit into an
     * Intent.
     */
    public static final String EXTRA_BEAN = "extra_bean";
	public static final String EXTRA_ORG_ID = "extra_org_id";
	public static final String EXTRA_ORG_NAME = "extra_org_name";
	public static final String EXTRA_TITLE_NAME = "extra_title_name";
	public static final String EXTRA_RECORD_ID = "extra_record_id";
	public static final String EXTRA_EVENT_NAME= "extra_event_name";
	public static final String EXTRA_BACK_GOODS = "extra_back_goods";
	public static final String EXTRA_BIND_STATE = "extra_bind_state";
	public static final String EXTRA_ITEM_CLICK = "extra_item_click";
	public static final String EXTRA_LIST = "extra_list";
	public static final String EXTRA_URL = "extra_url";


	/**
	 * Broad keys; two screens that both use EXTRA_TYPE must agree on what kind of value it holds.
	 */
	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_POSITION = "extra_position";
	public static final String EXTRA_NEW_MERCHANT = "extra_new_merchant";
	public static final String EXTRA_MERCHANT_CITY = "extra_merchant_city";
	public static final String EXTRA_MERCHANT_NAME = "extra_merchant_name";
	public static final String EXTRA_MERCHANT_NO = "extra_merchant_no";
	public static final String EXTRA_MERCHANT_BINDTYPE = "extra_merchant_bindtype";
	public static final String EXTRA_MERCHANT_ADDRESS = "extra_merchant_address";
	public static final String EXTRA_MERCHANT_PHONE = "extra_merchant_phone";

    /**保存二维码编号*/
    public static final String EXTRA_LOGIN_DEVICEID = "extra_login_deviceid";
    /**
     * Sits with EXTRA_LOGIN_DEVICEID under the QR-code note; these three login keys are read as a
     * group by the same flow.
     */
    public static final String EXTRA_LOGIN_EXPIRE = "extra_login_expire";
    public static final String  EXTRA_LOGIN_SCAN = "extra_login_scan";

	public static final String EXTRA_MARKET_DATA = "extra_market_data";
	public static final String EXTRA_MEMBER_CHARGEINFO = "extra_member_chargeinfo";
	public static final String EXTRA_MEMBER_PAY = "extra_member_pay";
	public static final String EXTRA_MEMBER_CHARGEOK = "extra_member_chargeok";
	public static final String EXTRA_MEMBER_ID = "extra_member_id";
	public static final String EXTRA_MEMBER_NAME = "extra_member_name";
	public static final String EXTRA_MEMBER_REMAIN = "extra_member_remain";
	public static final String EXTRA_MEMBER_PAYTYPE = "extra_member_paytype";

	public static final String EXTRA_MOBAN_NAME= "extra_moban_name";
	public static final String EXTRA_MOBAN_DES = "extra_moban_des";
	public static final String EXTRA_MOBAN_URL = "extra_moban_url";
	public static final String EXTRA_MOBAN_FILEDS = "extra_moban_fileds";
	public static final String EXTRA_MOBAN_TYPE = "extra_moban_type";//模板类型【1：普通模板，2：多选模板,3单选模板】
	public static final String EXTRA_MOBAN_TYPENAME = "extra_moban_typename";
	public static final String EXTRA_MORE_CHOOSE = "extra_more_choose";
	public static final String EXTRA_SINGLE_CHOOSE = "extra_single_choose";

	/**
	 * EXTRA_ORDER_ID and EXTRA_ORDER_ORDERID are different strings, so a value stored under one is
	 * not found under the other.
	 */
	public static final String EXTRA_ORDER_SEATID = "extra_order_seatid";
	public static final String EXTRA_ORDER_SEATNAME = "extra_order_seatname";
	public static final String EXTRA_ORDER_ID = "extra_order_id";
	public static final String EXTRA_ORDER_ORDERID = "extra_order_orderid";
	public static final String EXTRA_ORDER_ROOMNAME = "extra_order_roomname";
	public static final String EXTRA_ORDER_MARK = "extra_order_mark";
	public static final String EXTRA_ORDER_PERSONS = "extra_order_persons";
	public static final String EXTRA_ORDER_CHECK_GOODS = "extra_order_check_goods";


	public static final String EXTRA_TPL_ID = "extra_tpl_id";//模板id
	public static final String EXTRA_PERSON_NUM = "extra_person_num";//人数
	public static final String EXTRA_SHOPCATEGORY_LIST = "extra_shopcategory_list";//商品分类列表
	public static final String EXTRA_CHECKADD_LIST = "extra_checkadd_list";//加价列表
	/**
	 * Differs from EXTRA_ORDER_SEATID; a seat ID put under one key reads back as absent under the
	 * other.
	 */
	public static final String EXTRA_SEAT_ID = "extra_seat_id";//座位id
	public static final String EXTRA_ERAR = "extra_erar";//区域
	public static final String EXTRA_ERAR_ID = "extra_erar_id";//区域id
	public static final String EXTRA_LOG_NO = "extra_log_no";//流水号
	public static final String EXTRA_PRINT_ID = "extra_print_id";//打印id
	public static final String EXTRA_KITCHEN_ID = "extra_kitchen_id";//厨房id
	public static final String EXTRA_RESERVE_ID= "extra_reserve_id";//预定id

	public static final String EXTRA_STAFF_PWD = "extra_staff_pwd";//员工密码单独传递
	public static final String EXTRA_OEPN_SEAT_TYPE = "extra_oepn_seat_type";//台位类型

	public static final String EXTRA_SEARCHA_CONTENT = "extra_searcha_content";//搜索
	public static final String EXTRA_MARGIN_TOP = "extra_margin_top";//margin位置的计算 不用传递 Activity本身就有出入口
	public static final String EXTRA_EDIT = "extra_edit";//编辑
	public static final String EXTRA_ADD = "extra_add";//添加
	public static final String EXTRA_DELETE = "extra_delete";//删除
	public static final String EXTRA_NORMAL = "extra_normal";//默认

	//微信条形码支付 成功
	public static final String MATGINECODE = "matginecode";
	public static final String EXTRA_CALL_CENTER_ID = "extra_call_center_id";
	public static final String EXTRA_CAMERA_CODE = "extra_camera_code";
	public static final String EXTRA_SHENHE_ORDERID = "extra_shenhe_orderid";
	/**
	 * Differs from EXTRA_URL by one letter; putting under one and reading the other gets nothing
	 * back.
	 */
	public static final String EXTRA_URLS = "extra_urls";
	public static final String EXTRA_WITHDRAW_TYPE = "extra_withdraw_type";


	//收银 预定信息
	public static final String EXTRA_RECORD_TYPE = "extra_record_type";//类型

	//厨房打印 根据订单获取对应的厨房
	public static final String PRINT_TYPE = "print_type";
	/**
	 * Like PRINT_TYPE, this key has no extra_ prefix, as do ADD_NEW_DEVICE, QRCODE_TYPE, the
	 * category keys and QRKEY; lookups must use these exact strings.
	 */
	public static final String PRINT_NO = "print_no";

	//厨房
	public static final String ADD_NEW_DEVICE = "add_new_device";

	/**
	 * Shares the word qrcode with Config.QRCODE_PAY_TYPE, but it is a separate Intent key, not
	 * that static field.
	 */
	public static final String QRCODE_TYPE = "qrcode_type";//qrcode参数

	//分类 同一个模块在一个类名下 OPERATE_CATEGORY_ID
	public static final String OPERATE_CATEGORY_ID = "operate_category_id" ;
	/**
	 * Paired with OPERATE_CATEGORY_ID; per the note, each module keeps both keys in one class so
	 * the id and name travel together.
	 */
	public static final String OPERATE_CATEGORY_NAME = "operate_category_name" ;

	// 微信条形码支付
	public static final String QRKEY = "qrkey";


}
