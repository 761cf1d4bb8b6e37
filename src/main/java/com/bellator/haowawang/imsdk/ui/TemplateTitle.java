/*
 * Builds a title bar in code from three children of a RelativeLayout: a back label on the left, a
 * single-line title centred in the bar, and a right-hand container holding an optional text and an
 * optional 24dp image. Layout attributes set the first text, image and back visibility, and the
 * public setters later change the title, the back action, the right-hand click and the right-hand
 * visibility. By default the back label finishes the hosting Activity, which works only when the
 * view's context is an Activity.
 */
package com.bellator.haowawang.imsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;

/**
 * 标题栏：左侧返回，中间标题，右侧"更多"（文字或图片）。
 * 布局属性 titleText、canBack、backText、moreImg、moreText 给出初始内容。
 */
public class TemplateTitle extends RelativeLayout {
    private TextView backView;
    private TextView titleView;
    private LinearLayout moreView;
    private TextView moreTextView;
    private ImageView moreImgView;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        String title = null;
        String backText = null;
        String moreText = null;
        Drawable moreImg = null;
        // Back is shown by default, both when attrs is null and when canBack is not set.
        boolean canBack = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemplateTitle);
            title = a.getString(R.styleable.TemplateTitle_titleText);
            backText = a.getString(R.styleable.TemplateTitle_backText);
            moreText = a.getString(R.styleable.TemplateTitle_moreText);
            moreImg = a.getDrawable(R.styleable.TemplateTitle_moreImg);
            canBack = a.getBoolean(R.styleable.TemplateTitle_canBack, true);
            a.recycle();
        }
        // Shared padding of 12dp for the back label and the right-hand container; the bar is at
        // least 48dp tall.
        int pad = dp(12);
        setMinimumHeight(dp(48));

        backView = new TextView(context);
        // The arrow prefix is always shown; with no backText the label is just the arrow and a
        // space.
        backView.setText("〈 " + (backText == null ? "" : backText));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        backView.setTextColor(Color.DKGRAY);
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setPadding(pad, pad, pad, pad);
        backView.setVisibility(canBack ? VISIBLE : GONE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not an Activity itself, for example a wrapped context, the
                // default click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        addView(backView, backLp);

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred on the full bar width, whatever the widths of the side views.
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleView, titleLp);

        moreView = new LinearLayout(context);
        moreView.setOrientation(LinearLayout.HORIZONTAL);
        moreView.setGravity(Gravity.CENTER_VERTICAL);
        moreView.setPadding(pad, pad, pad, pad);
        moreTextView = new TextView(context);
        moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        moreTextView.setTextColor(Color.DKGRAY);
        moreTextView.setText(moreText);
        // Each right-hand part is hidden when its attribute is missing; the container itself stays
        // visible with only its padding.
        moreTextView.setVisibility(moreText == null ? GONE : VISIBLE);
        moreView.addView(moreTextView);
        moreImgView = new ImageView(context);
        moreImgView.setImageDrawable(moreImg);
        moreImgView.setVisibility(moreImg == null ? GONE : VISIBLE);
        moreView.addView(moreImgView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LayoutParams moreLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreLp.addRule(ALIGN_PARENT_RIGHT);
        moreLp.addRule(CENTER_VERTICAL);
        addView(moreView, moreLp);
    }

    /**
     * Converts dp to pixels with rounding; for example, dp(24) at density 1.5 gives 36 + 0.5,
     * truncated to 36.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setBackListener(OnClickListener listener) {
        // Replaces the default listener that finishes the Activity.
        backView.setOnClickListener(listener);
    }

    /**
     * 右侧"更多"区域的点击（文字和图片同属这一区域）
     */
    public void setMoreImgAction(OnClickListener listener) {
        // Text and image both live in moreView, so this method and setMoreTextAction set the same
        // listener, and the later call wins.
        moreView.setOnClickListener(listener);
    }

    public void setMoreTextAction(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    /**
     * Also makes the text visible, even when no moreText was given in XML.
     */
    public void setMoreTextContext(String text) {
        moreTextView.setText(text);
        moreTextView.setVisibility(VISIBLE);
    }

    /**
     * 显示或隐藏右侧"更多"区域
     */
    public void setVisible(int visibility) {
        // Affects only the right-hand area; the back label and the title stay as they are.
        moreView.setVisibility(visibility);
    }
}
