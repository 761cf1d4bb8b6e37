/*
 * Draws a popup menu's background: a rounded rectangle joined to a triangular pointer on its top
 * or bottom edge, filled in one colour. The constructor adds the pointer's height to the padding
 * on that side so that child views lay out inside the rectangle. onDraw rebuilds the path from the
 * fields on every pass, so its shape follows their current values. The pointer's horizontal
 * position comes from mTriangleCenterLocation. Builder collects the settings and passes them to
 * the protected constructor.
 */
package com.bellator.haowawang.view.pupupmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.widget.LinearLayout;

/**
 * LinearLayout that paints its own background: a rounded rectangle with a triangular pointer above or below
 * it, filled in mBackgroundColor.
 */
public class PopupMenuLayout extends LinearLayout {

    /**
     * Any direction value other than these two adds no padding in the constructor, yet onDraw
     * still draws it as a top pointer.
     */
    public static final int DIRECTION_TOP = 0;

    public static final int DIRECTION_BOTTOM = 1;

    /**
     * A shared gray drawable whose 1x1 intrinsic size gives a one-pixel line when it is set as a
     * LinearLayout divider.
     */
    public static ShapeDrawable DEFAULT_DIVIDER;

    static {
        DEFAULT_DIVIDER = new PaintDrawable(Color.GRAY);
        DEFAULT_DIVIDER.setIntrinsicWidth(1);
        DEFAULT_DIVIDER.setIntrinsicHeight(1);
    }

    int mTriangleWidth;
    int mTriangleHeight;
    int mCornerRadius;
    int mBackgroundColor;
    int mTriangleDirection;
    /**
     * The x of the pointer's apex, in this view's own coordinates. The base reaches half of
     * mTriangleWidth on each side of it.
     */
    int mTriangleCenterLocation;

    protected PopupMenuLayout(Context context, int triangleWidth,
                              int triangleHeight, int triangleDirection, int cornerRadius, int backgroundColor) {
        super(context);
        // ViewGroups skip onDraw by default, so without this call the background path would never
        // be painted.
        setWillNotDraw(false);
        this.mTriangleWidth = triangleWidth;
        this.mTriangleHeight = triangleHeight;
        this.mTriangleDirection = triangleDirection;
        this.mCornerRadius = cornerRadius;
        this.mBackgroundColor = backgroundColor;

        // Existing padding is kept and the pointer's height is added only on the pointer side: top
        // padding 8 with a triangle height of 10 becomes 18.
        int PL = getPaddingLeft();
        int PR = getPaddingRight();
        int PT = getPaddingTop();
        int PB = getPaddingBottom();
        switch (mTriangleDirection) {
            case DIRECTION_TOP:
                PT += mTriangleHeight;
                break;
            case DIRECTION_BOTTOM:
                PB += mTriangleHeight;
                break;
        }
        setPadding(PL, PT, PR, PB);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        float x0, y0, x1, y1, x2, y2;

        x0 = mTriangleCenterLocation - mTriangleWidth / 2f;
        x1 = mTriangleCenterLocation;
        x2 = mTriangleCenterLocation + mTriangleWidth / 2f;

        // The apex sits at y=0 and the base at y=mTriangleHeight, mirrored to the bottom edge for
        // DIRECTION_BOTTOM. With center 50 and width 20, the base runs from x=40 to x=60.
        boolean bottom = mTriangleDirection == DIRECTION_BOTTOM;
        // For a top pointer, y0 and y2 equal mTriangleHeight, which is also the rectangle's top,
        // so the triangle's base sits on the rectangle's edge and the two shapes meet without a
        // gap.
        y0 = bottom ? height - mTriangleHeight : mTriangleHeight - 0;
        y1 = bottom ? height : 0;
        y2 = bottom ? height - mTriangleHeight : mTriangleHeight - 0;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mBackgroundColor);

        Path path = new Path();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);

        // The rectangle leaves out the band that the pointer occupies, matching the padding added
        // in the constructor.
        RectF rectF = bottom ? new RectF(0, 0, width, height - mTriangleHeight)
                : new RectF(0, mTriangleHeight, width, height);
        // addRoundRect starts its own closed contour, so one drawPath fills both the triangle and
        // the rectangle.
        path.addRoundRect(rectF, mCornerRadius, mCornerRadius, Path.Direction.CW);

        // With Paint's default FILL style an open contour is filled as if closed, so the
        // triangle's three points still fill as a triangle.
        path.close();
        canvas.drawPath(path, paint);
        // Called after the background so that anything LinearLayout draws, such as dividers, lands
        // on top of it.
        super.onDraw(canvas);
    }

    /**
     * Fields that are never set stay 0: no pointer, DIRECTION_TOP, square corners, and colour 0,
     * which is fully transparent.
     */
    public static class Builder {

        private Context context;
        private int triangleWidth;
        private int triangleHeight;
        private int triangleDirection;
        private int cornerRadius;
        private int backgroundColor;

        public Builder(Context context) {

            this.context = context;
        }

        public Builder setTriangleWidth(int triangleWidth) {
            this.triangleWidth = triangleWidth;
            return this;
        }

        public Builder setTriangleHeight(int triangleHeight) {
            this.triangleHeight = triangleHeight;
            return this;
        }

        public Builder setTriangleDirection(int triangleDirection) {
            this.triangleDirection = triangleDirection;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Each call creates a new layout from the current values, so one builder can produce
         * several layouts.
         */
        public PopupMenuLayout build() {
            PopupMenuLayout layout = new PopupMenuLayout(context, triangleWidth,
                    triangleHeight, triangleDirection, cornerRadius, backgroundColor);

            return layout;
        }

    }

}
