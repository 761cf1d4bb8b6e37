/*
 * A toggle switch drawn entirely in onDraw. One value, mProgress, runs from 0 (off) to 1 (on) and
 * drives both the track colour and the thumb position. setChecked is the single place where state
 * changes. Taps reach it through performClick and code reaches it through toggle. It animates
 * mProgress toward the new end value and notifies the listener. When the view is not attached, or
 * has no width, the thumb jumps straight to the end value instead of animating.
 */
package com.bellator.haowawang.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮：圆角轨道加圆形滑块，点击切换状态并回调监听
 */
public class SwitchButton extends View implements Checkable {

    private static final int COLOR_ON = Color.parseColor("#51D367");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");
    private static final int COLOR_THUMB = Color.WHITE;
    private static final int COLOR_THUMB_BORDER = Color.parseColor("#CCCCCC");

    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    /** 滑块位置：0 为关（左），1 为开（右） */
    private float mProgress;
    private ValueAnimator mAnimator;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 状态有变化时才回调监听
     */
    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again neither animates nor calls the listener.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        animateThumb(checked ? 1f : 0f);
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        // The state changes before super.performClick runs, so an OnClickListener already sees the
        // new isChecked value.
        setChecked(!mChecked);
        return super.performClick();
    }

    private void animateThumb(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Cancelling first stops two animators from writing mProgress at once. A detached or
        // unmeasured view has nothing to animate, so the thumb jumps to the target.
        if (!ViewCompat.isAttachedToWindow(this) || getWidth() == 0) {
            mProgress = target;
            invalidate();
            return;
        }
        // The animation starts from the current mProgress, so reversing halfway through continues
        // smoothly from where the thumb is.
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Snaps the thumb to the checked state, so a cancelled animation cannot leave it
            // halfway when the view is attached again.
            mProgress = mChecked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50 by 30 dp plus padding; at a density of 2 that is 100 by 60 px
        // before padding.
        int w = resolveSize((int) (50 * mDensity) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (30 * mDensity) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float width = right - left;
        if (height <= 0 || width <= 0) {
            return;
        }
        float radius = height / 2f;
        // The outline is one dp thick, but never thinner than 1 px.
        float border = Math.max(1f, mDensity);

        // 轨道：关时浅灰底白芯，开时绿色
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The white inner track fades out as progress rises and is skipped once the switch is
        // fully on. At 0.5 it is drawn with alpha 127.
        if (mProgress < 1f) {
            mPaint.setColor(Color.WHITE);
            mPaint.setAlpha((int) (255 * (1f - mProgress)));
            mRect.set(left + border, top + border, right - border, bottom - border);
            canvas.drawRoundRect(mRect, radius - border, radius - border, mPaint);
            mPaint.setAlpha(255);
        }

        // 滑块
        float thumbRadius = radius - border;
        // The thumb centre moves between left + radius and right - radius. For a track 100 wide
        // and 60 high, radius is 30, so cx runs from left + 30 to left + 70 and is left + 50 at
        // progress 0.5.
        float cx = left + radius + (width - 2 * radius) * mProgress;
        float cy = top + radius;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, cy, thumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(border);
        mPaint.setColor(COLOR_THUMB_BORDER);
        canvas.drawCircle(cx, cy, thumbRadius, mPaint);
    }

    /**
     * Blends linearly on each channel and truncates toward zero. For example, a channel going from
     * 200 to 80 at a ratio of 0.25 gives 200 * 0.75 + 80 * 0.25 = 170.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
