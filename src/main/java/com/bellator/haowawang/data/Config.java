/*
 * Holds app-wide state and constants in public static fields, so any class can read or overwrite
 * them without an instance. A value set by one screen, such as the merchant name, reserve ID or
 * scanned seat, stays visible to every later reader until it is reassigned. The maps and the list
 * start empty and are shared by every caller.
 */
package com.bellator.haowawang.data;

import android.net.Uri;

import com.bellator.haowawang.data.goods.OrderGoodsId;
import com.bellator.haowawang.data.merchant.UserBaseInfo;
import com.bellator.haowawang.data.seat.SeatActiveBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Config {

	/**
	 * Starts true; as a non-final static it can be switched off at runtime, and every later reader
	 * sees the change.
	 */
	public static boolean CONNECT_RETRY = true;


	public static Uri fileUri; // 上传图片的存储位置Uri
	public static String merchant_name;//商家名称
	public static String reserve_id;//预定ID
	public static String order_mark;

	/**
	 * 调用跳转
	 */
	public static String tpl_id_clicked;
	public static String item_id;//选择位置

	/*定时刷新
	*/
	public static HashMap<String, ResultInfo> allChannelMap = new HashMap<String, ResultInfo>();
	/**
	 * Maps one string to another and, like allChannelMap, starts empty and is the same instance
	 * for every caller.
	 */
	public static HashMap<String, String> taskIdMap = new HashMap<String, String>();
	public static final String API_SEAT_BASE = "/android_app/Seat/roomSeatV2";
	public static final String API_ROOM_SEAT = "/android_app/Seat/roomSeat";
	public static final String API_GOODS_BASE = "/android_app/Goods/getGoodsV2";
	public static final String API_SEAT_CATEGORY = "/android_app/Seat/roomV2";
	public static final String API_GOODSCATEGORY_BASE = "android_app/Goods/categoryV2";

	/**
	 * Null until assigned; readers must handle the case where nothing has been stored yet.
	 */
	public static UserBaseInfo userBaseInfo;
	public static String connected_device;//记录蓝牙链接设备

	public static String ANDROID_HOST;

	/**是否上报当前网络*/
	public static int NEED_CHECK_NET = -1;

	/**
	 * Holds the selected pay type; the two strings declared next are the values it can be compared
	 * against, though nothing here limits it to them.
	 */
	public static String QRCODE_PAY_TYPE;//qrcode参数
	
	public static String QRCODE_PAY_WEIXIN = "weixin";//微信支付
	public static String QRCODE_PAY_ALIPAY = "alipay";//支付宝支付
	/**
	 * Starts at 1 and is a plain int, so any code can change the mode for all later readers.
	 */
	public static int check_event_type = 1;//判断账单体现收银几单模式

  /**
   * Two-level lookup: a string key selects an inner map that pairs each CRoomBean with its
   * CSeatBean, so inner lookups rely on CRoomBean's equals and hashCode.
   */
  public static HashMap<String, HashMap<SeatActiveBean.DataBean.SeatListBean.CRoomBean,SeatActiveBean.DataBean.SeatListBean.CSeatBean>> allCSeatBean
                                                 = new HashMap<String, HashMap<SeatActiveBean.DataBean.SeatListBean.CRoomBean,SeatActiveBean.DataBean.SeatListBean.CSeatBean>>();

	/**
	 * 常用功能模块key 常量
	 */
	public static final String KEY_HOMEPAGE = "homepage";
	public static final String KEY_ORDERCHECK = "ordercheck";
	public static final String KEY_SEARCH = "search";
	public static final String KEY_CASHIN_PAY = "cashInPay";
	public static final String KEY_TAKEOUT = "takeout";
	public static final String KEY_MEMBER_PAY = "memberPay";
	public static final String KEY_CASH_PAY = "cashPay";
	public static final String KEY_CUSTOM_PAY = "customPay";
	public static final String KEY_SNACK = "snack";
	public static final String KEY_PAY = "pay";
	public static final String KEY_CHANGESEAT = "changeseat";
	public static final String KEY_COMBINESEAT = "combineseat";
	public static final String KEY_OPENSEAT = "openseat";
	public static final String KEY_CHECK = "check";
	public static final String KEY_CROSSTABLE = "crosstable";
	public static final String KEY_ELMEN = "elemtask";
	public static final String KEY_SHOPCART = "shopcart";
	public static final String KEY_TURNTABLE = "turntable";
	public static final String KEY_WPOS = "wpos";
	public static final String KEY_REMOVE_GOODS = "remove_goods";


	/**
	 * Shared list of OrderGoodsId, empty at start; every caller sees and changes this one
	 * instance.
	 */
	public static List<OrderGoodsId> mOrderGoodsIds = new ArrayList<OrderGoodsId>();

	/**
	 * 二维码扫描成功后 记录当前点击的 seat_id
	 */
	public static String snack_seat_id;
	public static String snack_serial;
	public static String snack_pay_type;

	/**
	 * Defaults to the string "ji_qi"; code comparing order states must use this exact value.
	 */
	public static String order_state = "ji_qi";

	/**
	 * 排号 排号的桌位
	 */
	public static String paihao_people;

}
