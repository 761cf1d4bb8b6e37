/*
 * Holds the event names that network tasks post on the EventBus once a request ends.
 * ConvertBeanTask fires whatever name its Param carries, so a constant reaches listeners only when
 * it is set as that Param's event name. What is handed to the bus is the constant's value, not its
 * name, so two constants with the same value cannot be told apart there. Changing a value detaches
 * any listener that registered with the old literal. Most values are the constant name in lower
 * case, but some differ in spelling or case, for example CHEKC_SYNC_DATA and MEDIA_ADD stay upper
 * case. So always refer to the constant rather than retyping its text.
 */
package com.bellator.haowawang.task;

/**
 * 这个TaskEvent是网络请求Service调用之后，通过EventBus广播出去的事件。
 */
public class TaskEvent {

	/**
	 * 座位分类同步
	 */
	public final static String SEAT_CATEGORY_SYNC  = "seat_category_sync";
	/**
	 * 扫码座位
	 *
	 */
	public final static String SEATBASE_SYNC  = "seatbase_sync";
	/**
	 * 扫码座位拖延刷新
	 *
	 */
	public final static String SEATBASE_SYNC_REFRESH  = "seatbase_sync_refresh";

	/**
	 * 扫码商品
	 *
	 */
	public final static String GOODSBASE_SYNC  = "goodsbase_sync";
	/**
	 * 扫码订单
	 *
	 */
	public final static String CHEKC_SYNC_DATA  = "CHEKC_SYNC_DATA";

	/**
	 * 上传分组图片
	 *
	 */
	public final static String UPLOAD_IMAGE_GROUP = "upload_image_group";

	/**
	 * 跨tab订单下单
	 */
	public final static String ADD_ORDER_WPOS = "add_order_wpos";

	/**
	 * 改变图片
	 */
	public final static String CHANGE_IMAGE = "change_image";

	/**
	 * The value drops the get_ prefix of the constant name, so code matching the literal must use
	 * mob_login.
	 */
	public static final String GET_MOB_LOGIN = "mob_login";

	/**
	 * 上传我的图片
	 *
	 */
	public final static String UPLOAD_IMAGE_MINE = "upload_image_mine";
	/**
	 * 微信支付的回调
	 */
	public final static String WEIXIN_PAY_RESULT = "weixin_pay_result";
	/**
	 * 支付宝支付的回调
	 */
	public final static String ALIPAY_PAY_RESULT = "alipay_pay_result";

	/**
	 * 首页获取座位信息
	 */
	public final static String HOME_SEAT_INFO = "home_seat_info";

	/**
	 * 首页座位类别
	 */
	public final static String HOME_SEAT_CATEGORY = "home_seat_category";

	/**
	 * 首页座位状态类别
	 */
	public final static String SEAT_STATE_CATEGORY = "seat_state_category";
	/**
	 * 首页座位状态筛选类别
	 */
	public final static String SEAT_ACTIVE_LIST = "seat_active_list";

	/**
	 * 首页座位设置
	 */
	public final static String HOME_SEAT_BASE = "home_seat_base";

	/**
	 * 首页拖拽刷新
	 */
	public final static String HOME_DATA_REFRESH = "home_data_refresh";

	/**
	 * 首页预订取消
	 */
	public final static String HOME_RESERVE_CANCLE = "home_reserve_cancel";
	
	/**
	 * 首页开台
	 */
	
	public final static String RESERVE_OPENSEAT = "reserve_openseat";
	
	
	/**
	 * 首页确定开台
	 */
	public final static String SURE_OPENSEAT = "sure_openseat";

	/**
	 * 首页 餐台搜素
	 */
	public final static String SERARCH_SEAT_BYACTIVE = "search_seat_byactive";
	/**
	 * 首页 结账搜索结果
	 */
	public final static String SERARCH_CKECK_SEAT_BYACTIVE = "search_check_seat_byactive";
	
	
	/**
	 * 首页 结账明细的细节
	 */
	public final static String HOME_CHECKOUT_DETAIL= "home_checkout_detail";

	/**
	 * 沽清分类
	 */
	public final static String GOODS_CATEGORY_SYNC= "goods_category_sync";
	/**
	 * 沽清分类停用
	 */
	public final static String GOODS_CATEGORY_DISABLE= "goods_category_disable";
	
	/**
	 * 设置优商返回信息
	 */
	public final static String GET_YZ_AUTHOR= "apply_youzhi";
	/**
	 * 设置商城基础息
	 */
	public final static String GET_APPLY_DATA= "apply_data";
	
	/**
	 * 设置商城幻灯片
	 */
	public final static String GET_APPLY_SLIDE= "apply_slide";
	
	/**
	 * 获取商城排行基础设置
	 */
	public final static String GET_APPLY_LIST= "apply_list";
	
	/**
	 * 设置上传商城视屏
	 */
	public final static String GET_APPLY_VIDEO= "apply_video";
	
	
	/**
	 * 开启商城排行
	 */
	public final static String SET_APPLY_SORT= "apply_sort";
	
	/**
	 * 设置商品基础设置查询
	 */
	public final static String GOODS_LIST_BASE= "goods_list_base";
	
	
	/**
	 * 设置商品基础设置查询(沽清设置)
	 */
	public final static String GOODS_CATEGORY_BASE= "goods_category_base";
	
	
	/**
	 * 商城优惠界面列表
	 */
	public final static String PRIVILIGE_LIST= "PRIVILIGE_LIST";
	
	/**
	 *  margueebase 顶部通知列表
	 */
	public final static String TOP_LIST= "top_list";

	/**
	 *  融云 登录
	 */
	public final static String GET_STAFF_TOKEN= "get_staff_token";

	/**
	 * 权限内容
	 */
	public final static String MERCHANT_STAFF_INFO_EVENT = "merchant_staff_info_event";
	/**
	 * 检查修改人数
	 */
	public final static String CHECK_CHANGE_PERSONS= "check_change_persons";
	
	/**
	 * 呼叫配送
	 */
	public final static String CALL_FN_DISPATCH= "call_fn_dispatch";
	/**
	 * 检查推送商品
	 */
	public final static String CHECK_PUSH_GOODS= "check_push_goods";
	/**
	 * 修改重量
	 */
	public final static String REVISE_WEIGHT= "revise_weight";

	/**
	 * 会员列表数据
	 */
	public final static String MEMBER_LIST_DATA= "member_list_data";
	/**
	 * 获取结账明细的查询
	 */
	public final static String CHECKOUT_DETAIL= "checkout_detail";
	
	/**
	 * 刷新距离
	 */
	public final static String REFRESH_DISTANCE= "refresh_distance";
	
	
	/**
	 * 小件取消配送
	 */
	public final static String CANCEL_DISPATCH= "cancel_dispatch";

	/**
	 * 小件退货数据
	 */
	public final static String GIVE_BACK_GOODS= "give_back_goods";
	
	/**
	 * 小件配送员条目查询
	 */
	public final static String CALL_CENTER_LIST= "call_center_list";

	/**
	 * 扫码打开
	 */
	public final static String SCAN_SEAT_QRCODE= "scan_seat_qrcode";
	/**
	 * 配送员删除
	 */
	public final static String CALL_CENTER_DELETE= "call_center_delete";
	
	/**
	 * 配送处理
	 */
	public final static String CALL_CENTER_DEAL= "call_center_deal";
	
	/**
	 * 配送处理 处理中
	 */
	public final static String CALL_CENTER_DEAL_ELMEM= "call_center_deal_elmem";
	/**
	 * 配送处理 已完成
	 */
	public final static String CALL_CENTER_DEAL_CHECKOUT= "call_center_deal_checkout";
	
	/**
	 * 配送处理 订单核对
	 */
	public final static String CALL_CENTER_DEAL_ORDERCHECK= "call_center_deal_ordercheck";
	
	
	/**
	 * 配送员列表总条目
	 */
	public final static String CALLCENTER_COUNT= "callcenter_count";
	
	/**
	 * 小件线上点餐列表总条目
	 */
	public final static String TAKEOUT_COUNT= "takeout_count";
	
	/**
	 * 订单核对总条目
	 */
	public final static String ORDERCHECK_COUNT= "ordercheck_count";
	
	/**
	 * MERCHANT
	 */

	public final static String MERCHANT_CREATE_NOMAL_EVENT = "merchant_create_nomal_event";
	/**
	 * The value reads merchant_create_main_event, so a listener written against the literal must
	 * use that text rather than one derived from the constant name.
	 */
	public final static String MERCHANT_CREATE_CHAIN_EVENT = "merchant_create_main_event";
	public final static String MERCHANT_CREATE_CHILD_EVENT = "merchant_create_child_event";
	public final static String MERCHANT_CREATE_THIRD_EVENT = "merchant_create_third_event";
	/**
	 * Down to MERCHANT_PAY_RESULT_EVENT, each value is its constant name in lower case.
	 */
	public final static String MERCHANT_LIST_EVENT = "merchant_list_event";
	public final static String MERCHANT_CATEGORY_EVENT = "merchant_category_event";
	public final static String MERCHANT_CHECK_REGISTER_EVENT = "merchant_check_register_event";
	public final static String MERCHANT_AUTHOR_LOGIN = "merchant_author_login";
	public final static String MERCHANT_BIND_USERINFO_EVENT = "merchant_bind_userinfo_event";
	public final static String MERCHANT_STRUCTURE_EVENT = "merchant_structure_event";
	public final static String MERCHANT_CREATE_TO_FRAGMENT = "merchant_create_to_fragment";
	public final static String MERCHANT_ADD_STAFF_EVENT = "merchant_add_staff_event";
	public final static String MERCHANT_EDIT_STAFF_EVENT = "merchant_edit_staff_event";
	public final static String MERCHANT_DELETE_STAFF_EVENT = "merchant_delete_staff_event";
	public final static String MERCHANT_DEPARTMENT_STAFFS = "merchant_department_staffs";
	public final static String MERCHANT_ROLE_GROUP_EVENT = "merchant_role_group_event";
	public final static String MERCHANT_DEL_DEPARTMENT_EVENT = "merchant_del_department_event";
	public final static String MERCHANT_EDIT_DEPARTMENT_EVENT = "merchant_edit_department_event";
	public final static String MERCHANT_PAY_ORDER_EVENT = "merchant_pay_order_event";
	public final static String MERCHANT_SENDINVITATION_MESSAGE = "merchant_sendinvitation_message";
	public final static String MERCHANT_REFRESH_BIND = "merchant_refresh_bind";
	public final static String MERCHANT_CHECK_AMOUNT_EVENT = "merchant_check_amount_event";
	public final static String MERCHANT_PAY_RESULT_EVENT = "merchant_pay_result_event";
	public final static String MERCHANT_SUPPLIER_INFO = "merchant_supplier_role_info";
	public final static String MERCHANT_SUPPLIER_ROLE_INFO = "merchant_supplier_role_info";
	/**
	 * From here to MERCHANT_SUPPLIERAPPLY, the value is again the constant name in lower case.
	 */
	public final static String MERCHANT_RECOMMEND_SUPPLIER = "merchant_recommend_supplier";
	public final static String MERCHANT_SUPPLIER_REGIST = "merchant_supplier_regist";
	public final static String MERCHANT_SUPPLIERAPPLY = "merchant_supplierapply";
	
	/**
	 * mine
	 */
	public static final String MINE_USERINFO_EVENT = "mine_userinfo_event";

	/**
	 * 实时检测app是否有更新数据
	 */
	public final static String CHECK_APP_UPDATE = "check_app_update";

	/**
	 * WebView JS回调结果
	 */
	public final static String WEBVIEW_JS_INVITATION_RESULT = "webview_js_invitation_result";
	/**
	 * As with the invitation result above, each WebView JS constant's value is its name in lower
	 * case.
	 */
	public final static String WEBVIEW_JS_TITLE_RESULT = "webview_js_title_result";
	public final static String WEBVIEW_JS_TOKEN_RESULT = "webview_js_token_result";
	public final static String WEBVIEW_JS_BACK_RESULT = "webview_js_back_result";
	/**
	 * 绑定商家
	 */
	public final static String BIND_MERCHANT = "bind_merchant";

	/**
	 * 上传图片
	 */
	public final static String MEDIA_ADD = "MEDIA_ADD";

	/**
	 * 抹零
	 */
	public final static String SNACK_WIPE_PRICE = "snack_wipe_price";

	/**
	 * 优惠券列表
	 */
	public final static String SNACK_COUNPON_LIST = "snack_coupon_list";
	/**
	 * 使用优惠券
	 */
	public final static String SNACK_USECOUNPON_ITEM = "snack_usecoupon_item";

	/**
	 * 会员卡支付
	 */
	public final static String SNACK_PAY_MEMBERCARD = "snack_pay_membercard";

	/**
	 * 使用打折卡支付
	 */
	public final static String SNACK_USEPDISCOUNT_ITEM = "snack_usediscount_item";
	/**
	 * 使用优惠
	 */
	public final static String SNACK_USEPRIVILIGE_ITEM = "snack_useprivilige_item";

	/**
	 * 取消打折卡支付
	 */
	public final static String SNACK_CANCEL_DISCOUNT = "snack_cancle_discount";

	/**
	 * 获取结账ID
	 */
	public final static String SNACK_CHECKOUT_ID = "snack_checkout_id";

	/**
	 * 获取会员列表数据
	 */
	public final static String SNACK_CHECK_MEMBERDATA = "snack_checkout_memberdata";

	/**
	 * 优惠列表
	 */
	public final static String SNACK_PRIVILIGE_LIST = "snack_privilige_list";
	/**
	 * 自定义支付方式
	 */
	public final static String SNACK_CUSTOMPAY_TYPE = "snack_custom_paytype";

	/**
	 * 支付方法的列表
	 */
	public final static String SNACK_CUSTOMPAY_ITEMS = "snack_custom_payitems";

}
