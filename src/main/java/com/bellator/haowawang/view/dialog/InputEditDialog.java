/*
 * Presents a bottom-anchored text box with a send button above the soft keyboard. The constructor
 * builds the whole view, so the dialog is usable right after construction. Sending hands the text
 * and the EditText to OnTextSendListener and then dismisses. A layout-change listener on the
 * container tracks how much of the screen is covered and dismisses once that area drops to zero
 * after being positive, so hiding the keyboard also closes the box. onDestroy detaches that
 * listener and drops the references.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;

public class InputEditDialog extends Dialog implements View.OnClickListener, View.OnLayoutChangeListener, TextView.OnEditorActionListener {

    private OnTextSendListener mTextSendListener;

    private EditText mMessageTextET;
    private Button mMessageSendBtn;


    private LinearLayout mContainerLL;

    /**
     * Holds the covered height seen on the previous layout pass; 0 means nothing was covered.
     */
    private int mLastDiff = 0;

    public InputEditDialog(Context context) {
        this(context, R.style.NoTitleAndNoBgDialogStyle);
    }

    public InputEditDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_edit);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        // dimAmount 0 leaves the content behind the box undimmed.
        wlp.dimAmount = 0;
        getWindow().setAttributes(wlp);
        // STATE_VISIBLE raises the keyboard when the window gets focus, and ADJUST_RESIZE shrinks
        // the window for it, which is what triggers onLayoutChange.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getWindow().setWindowAnimations(0);
        mMessageTextET = (EditText) findViewById(R.id.et_message_text);
        mMessageSendBtn = (Button) findViewById(R.id.btn_send_message);
        mContainerLL = (LinearLayout) findViewById(R.id.ll_container);
        mContainerLL.addOnLayoutChangeListener(this);
        mMessageTextET.setOnEditorActionListener(this);
        mMessageSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send_message:
                // The check is on the raw text, so "  " passes and is sent untrimmed. Text stays
                // in the field after sending until resetText clears it.
                if (mTextSendListener != null && !mMessageTextET.getText().toString().isEmpty()) {
                    mTextSendListener.onTextSend(mMessageTextET.getText().toString(), mMessageTextET);
                    dismiss();
                }
                break;
        }
    }

    public void resetText() {
        mMessageTextET.setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The reset keeps the next show from starting with a covered height left over from the
        // last one.
        mLastDiff = 0;
    }

    public void onDestroy() {
        mContainerLL.removeOnLayoutChangeListener(this);
        mMessageTextET = null;
        mTextSendListener = null;
        mContainerLL = null;
    }

    public void setTextSendListener(OnTextSendListener textSendListener) {
        this.mTextSendListener = textSendListener;
    }

    /**
     * Example: with a screen height of 1920 px and the keyboard up at r.bottom 1120, diff is 800
     * and is stored in mLastDiff. When the keyboard closes, r.bottom returns to 1920 and diff is
     * 0; since mLastDiff was 800, the dialog dismisses.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r); //get visible display frame
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        //height hidden below the visible frame, e.g. by the soft keyboard
        int diff = screenHeight - r.bottom;


        //dismiss once the covered area has gone away again
        if (diff <= 0 && mLastDiff > 0) {

            this.dismiss();
        }

        mLastDiff = diff;
    }

    /**
     * The IME send key only dismisses and does not call OnTextSendListener; returning false leaves
     * the event to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                dismiss();
                break;

            default:
                break;
        }
        return false;
    }

    public interface OnTextSendListener {

        void onTextSend(String msg, EditText editText);
    }


}
