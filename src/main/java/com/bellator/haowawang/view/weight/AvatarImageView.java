/*
 * Shows an avatar in a circle, in one of two modes. When the drawable is a BitmapDrawable, the
 * bitmap is painted through a BitmapShader that is scaled to cover the circle. Otherwise, if text
 * is set, the view paints a filled circle with the text centred on it. setText clears the drawable
 * and setImageDrawable clears the text, so only one mode holds content at a time. Both modes share
 * mPaint, so the text branch resets the shader and colours it depends on.
 */
package com.bellator.haowawang.view.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Circular avatar view: shows a bitmap clipped to a circle, or a text on a
 * colored circle when no bitmap is set.
 */
public class AvatarImageView extends ImageView {

    private Paint mPaint;
    private String mText;
    /**
     * Text size as a fraction of the circle's diameter: 0.3 with a radius of 50 gives a text size
     * of 30.
     */
    private float mTextRatio;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTextRatio = 0.3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Half the shorter side, so the circle fits a view that is not square: a 200x100 view gets
        // radius 50 centred at (100, 50).
        float radius = Math.min(centerX, centerY);
        if (getDrawable() instanceof BitmapDrawable) {// draw the bitmap clipped to a circle
            Bitmap bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
            BitmapShader shader = getBitmapShader(bitmap);
            // The shader is null when there is no bitmap or the view has no size yet, and then
            // nothing is drawn.
            if (shader != null) {
                mPaint.setShader(shader);
                canvas.drawCircle(centerX, centerY, radius, mPaint);
            }
        } else {// use text show avatar
            if (mText != null) {
                // The paint is shared with the bitmap branch, so a shader left over from it would
                // cover the solid colour.
                mPaint.setShader(null);
                mPaint.setColor(Color.parseColor("#4E7AD0"));// Standard avatar background color
                canvas.drawCircle(centerX, centerY, radius, mPaint);
                mPaint.setTextSize(2 * mTextRatio * radius);
                mPaint.setColor(Color.WHITE);// Standard avatar text color
                canvas.drawText(mText, measureTextCenterX(mPaint, mText, centerX),
                    measureTextCenterY(mPaint, centerY), mPaint);
            }
        }
    }

    /**
     * Returns the left x for drawText, half the measured text width left of centre: a width of 40
     * with centerX 50 gives 30. getTextBounds measures the tight ink box, not the advance width.
     */
    private float measureTextCenterX(Paint paint, String text, float centerX) {
        int start = 0;
        int end = text.length();
        Rect bounds = new Rect();
        paint.getTextBounds(text, start, end, bounds);// Estimated text bounding box
        return centerX - bounds.width() / 2f;
    }

    /**
     * Returns the baseline y. Ascent is negative and descent positive, so moving the baseline down
     * by half their difference centres the ascent-to-descent span on centerY: ascent -28 and
     * descent 7 give centerY + 10.5.
     */
    private float measureTextCenterY(Paint paint, float centerY) {
        float ret = 0;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        ret = centerY + (Math.abs(metrics.ascent) - Math.abs(metrics.descent)) / 2;
        return ret;
    }

    /**
     * The drawable is cleared through super so that the overridden setImageDrawable does not null
     * the text just set. That path relies on ImageView redrawing when its drawable changes, so
     * only the other branch needs invalidate.
     */
    public void setText(String text) {
        mText = text;
        if (getDrawable() != null) {
            super.setImageDrawable(null);
        } else {
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the text keeps the two display modes exclusive.
        mText = null;
        super.setImageDrawable(drawable);
    }

    /** Get the picture rendering */
    private BitmapShader getBitmapShader(Bitmap bitmap) {
        BitmapShader ret = null;
        if (bitmap != null) {
            // The shorter view side, which is 0 before layout. In that case no shader is built.
            int x = Math.min(getWidth(), getHeight());
            if (x > 0) {
                ret = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);// Make sure the whole circle can fill
                // A bitmap that exactly matches the view's size needs no matrix.
                if (getWidth() != bitmap.getWidth() || getHeight() != bitmap.getHeight()) {
                    Matrix matrix = new Matrix();
                    // Scale fits the shorter bitmap side to x. With x=100 and a 200x300 bitmap, scale is 0.5,
                    // giving 100x150 centered on the view.
                    float scale = x / (float)Math.min(bitmap.getWidth(), bitmap.getHeight());
                    matrix.setScale(scale, scale);
                    // Centres the scaled bitmap. For a 100x100 view, the 100x150 image gets dy =
                    // (100 - 150) / 2 = -25, so 25 pixels are cropped from both the top and the
                    // bottom.
                    matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                        (getHeight() - bitmap.getHeight() * scale) / 2f);
                    ret.setLocalMatrix(matrix);
                }
            }
        }
        return ret;
    }
}
