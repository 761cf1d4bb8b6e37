/*
 * Checks and requests Android runtime permissions through the support library's compat helpers.
 * hasPermissions reports whether every given permission is granted. requestPermissions hands a
 * request to the system for an activity.
 */
package com.bellator.haowawang.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Description:权限统一处理
 */

public class PermissionUtil {

	/**
	 * Manifest.permission相关权限组
	 */
	public static final String[] permissions = new String[]{
			Manifest.permission_group.STORAGE,
			Manifest.permission_group.CAMERA,
			Manifest.permission_group.PHONE,
			Manifest.permission_group.CONTACTS,
			Manifest.permission_group.LOCATION,
			Manifest.permission_group.SMS
	};

	/**
	 * Manifest.permission相关权限
	 */
	public static final String[] permissionsSingle = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.CALL_PHONE
	};

	/**
	 * 检查权限
	 *
	 * @param context
	 * @param permissions
	 * @return 返回true，权限已经打开，反之没有
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		// An empty argument list leaves this true, so calling with no permissions reports that all
		// are granted.
		boolean hasAllPermissions = true;
		for (String permission : permissions) {
			//返回PackageManager.PERMISSION_GRANTED为权限可用
			int perm = ContextCompat.checkSelfPermission(context, permission);
			// ContextCompat returns PERMISSION_GRANTED or PERMISSION_DENIED for each permission
			// name.
			if (perm != PackageManager.PERMISSION_GRANTED) {
				hasAllPermissions = false;
				// The first permission that is not granted decides the result, so later ones are
				// not checked.
				break;
			}
		}
		return hasAllPermissions;
	}

	/**
	 * 请求权限
	 * @param context
	 * @param requestCode
	 * @param permissions
	 */
	public static void requestPermissions(Activity context, int requestCode, String... permissions) {
		// The system shows the prompt and delivers the result later, through the activity's
		// onRequestPermissionsResult with this same requestCode.
		ActivityCompat.requestPermissions(context, permissions, requestCode);
	}
}
