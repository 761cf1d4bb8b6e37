/*
 * Shows three kinds of dialogs: pop-up windows sized against the screen, a single shared loading
 * dialog, and confirm or text-input dialogs whose buttons call back into caller code. The loading
 * dialog lives in the static progressDialog field. Each show method closes the previous dialog and
 * builds a new one on the activity that ActivityTack reports as current, and dismissDialog closes
 * it again, so shows and dismisses pair up through that one field. Input dialogs are handed to
 * BaseActivity.showDialogCustom, which supplies the buttons, and the typed text reaches the
 * DialogInputHandle only on the positive button.
 */
package com.bellator.haowawang.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.handler.DialogInputHandle;
import com.bellator.haowawang.view.dialog.SelectDialog;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;

public class DialogUtil {

	/**
	 * Pins the dialog to the bottom with the AnimBottom slide style. After show() it stretches the
	 * dialog to the full display width and sets its height to a fraction of the display height, so
	 * a 1920-pixel-high display with precent 0.5 gives a height of 960.
	 */
	public static void showPopDialog(Activity context,Dialog dialog,double precent) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		dialog.show();
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = d.getWidth();
		p.height = (int) (d.getHeight() * precent);
		dialog.getWindow().setAttributes(p);
	}
	/**
	 * Uses the same bottom placement and full-width stretch as the overload above, but leaves the
	 * height as the layout measures it. The warning suppression covers the deprecated
	 * Display.getWidth call.
	 */
	@SuppressWarnings("deprecation")
	public static void showPopDialog(Activity context,Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		dialog.show();
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
	}
	/**
	 * Takes any Context and reads the display through the window service, then sizes the dialog as
	 * fractions of it: on a 1080x1920 display, w 0.8 and h 0.5 give 864x960. The caller picks the
	 * gravity, and no window animation is set here.
	 */
	public static void showPopDialog(Context context,Dialog dialog,double w,double h,int gravity) {
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		dialog.show();
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = m.getDefaultDisplay().getWidth();
		int height = m.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (width*w);
		p.height = (int) (height*h);
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Holds only the most recently created loading dialog. Every showDialog* call closes the one
	 * still showing before it overwrites it, so dismissDialog reaches the one on screen.
	 */
	public static Dialog progressDialog;
	/**
	 * Returns false both when no loading dialog has been made yet and when the last one has been
	 * closed.
	 */
	public static boolean isShowing(){
		return progressDialog != null ? progressDialog.isShowing() : false;
	}
	/**
	 * Shows the delete confirmation layout in a SelectDialog. The sure button closes the dialog
	 * and then calls back, while cancel only closes it and never reaches the callback.
	 */
	public static void showDelecteDialog(Context context,final DialogCallBack back) {
		SelectDialog dialog = new SelectDialog(context);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_delete_goods, null);
		
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				back.dialogOnSureClick();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	};
	
	public static void showDialogOther(Context context, final String message) {

		// Builds the loading dialog on the current tracked activity, not on the passed context,
		// and does nothing when no activity is tracked.
		Activity activity = ActivityTack.getInstanse().currentActivity();
		if (activity != null) {
			dismissDialog();
			progressDialog = new Dialog(activity, R.style.theme_dialog_alert);
			progressDialog.setContentView(R.layout.progressbar_loading);
			// A null or empty message leaves whatever text the loading layout already holds.
			if (!TextUtils.isEmpty(message)) {
				TextView tv = (TextView) progressDialog
						.findViewById(R.id.tv_msg);
				tv.setText(message);
			}
			// If the activity is already finishing, the dialog is still stored in progressDialog
			// but not shown, so isShowing reports false.
			if (!activity.isFinishing()) {
				progressDialog.show();
			}
		}

	}



	public static void showDialog(Context context, final String message) {
		// Follows the same steps as showDialogOther, with any exception printed and dropped so a
		// failed show does not reach the caller.
		try {

			Activity activity = ActivityTack.getInstanse().currentActivity();
			if (activity != null) {
				dismissDialog();
				progressDialog = new Dialog(activity, R.style.theme_dialog_alert);
				progressDialog.setContentView(R.layout.progressbar_loading);
				if (!TextUtils.isEmpty(message)) {
					TextView tv = (TextView) progressDialog.findViewById(R.id.tv_msg);
					tv.setText(message);
				}
				if (!activity.isFinishing()) {
					progressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void showDialogCancelable(Context context, final String message) {
		try {
			Activity activity = ActivityTack.getInstanse().currentActivity();
			if (activity != null) {
				dismissDialog();
				progressDialog = new Dialog(activity, R.style.theme_dialog_alert);
				progressDialog.setContentView(R.layout.progressbar_loading);
				// The back key and outside taps cannot close this one, so only dismissDialog or a
				// later show call does.
				progressDialog.setCancelable(false);
				if (!TextUtils.isEmpty(message)) {
					TextView tv = (TextView) progressDialog.findViewById(R.id.tv_msg);
					tv.setText(message);
				}

				if (!activity.isFinishing()) {
					progressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showDialog(Context context, final int messageId) {
		try {
			Activity activity =  ActivityTack.getInstanse().currentActivity();
			if(activity!=null){
				// Resolves the text id on the current activity before the old dialog is closed. An
				// unknown id throws and is caught below, which leaves the previous dialog
				// untouched.
				String message = activity.getString(messageId);
				dismissDialog();
				progressDialog = new Dialog(activity, R.style.theme_dialog_alert);
				progressDialog.setContentView(R.layout.progressbar_loading);
				if(!TextUtils.isEmpty(message)){
					TextView tv = (TextView) progressDialog.findViewById(R.id.tv_msg);
					tv.setText(message);
				}

				if (!activity.isFinishing()) {
					progressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes progressDialog only while a current activity exists and is not finishing, and only if
	 * the dialog is showing, and otherwise does nothing. The field keeps its reference afterwards.
	 */
	public static void dismissDialog() {
		try {
			Activity activity =  ActivityTack.getInstanse().currentActivity();
			if(activity!=null ) {
				if(!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * showDelecteDialog calls this after its dialog has been dismissed by the sure button.
	 */
	public interface  DialogCallBack{
		void dialogOnSureClick();
	}

	/**
	 * Inflates the edit layout and applies inputType unless it is -1. It uses message as the hint
	 * and title as the dialog title, and passes an empty body text to showDialogCustom.
	 */
	public static void showDialogInputEdit(final BaseActivity activity,int inputType,String title,String message, final DialogInputHandle handle){
		LinearLayout dialog_lv = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_edit,null);
		final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
		if (inputType != -1) {
			dialog_et.setInputType(inputType);
		}
		dialog_et.setHint(message);
		activity.showDialogCustom(activity, title, "", dialog_lv, new net.duohuo.dhroid.dialog.DialogCallBack() {
			public void onClick(int which) {
				// Only the positive button passes the typed text on. Any other value does nothing.
				if (DialogInterface.BUTTON_POSITIVE == which) {
					handle.getInputString(dialog_et.getEditableText().toString());
				}
			}
		});
	}

	/**
	 * Works like the overload above, but first caps the text at length characters. setFilters
	 * replaces any filters the layout set on the field, so a typed or pasted value longer than
	 * length is cut to it.
	 */
	public static void showDialogInputEdit(final BaseActivity activity,int inputType,String title,String message,int length, final DialogInputHandle handle){
		LinearLayout dialog_lv = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_edit,null);
		final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
		dialog_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		if (inputType != -1) {
			dialog_et.setInputType(inputType);
		}
		dialog_et.setHint(message);
		activity.showDialogCustom(activity, title, "", dialog_lv, new net.duohuo.dhroid.dialog.DialogCallBack() {
			public void onClick(int which) {
				if (DialogInterface.BUTTON_POSITIVE == which) {
					handle.getInputString(dialog_et.getEditableText().toString());
				}
			}
		});
	}
}
