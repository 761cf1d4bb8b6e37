package com.bellator.haowawang.imsdk.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * 列表选择对话框，点选一项后回调其序号
 */
public class ListPickerDialog extends DialogFragment {
    private String[] list;
    private DialogInterface.OnClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (a rotation, a restored process), it no longer has its items and
        // listener, so it closes instead of showing a dialog that does nothing.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(list, listener)
                .create();
    }

    public void show(String[] list, FragmentManager fm, DialogInterface.OnClickListener listener) {
        this.list = list;
        this.listener = listener;
        show(fm, "ListPickerDialog");
    }
}
