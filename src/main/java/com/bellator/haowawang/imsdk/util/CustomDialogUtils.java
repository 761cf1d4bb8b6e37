/*
 * Builds loading dialogs from the dialog_progress_loading layout, with an optional description
 * line and an AVLoadingIndicatorView that is already started. getLoadingDialog returns an
 * untracked dialog that the caller must show and dismiss. showLoadingDialog and
 * dismissLoadingDialog share the static loadingDialog, so only one tracked loading dialog is open
 * at a time. A null context makes getLoadingDialog return null and showLoadingDialog do nothing.
 */
package com.bellator.haowawang.imsdk.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.bellator.haowawang.R;

/**
 * 自定义对话框
 */

public class CustomDialogUtils {
    /**
     * Set only by showLoadingDialog and cleared only by dismissLoadingDialog while it is still
     * showing; a dialog closed another way, such as by a touch outside, stays referenced until the
     * next show replaces it.
     */
    private static Dialog loadingDialog;

    public static Dialog getLoadingDialog(Context context, String des) {
        if (context == null)
            return null;
        Dialog mCustomProgressDialog = new Dialog(context, R.style.theme_dialog_alert);
        mCustomProgressDialog.setContentView(R.layout.dialog_progress_loading);
        TextView tv = mCustomProgressDialog.findViewById(R.id.progress_des);
        // An empty or null description hides the text view, leaving only the spinner.
        if (!TextUtils.isEmpty(des)){
            tv.setText(des);
            tv.setVisibility(View.VISIBLE);
        }else tv.setVisibility(View.GONE);
        AVLoadingIndicatorView progress_loading = mCustomProgressDialog.findViewById(R.id.progress_loading);
        progress_loading.show();
        return mCustomProgressDialog;
    }

    public static void showLoadingDialog(Context activity, String des) {
        showLoadingDialog(activity, des,true);
    }

    public static void showLoadingDialog(Context activity, String des, boolean outside) {
        if (activity == null)
            return;
        //避免重复创建
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = new Dialog(activity, R.style.theme_dialog_alert);
        loadingDialog.setContentView(R.layout.dialog_progress_loading);
        loadingDialog.setCanceledOnTouchOutside(outside);
        TextView tv = loadingDialog.findViewById(R.id.progress_des);
        if (!TextUtils.isEmpty(des)) {
            tv.setText(des);
            tv.setVisibility(View.VISIBLE);
        } else tv.setVisibility(View.GONE);
        AVLoadingIndicatorView progress_loading = loadingDialog.findViewById(R.id.progress_loading);
        progress_loading.show();
        loadingDialog.show();
    }


    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
