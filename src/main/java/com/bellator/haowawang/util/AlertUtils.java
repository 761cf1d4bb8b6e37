/*
 * Shows the app's dialogs: two AlertView popups that report choices through the caller's listener,
 * and one custom sync dialog. The sync dialog is kept in a static field so that a later call can
 * close it. showSyncDialog always closes any earlier sync dialog before building a new one, so
 * only one is on screen. Its confirm button opens WipeCacheActivity.
 */
package com.bellator.haowawang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.setting.WipeCacheActivity;

/**
 * 描述：系统弹层
 */
public class AlertUtils {
    /**
     * The most recent sync dialog, or null before the first showSyncDialog call; shared by
     * showSyncDialog and dismisSyncDialog.
     */
    private static AlertDialog dialog;

    public static void showCancleAlert(Context mContext, String alert_content, OnItemClickListener listener) {

        // Alert-style popup with a cancel button and one extra "确定" button; the caller's listener
        // handles the clicks, and a tap outside or the back key can close it.
        AlertView cancelAlertView = new AlertView("提示", alert_content, "取消", new String[]{"确定"},
                null,
                mContext,
                AlertView.Style.Alert,
                listener).
                setCancelable(true);
        cancelAlertView.show();
    }


    public static void showBottomAlert(Context mContext, String[] alert_contents,OnItemClickListener listener) {

        // Action sheet whose rows are alert_contents plus a cancel button; the listener gets the
        // clicked row.
        AlertView mAlertViewPic = new AlertView(null, null, "取消", null, alert_contents, mContext, AlertView.Style.ActionSheet, listener).setCancelable(true);
        mAlertViewPic.show();
    }

    public static void dismisSyncDialog() {

        // Safe to call before any dialog exists or after it is already closed; both checks simply
        // skip the dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }
    /**
     * 同步进度弹框
     *
     * @param mContext
     * @param alert_content
     */
    public static  void showSyncDialog(Context mContext, String alert_content) {
        // Closes the earlier dialog before the static field is overwritten; otherwise it would
        // stay on screen with nothing able to dismiss it.
        dismisSyncDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View view = View.inflate(mContext, R.layout.dialog_confirm, null);
        builder.setView(view);
        dialog = builder.create();

        // Only the two buttons close the dialog; a tap outside does not.
        dialog.setCanceledOnTouchOutside(false);

        // Below API 19 the window becomes TYPE_PHONE, a system window type that needs the overlay
        // permission; API 19-25 use TYPE_TOAST; from API 26 an activity keeps its own window
        // type and other contexts use TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!(mContext instanceof Activity)) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        } else {

            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        // The dialog is shown before its texts and listeners are set; the view was already
        // inflated, so its children can be found.
        dialog.show();
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tv_hint.setText(alert_content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Confirming closes the dialog and opens WipeCacheActivity from the same context
                // that showed it.
                mContext.startActivity(new Intent(mContext, WipeCacheActivity.class));
            }
        });

    }



}
