/*
 * Bridge object whose scanClick method web page scripts can call, opening the scan screen from the
 * stored Activity.
 */
package com.bellator.haowawang.data;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.bellator.haowawang.activity.home.barcode.CaptureActivity;

public class OnJavaScriptLocalObject {

	/**当前Activity实例*/
	private Activity baseActivity;

	public OnJavaScriptLocalObject(Activity activity) {
		baseActivity = activity;
	}

	/**
	 * 调用扫码的js方法
	 */
	@JavascriptInterface
	public void scanClick(){

		// The result returns to the held Activity's onActivityResult with request code 26.
		baseActivity.startActivityForResult(new Intent(baseActivity, CaptureActivity.class).putExtra("seat_type", 18)
                ,26);

	}
}
