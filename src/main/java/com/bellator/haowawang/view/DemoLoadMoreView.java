/*
 * Draws the footer shown while a RecyclerView loads more items: a gray ring under the last child,
 * with a light-gray arc growing over it, and the load-more text to its right. Each call to
 * onDrawLoadMore advances the shared mProgress by 5, so the arc moves across successive draws. The
 * Paint and RectF are reused across calls.
 */
package com.bellator.haowawang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView;

/**
 * 上拉加载动画
 */
public class DemoLoadMoreView extends BaseLoadMoreView {

    /**
     * Ring radius in pixels; mCircleOffset is how far left of the horizontal midpoint the ring's
     * center sits.
     */
    private int mCircleSize = 25;
    private int mProgress = 30;
    private int mCircleOffset = 70;

    private Paint paint = new Paint();
    private RectF oval = new RectF();

    public DemoLoadMoreView(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public void onDrawLoadMore(Canvas c, RecyclerView parent) {

        super.onDrawLoadMore(c, parent);


        // From 30 in steps of 5 the value reaches exactly 100, so this equality test wraps it to
        // 0.
        mProgress += 5;
        if (mProgress == 100) {
            mProgress = 0;
        }

        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        int childSize = parent.getChildCount();
        final View child = parent.getChildAt(childSize - 1);
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The ring is anchored below the last attached child and its bottom margin.
        int top = child.getBottom() + layoutParams.bottomMargin;
        int bottom = top + getLoadMorePadding() / 2;

        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);

        // Example: width 1080 with no padding puts the center at x = 540 - 70 = 470, radius 25.
        c.drawCircle((right - left) / 2 - mCircleOffset, bottom, mCircleSize, paint);

        paint.setColor(Color.LTGRAY);

        oval.set((right - left) / 2 - mCircleOffset - mCircleSize, bottom - mCircleSize, (right - left) / 2 - mCircleOffset + mCircleSize, bottom + mCircleSize);

        // The sweep starts at the top (-90°), e.g. progress 50 draws 180°.
        c.drawArc(oval, -90, 360 * (mProgress / 100f), false, paint);

        // Reset clears the stroke style so the text is drawn filled.
        paint.reset();

        paint.setStrokeWidth(3);
        paint.setTextSize(40);
        paint.setColor(Color.BLACK);

        // Text starts at the midpoint, right of the ring, with its baseline 10 px below the ring's
        // center.
        c.drawText(getLoadmoreString(), (right - left) / 2, bottom + 10, paint);

    }


}
