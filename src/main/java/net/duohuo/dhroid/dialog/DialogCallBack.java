package net.duohuo.dhroid.dialog;

/**
 * 对话框的点击回调：按钮对话框传 DialogInterface.BUTTON_POSITIVE（-1）或 BUTTON_NEGATIVE（-2），
 * 列表对话框传选中项的下标。
 */
public interface DialogCallBack {

    void onClick(int what);
}
