/*
 * Holds, as static String fields, the request addresses that a cashier client and a staff client
 * send to their back end, grouped by feature: goods, seats, orders, payment, checkout, takeaway,
 * queueing, members, merchant sign-up, printers, patrol reports, mobile office, live courses and
 * supply chain. Most fields join the base URL with a controller path, and some also use
 * CONTROLLER. The final fields built only from constants are compile-time constants, so javac
 * copies their text into every class that reads them. Callers read the fields directly, and each
 * value is fixed when the class initializes. A few fields hold a whole address of their own or a
 * bare path, and they do not follow URL.
 */
package com.bellator.haowawang.data;

/**
 * Declares no constructor, so the default public one exists, but an instance holds no state; every
 * member is static and is read through the class name.
 */
public class UrlConfig {
    /**
     * URL信息
     */
    public static final String URL = "https://api.vendor.example/";
    /**
     * Final and constant, so `URL + CONTROLLER + "/Staff/delStaff"` folds at compile time to the
     * base followed by `hxe_cashier/Staff/delStaff`. Editing this value moves only the fields that
     * reference CONTROLLER. Fields that spell `hxe_cashier` out literally keep their old path.
     */
    public static final String CONTROLLER = "hxe_cashier";
    /**
     * Non-final, so any code may reassign it at runtime. Reassigning it leaves the other fields
     * untouched, because each one captured its own concatenated value when the class initialized.
     * URL ends in a slash, so URL plus `hxe_cashier/Goods/get_goods` gives the base, a single
     * slash, then the path.
     */
    public static String android_app_getGoods = URL + "hxe_cashier/Goods/get_goods";
    /**
     * Fetches goods categories under the same Goods controller as the field above. Like it, this
     * field is evaluated once at class initialization and stays mutable afterwards.
     */
    public static String android_app_getGoodsCategory = URL + "hxe_cashier/Goods/category";
    /**
     * Differs from android_app_getGoods only in the last path segment, `get_category_goods`
     * instead of `get_goods`, so the two hit separate server actions.
     */
    public static String URL_GET_GOODSLIST = URL + "hxe_cashier/Goods/get_category_goods";
    /**
     * 座位台位号选择
     */
    public static String android_app_Seat_roomSeat = URL + "hxe_cashier/Seat/roomSeat";
    /**
     * 搜索台位
     */
    public static String android_app_Seat_search = URL + "hxe_cashier/Seat/search";
    /**
     * 提交订单接口
     */
    public static String android_app_Seat_createOrder = URL + "hxe_cashier/Seat/createOrder";
    /**
     * 转座接口
     */
    public static String android_app_Seat_changeSeat = URL + "hxe_cashier/Seat/changeSeat";
    /**
     * 修改订单
     */
    public static String android_app_Order_updateOrder = URL + "hxe_cashier/Order/updateOrder";
    /**
     * 台位结账
     */
    public static String android_app_Order_seatCheckout = URL + "hxe_cashier/Order/seatCheckout";
    /**
     * 查看台位详情
     */
    public static String android_app_Order_seatOrderView = URL + "hxe_cashier/Order/seatOrderView";
    /**
     * 优惠类型查看
     */
    public static String android_app_Order_seatOrderSpecialView = URL + "hxe_cashier/Order/seatOrderSpecialView";
    /**
     * 修改订单商品
     */
    public static String android_app_Order_changeOrderGoods = URL + "hxe_cashier/Order/changeOrderGoods";
    /**
     * 转台、转菜提交
     */
    public static String android_app_Seat_seatCombine = URL + "hxe_cashier/Seat/seatCombine";
    /**
     * 微信支付
     */
    public static String android_app_CApiPay_weiXinPay = URL + "hxe_cashier/CApiPay/weiXinPay";
    /**
     * 查看微信支付
     */
    public static String android_app_CApiPay_weiXinOrderQuery = URL + "hxe_cashier/CApiPay/weiXinOrderQuery";
    /**
     * 支付宝
     */
    public static String android_app_CApiPay_aliPay = URL + "hxe_cashier/CApiPay/aliPay";
    /**
     * 查看支付宝
     */
    public static String android_app_CApiPay_aliOrderQuery = URL + "hxe_cashier/CApiPay/aliOrderQuery";
    /**
     * Belongs to the CApiPay group with aliPay and aliOrderQuery above. Like them it is non-final
     * and built from URL, so a new base requires recompiling or reassigning each payment field one
     * by one.
     */
    public static String android_app_CApiPay_aliMicroPay = URL + "hxe_cashier/CApiPay/aliMicroPay";

    /**
     * 会员搜索
     */
    public static String URL_MEMBER_PRIVILEGE = URL + "hxe_cashier/OrderCheckout/getSearchMember";
    /**
     * 代金券搜索
     */
    public static String URL_DISCOUNT_COUPON = URL + "hxe_cashier/OrderCheckout/getSearchVoucher";
    /**
     * 特权优惠列表
     */
    public static String URL_PRIVILEGE_LIST = URL + "hxe_cashier/OrderCheckout/privilegeList";
    /**
     * 特权使用
     */
    public static String URL_USE_PRIVILEGE = URL + "hxe_cashier/OrderCheckout/usePrivilege";
    /**
     * 取消折扣
     */
    public static String URL_CANCEL_DISCOUNT = URL + "hxe_cashier/OrderCheckout/cancelDiscount";
    /**
     * 其他折扣
     */
    public static String URL_WIPE_PRICE = URL + "hxe_cashier/OrderCheckout/userOtherDiscount";
    /**
     * 特权
     */
    public static String URL_WAITER_PRIVILEGE = URL + "hxe_cashier/Staff/staffFeature";
    /**
     * 登录接口
     */
    public static String INTRANET_USER_LOGIN = "hxe_cashier/User/login";
    /**
     * 获取可使用的代金券列表
     */
    public static String URL_GET_COUPONLIST = URL + "hxe_cashier/OrderCheckout/cashCouponList";
    /**
     * 使用代金券
     */
    public static String URL_USE_COUPON = URL + "hxe_cashier/OrderCheckout/cashCouponUse";
    /**
     * 商品称重
     */
    public static String URL_WEIGHT_REVISE = URL + "hxe_cashier/OrderCheckout/updateCOrderGoodsWeight";

    /**
     * 外卖相关接口
     */
    public static String URL_TAKEAWAY_COUNT = URL + "hxe_cashier/Takeaway/takeawayCount";
    /**
     * The takeaway group starts at URL_TAKEAWAY_COUNT and runs to URL_TAKEAWAY_REFRESH_DISTANCE.
     * Each member is an independent string built from URL plus the Takeaway path, not derived from
     * one another.
     */
    public static String URL_TAKEAWAY_LIST = URL + "hxe_cashier/Takeaway/takeawayList";
    /**
     * Built from the same base and controller as the list address above; only the final segment,
     * takeawayView, distinguishes the detail request.
     */
    public static String URL_TAKEAWAY_DETAIL = URL + "hxe_cashier/Takeaway/takeawayView";
    /**
     * Posts a state change for a takeaway order through the takeawayActivChange action. What
     * states are valid is decided by the server, not by this class.
     */
    public static String URL_TAKEAWAY_STATE_CHANGE = URL + "hxe_cashier/Takeaway/takeawayActivChange";
    /**
     * The cancel action sits beside the state change action under the same controller. A caller
     * picks between them by field; no code here links the two.
     */
    public static String URL_TAKEAWAY_CANCEL = URL + "hxe_cashier/Takeaway/takeawayActivCancel";
    /**
     * Checkout for takeaway orders has its own action, separate from the seat checkout address in
     * the Order group.
     */
    public static String URL_TAKEAWAY_CHECKOUT = URL + "hxe_cashier/Takeaway/takeawayCheckOut";
    /**
     * The path is used exactly as written here, with the segment case it has. Its value is fixed
     * at class initialization, like the other non-final fields.
     */
    public static String URL_TAKEAWAY_CANCEL_DISPATCH = URL + "hxe_cashier/takeaway/cancelFnDistribute";

    /**
     * Pairs with the cancel-dispatch address above: addFnDistribute creates a dispatch and
     * cancelFnDistribute withdraws it. Both share the same base and controller text.
     */
    public static String URL_TAKEAWAY_FN_DISPATCH = URL + "hxe_cashier/takeaway/addFnDistribute";
    /**
     * Requests the driver position through getDriverPosition. The field name speaks of distance,
     * but the path names only a position action.
     */
    public static String URL_TAKEAWAY_REFRESH_DISTANCE = URL + "hxe_cashier/takeaway/getDriverPosition";
    /**
     * 退菜原因
     */
    public static String URL_GIVEBACK_REASON = URL + "hxe_cashier/Staff/reasonList";
    /**
     * 消费审核接口
     */
    public static String URL_CHECK_ORDER_LIST = URL + "hxe_cashier/Order/auditSeatList";
    /**
     * Part of the audit group that begins with URL_CHECK_ORDER_LIST. This address reads one
     * audited order's view.
     */
    public static String URL_CHECK_ORDER_DETAIL = URL + "hxe_cashier/Order/auditOrderView";
    /**
     * Submits an audit decision through the auditOrder action. It is distinct from auditOrderView,
     * which only reads.
     */
    public static String URL_CHECK_ORDER_DEAL = URL + "hxe_cashier/Order/auditOrder";
    /**
     * Counts pending audits through auditOrderCount. The path is used exactly as written.
     */
    public static String URL_CHECK_ORDER_NUM = URL + "hxe_cashier/order/auditOrderCount";

    /**
     * 呼叫消息
     */
    public static String URL_CALL_MSG_COUNT = URL + "hxe_cashier/User/getCustomerCount";
    /**
     * Part of the call-message group under the User controller, with the count field above and the
     * deal and delete fields below.
     */
    public static String URL_CALL_MSG_LIST = URL + "hxe_cashier/User/getCustomerList";
    /**
     * Marks a customer call message as handled through the doneMsg action. It is separate from
     * deletion.
     */
    public static String URL_CALL_MSG_DEAL = URL + "hxe_cashier/User/doneMsg";
    /**
     * Deletes a call message through delMsg, the last member of the call-message group.
     */
    public static String URL_CALL_MSG_DELETE = URL + "hxe_cashier/User/delMsg";

    /**
     * 会员充值
     */
    public static String URL_MEMBER_ORDERID = URL + "hxe_cashier/Member/rechargePar";
    /**
     * Member recharge has three steps in this group, rechargePar, recharge and rechargeType; this
     * address is the recharge action itself. Any order between the three steps is up to the
     * callers, not this class.
     */
    public static String URL_MEMBER_PAY = URL + "hxe_cashier/Member/recharge";
    /**
     * Returns the recharge payment types through the rechargeType action of the Member controller.
     */
    public static String URL_MEMBER_PAYTYPE = URL + "hxe_cashier/Member/rechargeType";
    /**
     * 预定
     */
    public static String URL_RESERVE_ORDERLIST = URL + "hxe_cashier/Reservation/reservationOrderLlist";
    /**
     * Cancels a reservation through the Reservation controller. It sits beside the order list
     * address above.
     */
    public static String URL_RESERVE_CANCLE = URL + "hxe_cashier/Reservation/cancelReservationOrder";
    /**
     * Opening a seat from a reservation goes to the Seat controller, not Reservation. So this
     * address follows the Seat group's path even though it is listed here.
     */
    public static String URL_RESERVE_OPENSEAT = URL + "hxe_cashier/Seat/createReservationOrder";

    /**
     * 充值活动
     */
    public static String URL_RECHARGE_LIST = URL + "hxe_cashier/Member/getActivityRecharge";
    /**
     * Pairs with URL_RECHARGE_LIST: the list action getActivityRecharge and the submit action
     * activityRecharge share the Member controller.
     */
    public static String URL_RECHARGE_DONE = URL + "hxe_cashier/Member/activityRecharge";
    
    /**
     * 转菜
     */
    public static String URL_TURNTABLE_GOODSLIST = URL + "hxe_cashier/Order/get_seat_goods";
    /**
     * Submits a dish move between seats through changeSeatGoods. URL_TURNTABLE_GOODSLIST above
     * fetches the goods of a seat first through get_seat_goods.
     */
    public static String URL_TURNTABLE_CHEANGE = URL + "hxe_cashier/Order/changeSeatGoods";

    /**
     * 划菜
     */
    public static String URL_CROSS_FOOD = URL + "hxe_cashier/Order/onSeatGoods";
    /**
     * Reverses the cross-off done by URL_CROSS_FOOD, using unSeatGoods in place of onSeatGoods.
     */
    public static String URL_UNCROSS_FOOD = URL + "hxe_cashier/Order/unSeatGoods";
    /**
     * Sends a rush request for a seat's dishes through seatHurryDishes, in the same Order
     * controller as the cross-off pair.
     */
    public static String URL_PUSH_FOOD = URL + "hxe_cashier/Order/seatHurryDishes";

    /**
     * 排队取号
     */
    public static String URL_PAIDUI_QUEUE = URL  + "hxe_cashier/Queue/queue";
    /**
     * The queue group spans URL_PAIDUI_QUEUE through URL_PAIDUI_ORDERLITEM. Each member
     * concatenates URL with a Queue action, and the double space before the plus changes nothing.
     */
    public static String URL_PAIDUI_ITEM = URL  + "hxe_cashier/Queue/item";
    /**
     * Adds a queue ticket through push_item. It is a separate address from reading items through
     * the item action.
     */
    public static String URL_PAIDUI_PUSHITEM = URL  + "hxe_cashier/Queue/push_item";
    /**
     * Calls a waiting ticket through call_item. Which ticket is called is decided by the request
     * the caller sends.
     */
    public static String URL_PAIDUI_CALLITEM = URL  + "hxe_cashier/Queue/call_item";
    /**
     * Cancels a queue ticket through cancel_item.
     */
    public static String URL_PAIDUI_CANCELITEM = URL  + "hxe_cashier/Queue/cancel_item";
    /**
     * The order_item action is the last address in the queue group.
     */
    public static String URL_PAIDUI_ORDERLITEM = URL  + "hxe_cashier/Queue/order_item";
    /**
     * 修改就餐人数
     */
    public static String URL_CHECKOUT_UPDATEPERSON = URL  + "hxe_cashier/Order/upOrderPersons";
    /**
     * 零食订单
     */
    public static String android_app_Snack_serial = URL + "hxe_cashier/Seat/get_serial";
    /**
     * Snack orders use the Seat controller for the serial and the seat, and the Order controller
     * for submit and checkout. This field fetches the snack seat.
     */
    public static String android_app_Snack_seatGet = URL + "hxe_cashier/Seat/get_snacks_seat";
    /**
     * Snack submission has its own snackSubmit action, separate from the seat order address
     * android_app_Seat_createOrder.
     */
    public static String android_app_Snack_orderSubmit = URL + "hxe_cashier/Order/snackSubmit";
    /**
     * Snack checkout goes to snackCheckOut. The snack discount addresses below use the
     * SnackCheckout controller in place of OrderCheckout.
     */
    public static String android_app_Snack_checkout = URL + "hxe_cashier/Order/snackCheckOut";
    /**
     * 零食员工会员搜索
     */
    public static String URL_SNACK_MEMBER_PRIVILEGE = URL + "hxe_cashier/SnackCheckout/getSearchMember";
    /**
     * 零食员工代金券搜索
     */
    public static String URL_SNACK_DISCOUNT_COUPON = URL + "hxe_cashier/SnackCheckout/getSearchVoucher";
    /**
     * 零食员工特权优惠列表
     */
    public static String URL_SNACK_PRIVILEGE_LIST = URL + "hxe_cashier/SnackCheckout/privilegeList";
    /**
     * 零食员工特权使用
     */
    public static String URL_SNACK_USE_PRIVILEGE = URL + "hxe_cashier/SnackCheckout/usePrivilege";
    /**
     * 零食员工取消折扣
     */
    public static String URL_SNACK_CANCEL_DISCOUNT = URL + "hxe_cashier/SnackCheckout/cancelDiscount";
    /**
     * 零食员工其他折扣
     */
    public static String URL_SNACK_WIPE_PRICE = URL + "hxe_cashier/SnackCheckout/userOtherDiscount";
    /**
     * 零食获取可使用的代金券列表
     */
    public static String URL_SNACK_GET_COUPONLIST = URL + "hxe_cashier/SnackCheckout/cashCouponList";
    /**
     * 零食使用代金券
     */
    public static String URL_SNACK_USE_COUPON = URL + "hxe_cashier/SnackCheckout/cashCouponUse";

    /**
     * 台位类型接口
     */
    public static String URL_SEAT_CATEGORY = URL + "hxe_cashier/Seat/roomV2";
    /**
     * The V2 seat fields are separate strings from the older roomSeat and search fields. Switching
     * a caller between versions means reading a different field, because none of these fields
     * refers to another.
     */
    public static String URL_SEAT_BASEINFO = URL + "hxe_cashier/Seat/roomSeatV2";
    /**
     * Reads seat state through seatActiveV2, the third V2 seat address after roomV2 and
     * roomSeatV2.
     */
    public static String URL_SEAT_STATE = URL + "hxe_cashier/Seat/seatActiveV2";
    /**
     * 获取商品分类
     */
    public static String URL_GOODS_CATEGORY = URL + "hxe_cashier/Goods/categoryV2";
    /**
     * Reads base goods info through getGoodsV2, beside the V2 category address above. The older
     * getGoods address stays available as android_app_getGoods.
     */
    public static String URL_GOODS_BASEINFO = URL + "hxe_cashier/Goods/getGoodsV2";
    /**
     *　设置商品售罄状态
     */
    public static String URL_GOODS_DISABLE = URL + "hxe_cashier/Goods/goodsDisabledV2";

    /**
     * 获取数据更新时间
     */
    public static String URL_CHECK_SYNC = URL + "/android_app/User/getDataUpdateTime";

    /**
     * 微信充值
     */
    public static String api_app_CApiPay_weiXinPay = "hxe_cashier/CApiPay/weiXinPay";
    /**
     * Holds a path with no URL in front, so on its own it is not a full address. The same path
     * joined with URL is in android_app_CApiPay_weiXinOrderQuery.
     */
    public static String api_app_CApiPay_weiXinOrderQuery = "hxe_cashier/CApiPay/weiXinOrderQuery";


    /**
     * Holds a host and a port with no scheme or path, unlike the HTTP addresses around it. It is
     * non-final and not built from URL.
     */
    public static String WORKMAN_URL = "push.vendor.example:8282";

    /** 强制更新 **/
    public static String FORCE_UPDATE_URL = "https://api.vendor.example/download/haoxiaoer/android_force.txt";
    /** 建议更新 **/
    public static String CHECK_UPDATE_URL = "https://api.vendor.example/download/haoxiaoer/android.txt";

    /** Pos聚合支付 **/
    public static String REST_WPOS_ADDORDER = URL + "HXEJalraRix/addPayOrder";

    /** 云服务 **/
    public static final String URL_HAOWA_CLOUD = "https://api.cloud.example/Gateway/api";
    /**
     * Final and spelled out in full on a separate host, so changes to URL never reach it. It pairs
     * with URL_HAOWA_CLOUD just above, with only the path differing.
     */
    public static final String URL_HAOWA_CLOUD_UPLOAD = "https://api.cloud.example/FileUpload/upload";

    /**
     * IM客户端在线状态
     */
    public static final String URL_XMPP_CLIENT_ONLINE = "http://im.vendor.example/get";

    /**
     * 以下是店员端
     **/

    public static String UPDATE_DOWNLOAD_URL = "https://api.vendor.example/download/haoxiaoer/dianyuan.apk";

    /**
     * 店员登录
     */
    public static final String getRest_AndroidApp_login = URL + "HXEUser/login/";
    /**
     * 发送登陆授权码
     */
    public static final String getRest_AndroidApp_loginSms = URL + "HXEUser/sendLoginCode/";
    /**
     * 获取用户信息
     */
    public static final String getRest_AndroidApp_userInfo = URL + "HXEUser/getInfo/";
    /**
     * 店员绑定
     */
    public static final String getRest_AndroidApp_userBind = URL + "HXEUser/bindStaff/";
    /**
     * token刷新
     */
    public static final String getRest_AndroidApp_refreshToken = URL + "HXEUser/refreshToken/";
    /**
     * 排行榜
     */
    public static final String getRest_AndroidApp_TopList = URL + "HXEUser/staffRank/";
    /**
     * 推荐接口
     */
    public static final String rest_AndroidApp_recommendlist = URL + "rest/CCustomerRecommend/recommend_list";
    /**
     * Part of the recommendation group under the rest prefix. It posts a recommendation through
     * post_recommend and is final, so callers hold its inlined text.
     */
    public static final String rest_AndroidApp_recommendsubmit = URL + "rest/CCustomerRecommend/post_recommend";
    /**
     * Verifies a mobile number through verify_mobile. The send-code field below is a separate
     * action.
     */
    public static final String rest_AndroidApp_recommendValidPhone = URL + "rest/CCustomerRecommend/verify_mobile";
    /**
     * Asks the server to send a verification code through send_verify_mobile. It is paired with
     * the verify action above.
     */
    public static final String rest_AndroidApp_recommendCode = URL + "rest/CCustomerRecommend/send_verify_mobile";
    /**
     * 二维码扫描获取座位号
     */
    public static final String rest_AndroidApp_qrGetSeat = URL + "rest/AndroidApp/qrGetSeat";
    /**
     * 二维码扫描获取虚拟座位号
     */
    public static final String rest_SnackAndroidApp_qrGetSeat = URL + "rest/AndroidApp/qrGetVirtualSeat";
    /**
     * 二维码奖励
     */
    public static final String rest_AndroidApp_qrreward = URL + "rest/AndroidApp/staffRewardSend";
    /**
     * 二维码优惠劵领取
     */
    public static final String rest_AndroidApp_qrcard = URL + "rest/AndroidApp/staffWexinCardSend";
    /**
     * 二维码领取商品
     */
    public static final String rest_AndroidApp_getGoods = URL + "rest/AndroidApp/getGoods";
    /**
     * 二维码领奖励列表
     */
    public static final String rest_AndroidApp_rewardlist = URL + "rest/AndroidApp/staffRewardList";
    /**
     * 微信优惠劵列表
     */
    public static final String rest_AndroidApp_cardlist = URL + "rest/AndroidApp/staffWexinCardList";
    /**
     * 搜索商户
     */
    public static final String rest_AndroidApp_searchMerchant = URL + "rest/AndroidApp/searchMerchant";
    /**
     * 微推截取浏览器
     */
    public static final String rest_AndroidApp_browser = URL + "rest/AndroidApp/browser";
    /**
     * 登录
     */
    public static final String rest_AndroidApp_login = URL + "rest/AndroidApp/login";
    /**
     * 手机登录
     */
    public static final String rest_AndroidApp_mobLogin = URL + "rest/AndroidApp/mobLogin";
    /**
     * PC短链微信扫描缓存
     */
    public static final String rest_CSeatShortUrls_bind = URL + "rest/CSeatShortUrls/bind";
    /**
     * Like the other HXEUser fields, the path ends in a slash, so anything a caller appends lands
     * after that slash. The field sits among the CSeatShortUrls fields even though it uses a
     * different controller.
     */
    public static final String getRest_AndroidAppp_invitationSMS = URL + "HXEUser/invitationSMS/";
    /**
     * Returns the seat list of the short-link controller, beside the bind action above.
     */
    public static final String rest_CSeatShortUrls_getSeatList = URL + "rest/CSeatShortUrls/getSeatList";
    /**
     * Looks up seat info from an encoded value through getSeatInfoByEncode. The format of that
     * value is set by the server.
     */
    public static final String rest_CSeatShortUrls_getSeatInfoByEncode = URL + "rest/CSeatShortUrls/getSeatInfoByEncode";

    /**
     * 搜索会员
     */
    public static final String REST_MEMBER_GETLIST = URL + "HXEM/getList";
    /**
     * 会员详情
     */
    public static final String REST_MEMBER_DETAIL = URL + "HXEM/getMemberDetail";
    /**
     * 會員店内近期消费总额和次数
     */
    public static final String REST_GETMEMBER_TOTALCAST = URL + "HXEM/getMemberTotalCost";
    /**
     * 会员常点的前三个商品
     */
    public static final String REST_GETMEMBER_TOPGOODSLIST = URL + "HXEM/getMemberTopGoodsList";
    /**
     * 当前商家会员的会员账单
     */
    public static final String REST_GETMEMBER_RECORDLIST = URL + "HXEM/getMemberRecordList";
    /**
     * 当前会员的标签信息
     */
    public static final String REST_GETMEMBER_MARK = URL + "HXEM/getMemberMarkList";
    /**
     * 修改会员标签信息
     */
    public static final String REST_ADDMEMBER_MARK = URL + "HXEM/addMemberMark";

    /**
     * *********************************商家入驻所需接口地址***********************************
     **/
    /**
     * 入驻手机号码身份验证
     */
    public static final String REST_MERCHANT_CHECK_MOBILE = URL + CONTROLLER + "/User/checkMobieIsExists";

    /**
     * 注册账号（token、员工）
     */
    public static final String REST_OPERATE_REGIST = URL + CONTROLLER + "/Merchant/register";
    /**
     * 获取发送码
     */
    public static final String REST_MERCHANT_SEND_CODE = URL + "rest/ApiLiquidationHXE/masterGetMsgCode";
    /**
     * 手机号码校验
     */
    public static final String REST_MERCHANT_VALID_CODE = URL + "rest/ApiLiquidationHXE/masterValidateMobile";
    /**
     * 创建商户
     */
    public static final String REST_MERCHANT_CREATE = URL + CONTROLLER + "/Merchant/addMerchant";
    /**
     * 创建管理后台账号
     */
    public static final String REST_MERCHANT_CREATE_MAIN = URL + CONTROLLER + "/Merchant/createMainMerchant";
    /**
     * 获取商户分店列表
     */
    public static final String REST_MERCHANT_LIST = URL + CONTROLLER + "/Merchant/getMerchantSubrranch";
    /**
     * 获取员工信息
     */
    public static final String REST_MERCHANT_STAFF_INFO = URL + CONTROLLER + "/Staff/getStaffInfo";
    /**
     * 员工登陆
     */
    public static final String REST_TOKEN = URL + "rest/ApiLiquidationHXE/staffGetToken";
    /**
     * 管理员获取token
     */
    public static final String REST_MASTER_TOKEN = URL + "rest/ApiLiquidationHXE/masterGetToken";
    /**
     * 删除员工
     */
    public static final String REST_MERCHANT_DELETE_STAFF = URL + CONTROLLER + "/Staff/delStaff";
    /**
     * 编辑修改员工信息
     */
    public static final String REST_MERCHANT_EDIT_STAFF = URL + CONTROLLER + "/Staff/editStaff";
    /**
     * 新增员工
     */
    public static final String REST_MERCHANT_ADD_STAFF = URL + CONTROLLER + "/Staff/addStaff";
    /**
     * 查询商家管理员手机号码是否存在
     */
    public static final String REST_MERCHANT_PHONE_VALID = URL + "rest/ApiLiquidationHXE/isMasterBoundMobile";
    /**
     * 商家管理员折扣扫码授权登陆
     */
    public static final String REST_MERCHCANT_AUTHOR_LOGIN = URL + CONTROLLER + "/User/scannerLogin";

    /**
     * 部门组织机构
     */
    public static final String REST_MERCHANT_ORGANIZATION = URL  + CONTROLLER + "/CMerchantOrganization/getMerchantOrgs";
    /**
     * The organization fields combine URL, CONTROLLER and a path that starts with a slash.
     * CONTROLLER has no trailing slash, so the join has exactly one slash.
     */
    public static final String REST_MERCHANT_DEPARTMENT = URL + CONTROLLER + "/CMerchantOrganization/mangerOrgs";
    /**
     * Deletes a department through orgDel in the same CMerchantOrganization controller.
     */
    public static final String REST_MERCHANT_DEPARTMENT_DEL = URL + CONTROLLER + "/CMerchantOrganization/orgDel";
    /**
     * Lists staff by organization using the Staff controller, not CMerchantOrganization.
     */
    public static final String REST_MERCHANT_DEPARTMENT_STAFFS = URL + CONTROLLER + "/Staff/getStaffByOrg";
    /**
     * 角色组列表
     */
    public static final String REST_MERCHANT_ROLE_GROUP = URL + CONTROLLER + "/CFeatureGroup/getMerchantFeatureList";
    /**
     * Starts the patrol group under the ApiCMerchantPatrol controller, which reaches down to
     * URL_XUNDIAN_REPORTDETAIL. None of these fields uses CONTROLLER.
     */
    public static final String REST_XUNDIAN_USERLIST = URL + "rest/ApiCMerchantPatrol/getUserList";
    /**
     * 巡店评论
     */
    public static final String REST_XUNDIAN_COMMENT = URL + "rest/ApiCMerchantPatrol/comment";
    /**
     * Holds the same text as REST_LIVE_UPDATE_FILE further down. They are two separate constants,
     * so editing one leaves the other unchanged.
     */
    public static final String REST_XUNDIAN_UPLOADFILE = URL + "rest/ApiCMerchantPatrol/uploadFile";
    /**
     * Sends a patrol report through sendReport.
     */
    public static final String REST_XUNDIAN_SENDREPORT = URL + "rest/ApiCMerchantPatrol/sendReport";
    /**
     * Marks a report as read through readReport.
     */
    public static final String REST_XUNDIAN_READED = URL + "rest/ApiCMerchantPatrol/readReport";
    /**
     * Lists reports through the ReportList action, with the capital letter as written.
     */
    public static final String REST_XUNDIAN_REPORTLIST = URL + "rest/ApiCMerchantPatrol/ReportList";
    /**
     * Returns totals through totalRecord.
     */
    public static final String REST_XUNDIAN_RECORD = URL + "rest/ApiCMerchantPatrol/totalRecord";
    /**
     * The template actions share the tpl prefix: tplDel, tplName, tplAdd, tplEdit and tplInfo.
     * This one deletes.
     */
    public static final String REST_XUNDIAN_MOBANDEL = URL + "rest/ApiCMerchantPatrol/tplDel";
    /**
     * Lists template names through tplName.
     */
    public static final String REST_XUNDIAN_MODELLIST = URL + "rest/ApiCMerchantPatrol/tplName";
    /**
     * Adds a template through tplAdd.
     */
    public static final String REST_XUNDIAN_MODELADD = URL + "rest/ApiCMerchantPatrol/tplAdd";
    /**
     * Edits a template through tplEdit.
     */
    public static final String REST_XUNDIAN_MODELREVISE = URL + "rest/ApiCMerchantPatrol/tplEdit";
    /**
     * Reads one template through tplInfo.
     */
    public static final String REST_XUNDIAN_MODELDETAIL = URL + "rest/ApiCMerchantPatrol/tplInfo";
    /**
     * Reads one report's details through getReportInfo, the last patrol address.
     */
    public static final String REST_XUNDIAN_REPORTDETAIL = URL + "rest/ApiCMerchantPatrol/getReportInfo";

    /**
     * **********************************所有接口使用的入驻  商家数据**************************
     **/
    /**
     * 国家
     */
    public static final String REST_OPERATE_NATION = URL + CONTROLLER + "/Merchant/getNation";
    /**
     * 省份
     */
    public static final String REST_OPERATE_PROVINCE = URL + CONTROLLER + "/Merchant/getProvinceList";
    /**
     * 城市
     */
    public static final String REST_OPERATE_CITY = URL + CONTROLLER + "/Merchant/getCityList";
    /**
     * 区域
     */
    public static final String REST_OPERATE_DIST = URL + CONTROLLER + "/Merchant/getDistrictList";
    /**
     * 所有行业
     */
    public static final String REST_OPERATE_CATEGORY = URL + CONTROLLER + "/Merchant/getOperateCategory";
    /**
     * 商家订单接口
     */
    public static final String REST_MERCHANT_PAY_ORDER = URL + "/rest/HwwApi/recharge";
    /**
     * A merchant order group under HwwApi: recharge, paySuccess, amountJudge and supplierApply.
     * This address reports a payment result.
     */
    public static final String REST_MERCHANT_PAY_RESULT = URL + "/rest/HwwApi/paySuccess";
    /**
     * Checks an amount through amountJudge, in the same group as the recharge and pay-result
     * addresses.
     */
    public static final String REST_MERCHANT_AMOUNT_CHECK = URL + "/rest/HwwApi/amountJudge";
    /**
     * Submits a supplier application through the HwwApi controller. It is separate from the SCM
     * supplier addresses at the end of the class.
     */
    public static final String REST_MERCHANT_SUPPLIERAPPLY = URL + "/rest/HwwApi/supplierApply";

    /**
     * 员工所绑定的打印机列表
     */
    public static final String REST_PRINT_LIST = URL + CONTROLLER + "/PrinterManage/getList";
    /**
     * 前台打印机列表获取
     */
    public static final String REST_FRONT_PRINTSETTING = URL + CONTROLLER + "/PrinterManage/getReception";
    /**
     * 前台打印机设置
     */
    public static final String REST_PRINT_SETTING = URL + CONTROLLER + "/PrinterManage/setReception";
    /**
     * 获取后厨打印机
     */
    public static final String REST_BACK_PRINTLIST = URL + CONTROLLER + "/PrinterManage/getKitchenList";
    /**
     * 获取后厨打印机信息
     */
    public static final String REST_BACK_PRINTINFO = URL + CONTROLLER + "/PrinterManage/getKitchenInfo";
    /**
     * 后厨打印设置
     */
    public static final String REST_SET_BACKPRINT = URL + CONTROLLER + "/PrinterManage/setKitchenInfo";
    /**
     * 前台打印机绑定
     */
    public static final String REST_BIND_PRINT = URL + CONTROLLER + "/PrinterManage/bindPrinter";
    /**
     * 删除后厨打印机
     */
    public static final String REST_DELETE_KITCHEN = URL + CONTROLLER + "/PrinterManage/delKitchen";
    /**
     * 解绑
     */
    public static final String REST_PRINT_UNBINE = URL + CONTROLLER + "/PrinterManage/cancelBind";

    /**
     * The QR login pair shares the ApiQrAuth controller. This address is AuthCheck and the next is
     * AuthResult.
     */
    public static final String REST_LOGINSCAN_AUTHCHECK = URL + "rest/ApiQrAuth/AuthCheck";
    /**
     * Returns the QR authorization result, paired with AuthCheck above.
     */
    public static final String REST_LOGINSCAN_AUTHRESULT = URL + "rest/ApiQrAuth/AuthResult";

    /**
     * 推送消息处理
     */
    public static final String REST_MESSAGE_DONE = URL + CONTROLLER + "/HXEPushMsg/done";
    /**
     * 推送消息响应
     */
    public static final String REST_MESSAGE_RESPONSE = URL + CONTROLLER + "/HXEPushMsg/response";

    /** App管理工具所需 **/
    /**
     * 手机办公图片添加
     */
    public static final String REST_LIVE_UPDATE_FILE = URL + "rest/ApiCMerchantPatrol/uploadFile";
    /**
     * 添加摄影机信息
     */
    public static final String URL_BIND_CAMERA = URL + "rest/CMobileOffice/bindDevice";
    /**
     * 手机办公展示列表 + 权限列表
     */
    public static final String REST_MOBILE_OFFICE = URL + "CMobileOffice/index";
    /**
     * 手机办公
     */
    public static final String REST_APPLY_LIST = URL + "rest/COpenServer/list";
    /**
     * 获取营销列表
     */
    public static final String REST_MARKET_LIST = URL + "rest/CVouchers/list";
    /**
     * 设置手机办公显示样式
     */
    public static final String REST_APPLY_SORT = URL + "rest/COpenServer/saveSort";
    /**
     * 获取图标权限
     */
    public static final String REST_APPLY_DATA = URL + "rest/CMobileOffice/iconPermission";
    /**
     * 获取视频地址
     */
    public static final String REST_APPLY_BOTTOM_ZHIBO = URL + "rest/CMobileOffice/videoUrl";
    /**
     * 轮播图
     */
    public static final String REST_APPLY_SLIDESHOW = URL + "rest/HwwApi/slideShow";
    /**
     * 扫码判断
     */
    public static final String REST_APPLY_YOUZHI = URL + "rest/CYouzhi/scanJudge";
    /** 直播 **/
    /**
     * 获取直播列表
     */
    public static final String REST_LIVE_CHANNEL_LIST = URL + CONTROLLER + "/live/channelList";
    /**
     * 频道详情
     */
    public static final String REST_LIVE_CHANNEL_DETAIL = URL + CONTROLLER + "/live/channelDetail";
    /**
     * 获取播放地址
     */
    public static final String REST_LIVE_GET_PLAY_URL = URL + CONTROLLER + "/live/getPlayUrl";
    /**
     * 推送地址
     */
    public static final String REST_LIVE_GET_PUSH_URL = URL + CONTROLLER + "/live/getPushUrl";
    /**
     * 课程邀请函信息
     */
    public static final String REST_LIVE_CHANNEL_INVITATION = URL + CONTROLLER + "/live/getChannelInvitation";
    /**
     * 获取通知消息别名
     */
    public static final String REST_LIVE_GET_CONFIG_LABELS = URL + CONTROLLER + "/live/getConfigLabels";
    /**
     * 获取消息列表
     */
    public static final String REST_LIVE_GET_NOTICE_COMMENTS = URL + CONTROLLER + "/live/getNoticeComment";
    /**
     * 发布/编辑课程
     */
    public static final String REST_LIVE_CHANNEL_CREATE = URL + CONTROLLER + "/live/channelCreate";
    /**
     * Shares the comment 发布/编辑 with channelCreate above. Create and edit are separate actions with
     * separate fields.
     */
    public static final String REST_LIVE_CHANNEL_EDIT = URL + CONTROLLER + "/live/channelEdit";
    /**
     * 标记消息已读
     */
    public static final String REST_LIVE_NOTICE_MAKE_READ = URL + CONTROLLER + "/live/noticeMakeRead";
    /**
     * 领取课程
     */
    public static final String REST_LIVE_USER_ACTION_SUBMIT = URL + CONTROLLER + "/live/userActionSubmit";
    /**
     * 更新课程状态
     */
    public static final String REST_LIVE_UPDATE_CHANNEL_STATUS = URL + CONTROLLER + "/live/updateChannelStatus";
    /**
     * 添加课程文件
     */
    public static final String REST_LIVE_UPDATE_ATTACHMENT = URL + CONTROLLER + "/live/updateChannelAttachment";
    /**
     * 获取课程文件列表
     */
    public static final String REST_LIVE_GET_ATTACHMENTS = URL + CONTROLLER + "/live/getChannelAttachment";
    /**
     * 获取预约人数和领取人数
     */
    public static final String REST_LIVE_CHANNEL_STATISTICS = URL + CONTROLLER + "/live/channelStatistics";
    /**
     * 公告添加回复(互动)
     */
    public static final String REST_LIVE_NOTICE_COMMENT_ADD = URL + CONTROLLER + "/live/noticeCommentAdd";

    /** 供应链所需 **/
    /***
     * 添加供应商
     */
    public static final String REST_MERCHANT_SUPPLIER_REGIST = "https://api.vendor.example/SCMPartnerSupplier/addSupplier";
    /***
     * 获取供应商详细资料
     */
    public static final String REST_MERCHANT_SUPPLIER_INFO ="https://api.vendor.example/SCMPartnerSupplier/getSupplierInfo";
    /**
     * 发送供应商注册邀请
     */
    public static final String REST_MERCHANT_INVITING_SUPPLIER = URL  + "/SCMMerchantSupplier/invitingSupplier";
    /**
     * 根据类型获取权限信息
     */
    public static final String REST_MERCHANT_SUPPLIER_ROLE_INFO = URL +"/rest/SCMPartnerSupplier/getRoleInfo";
    /**
     * 供应商发送邀请消息
     */
    public static final String REST_MERCHANT_SENDINVITATION_MESSAGE = URL  + "/SCMSupplierMerchant/sendInvitationMessage";
}
