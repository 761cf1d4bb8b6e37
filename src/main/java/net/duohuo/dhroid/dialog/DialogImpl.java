/*
 * Builds platform AlertDialog or ProgressDialog instances, shows each one at once and returns it
 * so the caller can dismiss it later. Button and list clicks are passed unchanged, as the which
 * value, to the optional DialogCallBack.
 */
package net.duohuo.dhroid.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * IDialog 的实现：用系统 AlertDialog / ProgressDialog 建立并显示对话框，返回它。
 */
public class DialogImpl implements IDialog {

    @Override
    public Dialog showDialog(Context context, String title, String msg, DialogCallBack callback) {
        return showDialogCustom(context, title, msg, null, callback);
    }

    @Override
    public Dialog showDialogCustom(Context context, String title, String msg, View v, final DialogCallBack callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (v != null) {
            // 同一个内容 View 再次显示时先从原来的对话框中取下
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            // setView would throw IllegalStateException if v still had a parent, which is why the
            // detach above must run first.
            builder.setView(v);
        }
        // One listener serves both buttons; which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so the
        // callback tells them apart. With a null callback the buttons still close the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(which);
                }
            }
        };
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public Dialog showItemDialog(Context context, String title, String[] items, final DialogCallBack callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // which is the index of the tapped entry in items, e.g. 2 for the third string.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(which);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public Dialog showProgressDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Only outside touches are blocked; the back key can still cancel the dialog because
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
