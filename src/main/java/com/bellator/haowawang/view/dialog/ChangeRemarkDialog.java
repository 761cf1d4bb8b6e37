/*
 * Edits a remark in a centered, untitled dialog. The current text is preloaded with the cursor at
 * its end, and confirming passes the trimmed text to a SureListener before closing. Tapping
 * outside does not close the dialog, so the cancel button and the back key are the ways out
 * without saving.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.haowawang.R;

public class ChangeRemarkDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private EditText remark_message;
    private TextView remark_cancel;
    private TextView remark_sure;
    private String mMessage;
    private SureListener mSureListener;

    /**
     * The context is cast to Activity, so it must be one. message must not be null, because
     * initData calls length() on it.
     */
    public ChangeRemarkDialog(Context context, String message) {
        super(context);
        activity = ((Activity) context);
        this.mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, because Android throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_mark);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
        // initView runs first so that remark_message is found before initData writes to it.
        initData();
    }

    private void initData() {
        remark_message.setText(mMessage);
        // Placing the selection at message.length() puts the cursor after the last character; for
        // "abc" that is index 3.
        remark_message.setSelection(mMessage.length());
    }

    private void initView() {
        remark_message = (EditText) findViewById(R.id.remark_message);
        remark_cancel = (TextView) findViewById(R.id.remark_cancel);
        remark_sure = (TextView) findViewById(R.id.remark_sure);

        remark_cancel.setOnClickListener(this);
        remark_sure.setOnClickListener(this);

        remark_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remark_cancel:
                ChangeRemarkDialog.this.dismiss();
                break;

            case R.id.remark_sure:
                // Trimming reports "  note " as "note" and whitespace-only input as an empty
                // string; nothing here rejects empty text.
                String message = remark_message.getText().toString().trim();
                // setOnSureListener must have been called, since the listener is used without a
                // null check.
                mSureListener.sure(message);
                ChangeRemarkDialog.this.dismiss();

                break;
        }
    }

    public void setOnSureListener(SureListener l) {
        this.mSureListener = l;
    }


    public interface SureListener {
        void sure(String message);
    }
}
