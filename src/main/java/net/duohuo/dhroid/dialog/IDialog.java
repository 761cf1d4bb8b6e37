package net.duohuo.dhroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框工厂，实现由容器提供（Dhroid.init 中绑定 DialogImpl）。
 */
public interface IDialog {

    /**
     * 确定/取消对话框
     */
    Dialog showDialog(Context context, String title, String msg, DialogCallBack callback);

    /**
     * 带自定义内容 v 的确定/取消对话框
     */
    Dialog showDialogCustom(Context context, String title, String msg, View v, DialogCallBack callback);

    /**
     * 列表对话框
     */
    Dialog showItemDialog(Context context, String title, String[] items, DialogCallBack callback);

    /**
     * 进度对话框
     */
    Dialog showProgressDialog(Context context, String msg);
}
