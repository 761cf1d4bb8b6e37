/*
 * Keeps process-wide session and shop state in public static fields that any code can read or
 * overwrite directly, and the accessors add no checks. setDeviceSId caches the device id, which
 * getDeviceSId() then returns, while getDeviceSId(Context) reads it fresh on each call.
 */
package com.bellator.haowawang.data.globle;

import android.content.Context;
import android.provider.Settings;

public class GlobalData {
	/**
	 * Empty until setDeviceSId runs.
	 */
	public static String deviceSId = "";
	public static String token = "";//登录成功后生成的token
	public static String industryId = "1";//行业ID

	/**
	 * Unlike most string fields here it has no initializer, so it stays null until setMasterId or
	 * a direct assignment sets it.
	 */
	public static String masterId;// 登录成功后的masterId
	public static String merchantName = "";//商家名称

	public static String cmerchantName = "";//连锁商家名称
	public static String cmerchant_tel = "";//连锁商家电话

	public static String supportTel;//系统客服电话
	public static long Serial_number = 0;
	public static int serial_code = 100000000;
	public static boolean isRoot = false;//是否Root
	public static String count_unit = "fen";
	public static String count_type = "ceil";

	public static String employeeName="";//登录员工的用户名
	public static String employeeID="";//登录员工的ID
	public static String employeeNum="";//登录员工的编号

	public static String IP = "";//本地IP

	public static String takeawayPrice = "0";//外卖费用

	public static String takeawayAllowPrice = "";//外卖起送价

	public static String takeawayFreeprice = "";//外卖免费价

	public static String name="";//员工昵称

	public static String getUserId() {
		return userId;
	}

	/**
	 * It may be declared after getUserId because a method body can refer to a static field
	 * declared later in the class.
	 */
	public static String userId="";

	public static long systemTime = 0L;

	public static boolean isConnIntnet =true;//是否已经连接网络
	public static boolean isConnLocal =true;//是否连接本地服务器



	public static boolean isRunning = true;

	//是否数据加载完毕
	public static boolean ISDATALOADED = false;

	public static boolean LOADFINISHED = false;

	/**
	 * 连锁店域名
	 */
	public static String domain = "";
	public static String shop = "";

	/**
	 * 获取当前设备的唯一标识号
	 */
	public static void setDeviceSId(Context c) {
		deviceSId = Settings.Secure.getString(c.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceSId() {
		return deviceSId;
	}

	/**
	 * Reads the settings on every call without updating the cached deviceSId.
	 */
	public static String getDeviceSId(Context c) {
		return Settings.Secure.getString(c.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	public static String getMasterId() {
		return masterId;
	}

	public static void setMasterId(String masterId) {
		GlobalData.masterId = masterId;
	}
}
