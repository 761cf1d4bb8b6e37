/*
 * Dialog that shows the live-streaming agreement as HTML and makes the user wait before agreeing.
 * On its first show, or any later show before the countdown has finished, a Handler timer counts
 * down from 5 once per second. The countdown appears in the checkbox label. When the count reaches
 * zero, the agree row is activated and the label reads plain "同意". Every check change is reported
 * to ProtocolListener, and checking also dismisses the dialog.
 */
package com.bellator.haowawang.activity.home.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;

/**
 * 协议展示界面
 */

public class ProtocolDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    Handler mTimerHandler = new Handler();

    /**
     * Each tick lowers mCount, reposts itself one second later and refreshes the label. Only
     * onStop removes it from the handler.
     */
    Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            mCount--;
            mTimerHandler.postDelayed(mTimerRunnable, 1000);

            updateText(mCount);
        }
    };

    LinearLayout mAgreeProtocolLL;
    CheckBox mAgreeProtocolCX;
    TextView mProtocolContentTV;

    /**
     * Seconds left before agreeing is allowed. Once isRead is true it is zero or below.
     */
    int mCount;
    /**
     * True until the first onStart, so the countdown always runs at least once.
     */
    boolean mFirstOpen;

    ProtocolListener mListener;

    public ProtocolDialog(Context context, ProtocolListener listener) {
        super(context, R.style.NoTitleAndNoBgDialogStyle);

        setContentView(R.layout.dialog_live_protocol);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.9);
        layoutParams.height = (int) (displayMetrics.heightPixels * 0.8);
        getWindow().setAttributes(layoutParams);

        mAgreeProtocolLL = (LinearLayout) findViewById(R.id.ll_agree_protocol);
        // The row starts out not activated, and updateText activates it when the count reaches
        // zero.
        mAgreeProtocolLL.setActivated(false);
        mAgreeProtocolCX = (CheckBox) findViewById(R.id.cx_agree_protocol);
        mAgreeProtocolCX.setOnCheckedChangeListener(this);
        mProtocolContentTV = (TextView) findViewById(R.id.tv_protocol_content);
        // The agreement string resource is parsed as HTML, so its markup shows as styled text.
        mProtocolContentTV.setText(Html.fromHtml(context.getResources().getString(R.string.protocol_live_content)));

        mCount = 5;
        mFirstOpen = true;

        mListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A countdown that was cut short by closing the dialog restarts from 5 on the next show.
        // Once the countdown has finished, reopening starts no timer.
        if (mFirstOpen || mCount > 0) {
            mFirstOpen = false;

            mCount = 5;
            updateText(mCount);

            // The first tick comes one second after showing: the labels go 同意(5), 同意(4) and so on
            // down to 同意(1), then 同意 five seconds in.
            mTimerHandler.postDelayed(mTimerRunnable, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the ticks while the dialog is hidden, so the count freezes.
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }

    /**
     * Ignored until the countdown has finished, so code cannot agree on the user's behalf early.
     */
    public void setChecked(boolean isChecked) {
        if (isRead()) {
            mAgreeProtocolCX.setChecked(isChecked);
        }
    }

    /**
     * True only after the first show has begun and the count has reached zero or below.
     */
    public boolean isRead() {
        return !mFirstOpen && mCount <= 0;
    }

    /**
     * Any count of zero or below unlocks the checkbox, so extra ticks below zero show the same
     * plain label.
     */
    private void updateText(int count) {
        if (count > 0) {
            mAgreeProtocolCX.setText(String.format("同意(%d)", count));
        } else {
            mAgreeProtocolLL.setActivated(true);
            mAgreeProtocolCX.setEnabled(true);
            mAgreeProtocolCX.setText("同意");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The listener hears both checking and unchecking; only checking closes the dialog.
        if (mListener != null) {
            mListener.protocolChecked(b);
        }

        if (b) {
            dismiss();
        }
    }

    public interface ProtocolListener {
        void protocolChecked(boolean isChecked);
    }
}
