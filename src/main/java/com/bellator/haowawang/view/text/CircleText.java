/*
 * Draws a numeric badge as a filled circle in mCircleColor, or as a rounded shape when the text is
 * wider than it is tall, with the text centred on top. onMeasure widens short text to a square,
 * and onDraw picks between circle and rounded rect by comparing the view's width and height.
 */
package com.bellator.haowawang.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形数字角标：背景色画成圆（文字较长时为两端半圆的胶囊形），数字居中
 */
public class CircleText extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Holds the fill colour; the View background is never set through this class, because
     * setBackgroundColor is overridden.
     */
    private int mCircleColor = Color.RED;

    public CircleText(Context context) {
        this(context, null);
    }

    public CircleText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 背景色作为圆的填充色，不再画成矩形背景
     */
    @Override
    public void setBackgroundColor(int color) {
        mCircleColor = color;
        // super is not called, so the normal View background stays as it was and only the circle
        // colour changes.
        invalidate();
    }

    /**
     * 显示数量，超过99显示"99+"
     */
    public void setNotifiText(int num) {
        // Example: 100 shows "99+", 5 shows "5"; zero and negative values are shown as they are.
        setText(num > 99 ? "99+" : String.valueOf(num));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽度不小于高度，保证短文字时是正圆
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Example: text measured 20 wide by 30 tall under wrap_content becomes 30 x 30; an exact
        // width is left alone.
        if (w < h && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(h, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPaint.setColor(mCircleColor);
        // Half the shorter side makes each end a full semicircle: 60 x 30 gives radius 15.
        float radius = Math.min(w, h) / 2f;
        if (w == h) {
            canvas.drawCircle(w / 2f, h / 2f, radius, mPaint);
        } else {
            mRect.set(0, 0, w, h);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        // Called after the fill so the text is painted over the circle.
        super.onDraw(canvas);
    }
}
