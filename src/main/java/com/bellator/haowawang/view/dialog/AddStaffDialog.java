/*
 * Shows a bottom-anchored, full-width choice sheet with two options and a cancel row, and reports
 * the picked option through DialogTypeListener. onCreate inflates the layout and wires the three
 * click targets. onClick notifies the listener first and then dismisses, so the listener runs
 * while the dialog is still showing. The listener must be set with setDialogTypeListener before
 * the user can tap an option, because onClick calls it without a null check.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellator.haowawang.R;

public class AddStaffDialog extends Dialog implements View.OnClickListener {


    private RelativeLayout first_rl;
    private RelativeLayout second_rl;
    private RelativeLayout cancel;
    private Activity activity;
    private DialogTypeListener mDialogTypeListener;

    /**
     * The context is cast to Activity, so it must be an Activity instance or construction throws
     * ClassCastException.
     */
    public AddStaffDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_staff);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        // Width MATCH_PARENT and height WRAP_CONTENT make the sheet span the bottom edge while
        // being only as tall as its rows.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {

        first_rl = (RelativeLayout) findViewById(R.id.first_rl);
        second_rl = (RelativeLayout) findViewById(R.id.second_rl);
        cancel = (RelativeLayout) findViewById(R.id.cancel);

        first_rl.setOnClickListener(this);
        second_rl.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_rl:
                mDialogTypeListener.firstChooseListener();
                dismiss();
                break;

            case R.id.second_rl:
                mDialogTypeListener.secondeChooseListener();
                dismiss();
                break;

            // Cancel only closes and fires no listener callback; a touch outside also cancels
            // because of setCanceledOnTouchOutside(true).
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void setDialogTypeListener(DialogTypeListener l) {
        mDialogTypeListener = l;
    }

    public interface DialogTypeListener {
        void firstChooseListener();

        void secondeChooseListener();
    }
}
