/*
 * Fixed numeric and string identifiers for account, messaging and push setup, all compile-time
 * constants.
 */
package com.bellator.haowawang.data;

public class Constants {
	public final static int ACCOUNT_TYPE = 18507;
	public final static String APP_ID = "YOUR_WECHAT_APP_ID";
	public final static int IM_APP_ID = 0;
	public final static String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
	public final static String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";

}
