/*
 * A vertical index bar that draws an array of letters in equal rows and reports which letter the
 * finger is on. onMeasure sizes the bar from the text metrics. onDraw splits whatever height it
 * actually gets evenly among the letters. onTouchEvent maps the touch Y to the same rows and tells
 * the listener when the chosen letter changes and when the touch ends. mChoose and mTouched are
 * shared between touch handling and drawing.
 */
package com.bellator.haowawang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排显示索引字母，手指按下/滑动到某个字母时回调
 */
public class SlideBar extends View {

    /**
     * 按下时的背景样式：DEFAULT 显示半透明圆角背景，NONE 不显示背景
     */
    public enum STYLE {
        /**
         * With DEFAULT a rounded background is drawn while the bar is touched; with NONE only the
         * letters are drawn.
         */
        DEFAULT, NONE
    }

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#666666");
    private static final int TOUCH_BG_COLOR = Color.parseColor("#40000000");

    private final String[] mLetters;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBgRect = new RectF();
    private STYLE mChooseStyle = STYLE.DEFAULT;
    private int mChooseColor = Color.BLUE;
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private int mChoose = -1;
    private boolean mTouched;
    private OnTouchLetterChangeListenner mListener;

    public SlideBar(Context context, String[] letters) {
        super(context);
        // A null array becomes empty. The bar then measures to its padding only, draws at most its
        // background, and leaves touches to View.
        mLetters = letters == null ? new String[0] : letters;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean isTouched, String letter);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
        mListener = listener;
    }

    public void setChooseStyle(STYLE style) {
        mChooseStyle = style;
        invalidate();
    }

    public void setChooseColor(int color) {
        mChooseColor = color;
        invalidate();
    }

    /**
     * 字号，单位 sp
     */
    public void setTextSize(int size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    private float lineHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Row height is 1.3 times the larger of the font box and the text size. For example, with
        // an ascent of -33 and a descent of 9 the box is 42, so each row is 54.6 px.
        return Math.max(fm.descent - fm.ascent, mPaint.getTextSize()) * 1.3f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String letter : mLetters) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(letter));
        }
        // The width fits the widest letter, but is never narrower than the text size, so thin
        // letters still leave a usable touch target.
        int w = (int) Math.ceil(Math.max(maxWidth, mPaint.getTextSize())) + getPaddingLeft() + getPaddingRight();
        // For example, ten rows of 54.6 px round up to 546, and the padding is added on top.
        int h = (int) Math.ceil(lineHeight() * mLetters.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the width gives the background fully rounded ends.
        if (mTouched && mChooseStyle == STYLE.DEFAULT) {
            mPaint.setColor(TOUCH_BG_COLOR);
            mBgRect.set(0, 0, getWidth(), getHeight());
            float r = getWidth() / 2f;
            canvas.drawRoundRect(mBgRect, r, r, mPaint);
        }
        if (mLetters.length == 0) {
            return;
        }
        // Rows are spaced by the height actually assigned, not by lineHeight, so the letters
        // stretch or squeeze to fill the bar.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? mChooseColor : DEFAULT_TEXT_COLOR);
            mPaint.setFakeBoldText(i == mChoose);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            // Moves the baseline so the text box is centred on the row. With an ascent of -33 and
            // a descent of 9, the baseline sits 12 px below the row centre.
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mLetters[i], cx, baseline, mPaint);
        }
        // Bold is reset so it does not affect measureText calls made later in onMeasure.
        mPaint.setFakeBoldText(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.length == 0) {
            return super.onTouchEvent(event);
        }
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
        // For example, with a top padding of 10 and rows 50 px tall, a touch at y = 135 gives 125
        // / 50 = 2.5, which truncates to index 2.
        int index = itemHeight <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
        // Clamping means a finger above or below the bar still selects the first or last letter,
        // and never goes out of range.
        index = Math.max(0, Math.min(mLetters.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouched = true;
                // The listener fires only when the letter changes, so small moves within one row
                // do not send repeated callbacks.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchLetterChange(true, mLetters[index]);
                    }
                }
                invalidate();
                // Returning true on ACTION_DOWN is what makes the view receive the moves that
                // follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouched = false;
                // The last letter is reported with false before mChoose resets to -1. The next
                // press is therefore reported again, even on the same letter.
                if (mListener != null && mChoose >= 0) {
                    mListener.onTouchLetterChange(false, mLetters[mChoose]);
                }
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
