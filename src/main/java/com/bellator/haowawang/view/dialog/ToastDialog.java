/*
 * Shows a themed dialog with a message and two buttons, cancel and confirm, and passes a click on
 * either one to a single listener. The listener gets the clicked view and must tell the buttons
 * apart by its id; the dialog does not dismiss itself or do anything else on a click.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.R;

public class ToastDialog extends Dialog {

    Context context;

    public ToastDialog(Context context) {
        super(context, R.style.dialog_style);
        this.context = context;
    }

    /**
     * Works only after onCreate has set the content view, that is after show(); before that
     * findViewById finds nothing and setText throws.
     */
    public void setTextMsg(String msg) {
        TextView tv = findViewById(R.id.tv_toast_msg);
        tv.setText(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_toast);
        //取消
        View cancel = findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onDialog(v);
                }
            }
        });
        //确定
        View sure = findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onDialog(v);
                }
            }
        });
    }

    /**
     * Left null, both buttons do nothing when clicked.
     */
    private ToastDialog.onDialogListener dialogListener;

    public ToastDialog.onDialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(ToastDialog.onDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface onDialogListener {
        void onDialog(View view);
    }

}
