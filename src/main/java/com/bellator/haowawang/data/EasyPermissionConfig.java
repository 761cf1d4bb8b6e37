/*
 * Distinct int codes, one per permission request, so the requester can tell which request a result
 * belongs to.
 */
package com.bellator.haowawang.data;

/**
 * 数字 不能重复
 */
public class EasyPermissionConfig {
	public static final int CAMERA_PERM = 1;

	public static final int CALL_PERM = 2;

	public static final int STORAGE_PERM = 3;
	/**
	 * 蓝牙权限
	 */
	public static final int BLUETOOTH = 4;

	/**
	 * 所有
	 */
	public static final int ALL_PERMISSION = 5;

	public static final int GET_CONTACTS = 6;

}
