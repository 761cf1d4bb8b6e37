/*
 * Floating, non-interactive popup that shows a single whole number in the center of the screen.
 * Its size is a fixed share of the screen, and it neither takes focus nor catches outside touches,
 * so the screen beneath keeps receiving input.
 */
package com.bellator.haowawang.activity.home.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellator.haowawang.R;

/**
 * 直播计时数字展示控件
 */

public class LiveTimerWindow extends PopupWindow {

    TextView mNumberTV;

    public LiveTimerWindow(Context context) {
        super(context);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_live_timer, null);

        setContentView(contentView);
        // About 44.8% of the screen width and 11.4% of its height: on a 1080x1920 screen this
        // gives 483 by 218 pixels.
        setWidth((int) (displayMetrics.widthPixels * 0.448));
        setHeight((int) (displayMetrics.heightPixels * 0.114));

        setFocusable(false);
        setOutsideTouchable(false);
        // A transparent background leaves only the inflated layout visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mNumberTV = (TextView) contentView.findViewById(R.id.tv_number);
    }

    /**
     * Writes the value as plain decimal text, for example -3 becomes "-3"; it does nothing if the
     * text view was not found.
     */
    public void setNumber(int number) {
        if (mNumberTV != null) {
            mNumberTV.setText("" + number);
        }
    }

    public void show(View parent) {
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
